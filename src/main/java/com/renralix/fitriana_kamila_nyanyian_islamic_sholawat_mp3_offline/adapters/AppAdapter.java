/*
 * Binds a list of AppItem owned by the caller to item_app rows. Each bind sets the title, clears
 * the image and queues a Volley image request through StarterApplication, and the response sets
 * the bitmap. A row tap passes through the ViewHolder to the single optional AppItemClickListener,
 * with the row's layout position and the tapped view.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.R;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.application.StarterApplication;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.models.AppItem;

import java.util.ArrayList;

/**
 * Shows the other apps: image and title; a tap goes to the listener with the item's position.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so the owner must call a notify method after changing it.
     */
    private final ArrayList<AppItem> apps;
    private final Context context;
    /**
     * May stay null; taps are then ignored.
     */
    private AppItemClickListener listener;

    public interface AppItemClickListener {
        void showAppInstallDialog(int position, View view);
    }

    public AppAdapter(ArrayList<AppItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    public void setAppItemClickListener(AppItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AppItem appItem = apps.get(position);
        holder.tvTitle.setText(appItem.getTitle());
        // Cleared first so a recycled holder does not keep showing the previous row's image while
        // the new one loads.
        holder.ivImage.setImageDrawable(null);
        // Max width and height of 0 decode the image at full size, as ARGB_8888 fitted
        // CENTER_INSIDE; with a null error listener, a failed load leaves the image empty.
        StarterApplication.getInstance().addToRequestQueue(new ImageRequest(appItem.getImage(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        holder.ivImage.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView ivImage;
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvAppTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // OtherAppsTest clicks rows by child index and expects that index to arrive here
                // as the position.
                listener.showAppInstallDialog(getLayoutPosition(), view);
            }
        }
    }
}
