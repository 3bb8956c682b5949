/*
 * Adapter for a RecyclerView of Gallery pictures. Each row is inflated from the gallery layout,
 * and its ImageView is filled through Picasso from the item's picture URL. A tap on a row reports
 * the bound position and that ImageView to the GalleryCallback given to the constructor.
 */
package com.zalnetor.civilaffairs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnetor.civilaffairs.model.Gallery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {


    int lastPosition = -1;
    GalleryCallback galleryCallback;
    private Context mContext;
    private ArrayList<Gallery> galleries;

    public GalleryAdapter(Context mContext, ArrayList<Gallery> galleries, GalleryCallback galleryCallback) {
        this.mContext = mContext;
        this.galleryCallback = galleryCallback;
        this.galleries = galleries;
    }

    /**
     * Clears any running animation when a row leaves the window, so a recycled view does not carry
     * it onto another item.
     */
    @Override
    public void onViewDetachedFromWindow(final MyViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
        try {
            holder.itemView.clearAnimation();
        } catch (Exception exception) {

        }
        holder.itemView.clearAnimation();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // A failure to inflate is rethrown, so it is never returned as a null holder.
        MyViewHolder vh = null;
        try {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery, parent, false);
            vh = new MyViewHolder(v);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {

            // An index outside the list throws here, and the outer catch skips the whole bind.
            Gallery gallery = galleries.get(position);
            holder.setPosition(position);
            try {
                // Load failures, including OutOfMemoryError, are swallowed, leaving the ImageView
                // as it was.
                Picasso.with(mContext).load(gallery.getPictureUrl()).into(holder.imageView);
            } catch (OutOfMemoryError | RuntimeException e) {
            } catch (Exception e) {
            }
            lastPosition = position;

            // Set the OnClickListener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryCallback.pictureClicked(position, holder.imageView);
                }
            });

        } catch (Exception ignoredException) {

        }
    }


    @Override
    public int getItemCount() {
        return galleries.size();
    }

    /**
     * Holds the row's ImageView and the position from the latest bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        int position = -1;

        public MyViewHolder(View view) {
            super(view);
            try {
                imageView = view.findViewById(R.id.image);

            } catch (Exception exception) {

            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
