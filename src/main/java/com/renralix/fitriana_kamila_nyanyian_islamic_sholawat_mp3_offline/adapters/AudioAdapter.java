/*
 * Renders the shared static list MainActivity.audios into item_audio rows. It reads that list on
 * every bind and count call instead of keeping a copy, so any change to it must be followed by a
 * notify call. A row's play button and its lyrics button both report to the single
 * AudioItemClickListener with the row position and the clicked view, and the listener must tell
 * them apart. How a row looks depends only on its Audio's playing and expanded flags.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.MainActivity;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.R;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.models.Audio;

/**
 * Shows MainActivity.audios: number, title, author, a play button that tells whether the song
 * plays, and the lyrics while the song is expanded.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {
    private final Context context;
    private AudioItemClickListener listener;

    public interface AudioItemClickListener {
        void onAudioItemClick(int position, View view);
    }

    public AudioAdapter(Context context) {
        this.context = context;
    }

    public void setAudioItemClickListener(AudioItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes a swiped song from the list.
     */
    public void removeItem(int position) {
        // Removes before notifying so the count already matches when the removal animates; numbers
        // are not rewritten, so the rows after it keep theirs.
        MainActivity.audios.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Audio audio = MainActivity.audios.get(position);
        // Shows the stored number, not position plus one; PlayerTest expects 1, 2, 3 for the
        // bundled songs.
        holder.tvNumber.setText(String.valueOf(audio.getNumber()));
        holder.tvTitle.setText(audio.getTitle());
        holder.tvAuthor.setText(audio.getAuthor());
        holder.tvLyrics.setText(audio.getLyrics());
        // GONE, not INVISIBLE, so a collapsed row takes no space for its lyrics.
        holder.tvLyrics.setVisibility(audio.isExpanded() ? View.VISIBLE : View.GONE);
        holder.ibPlay.setImageResource(audio.isPlaying() ? R.drawable.ic_pause_small : R.drawable.ic_play_arrow_small);
    }

    @Override
    public int getItemCount() {
        return MainActivity.audios.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvNumber, tvTitle, tvAuthor, tvLyrics;
        final ImageButton ibPlay;

        ViewHolder(View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvTitle = itemView.findViewById(R.id.tvAudioTitle);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvLyrics = itemView.findViewById(R.id.tvLyrics);
            ibPlay = itemView.findViewById(R.id.ibPlay);
            ibPlay.setOnClickListener(this);
            // The lyrics button needs no field, because binding never changes it.
            itemView.findViewById(R.id.ibLyrics).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAudioItemClick(getLayoutPosition(), view);
            }
        }
    }
}
