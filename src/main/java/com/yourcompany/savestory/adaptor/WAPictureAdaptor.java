/*
 * Binds a list of ModelStatus entries to RecyclerView cells inflated from item_status, each
 * showing a bitmap and the status title. onBindViewHolder asks thumbnail for the bitmap on every
 * bind, and thumbnail is the one hook that WAVideosAdaptor overrides to take a frame from a video
 * instead. The list is kept by reference, not copied.
 */
package com.yourcompany.savestory.adaptor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yourcompany.savestory.R;
import com.yourcompany.savestory.model.ModelStatus;

import java.util.ArrayList;

/**
 * Shows each picture status as a cell: the picture decoded from its file, and its title.
 */
public class WAPictureAdaptor extends RecyclerView.Adapter<WAPictureAdaptor.ViewHolder> {
    Activity activity;
    ArrayList<ModelStatus> data;

    public WAPictureAdaptor(Activity activity, ArrayList<ModelStatus> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * The picture a cell shows for the file at path.
     */
    Bitmap thumbnail(String path) {
        // Decodes the whole file at full size, with no scaling, each time a cell is bound; for a
        // file it cannot decode it returns null, and the cell then shows no picture.
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; parent only
        // supplies the layout parameters.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelStatus status = data.get(position);
        // Runs on the main thread on every bind, including when a scrolled-away holder is reused
        // for another position.
        holder.image.setImageBitmap(thumbnail(status.getPath()));
        holder.title.setText(status.getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds that reuse it don't search the view tree again.
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
