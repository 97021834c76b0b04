/*
 * An ItemTouchHelper callback that allows swipes left and right and no drag. A finished swipe
 * hands the holder's adapter position to AudioAdapter.removeItem, which drops the song from
 * MainActivity.audios and animates its removal.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.callbacks;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.adapters.AudioAdapter;

/**
 * A swipe left or right removes the song from the list. No drag.
 */
public class PlaylistSwipeCallback extends ItemTouchHelper.Callback {
    private final AudioAdapter adapter;

    public PlaylistSwipeCallback(AudioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags of 0 turn drag-and-drop off.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Not reached while drag is off; returning false would refuse any move anyway.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.removeItem(viewHolder.getAdapterPosition());
    }
}
