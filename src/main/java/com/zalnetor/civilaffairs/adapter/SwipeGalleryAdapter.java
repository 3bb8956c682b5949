/*
 * Shows gallery pictures in a RecyclerView, one image per item. Each image is sized from the
 * activity's display metrics to the screen size minus a 20dp margin. Picasso then loads the
 * gallery's picture URL into it. The item count comes straight from the gallery list, and the
 * holders record the position each one is bound to.
 */
package com.zalnetor.civilaffairs.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnetor.civilaffairs.GalleryCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Gallery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SwipeGalleryAdapter extends RecyclerView.Adapter<SwipeGalleryAdapter.MyViewHolder> {

    GalleryCallback galleryCallback;

    /**
     * Set to the last bound position on each bind.
     */
    int lastPosition = -1;

    private Context mContext;

    /**
     * Needed to reach the window manager, which supplies the display metrics used for sizing.
     */
    Activity activity;

    private ArrayList<Gallery> galleries;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Starts at -1 and is updated by setPosition during binding.
         */
        int position = -1;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            try {
                imageView = view.findViewById(R.id.image);
            } catch (Exception e) {

            }

        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    public SwipeGalleryAdapter(Context mContext, ArrayList<Gallery> galleries, Activity activity) {
        this.mContext = mContext;
        this.activity = activity;
        this.galleries = galleries;
    }

    /**
     * Clears any animation left on the item view once it leaves the screen, so a recycled view
     * does not resume it.
     */
    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            holder.itemView.clearAnimation();
        } catch (Exception e) {

        }
        holder.itemView.clearAnimation();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if inflation or holder creation throws.
        MyViewHolder holder = null;
        try {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.galleryfull, parent, false);
            holder = new MyViewHolder(itemView);
        } catch (Exception e) {

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            final Gallery gallery = galleries.get(position);
            holder.setPosition(position);
            try {
                // Size the image to the screen minus a 20dp margin
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // For example, a screen 1080px wide at density 3.0 gives 1080 - (int)(3.0*20) =
                // 1020px. The height is computed the same way from heightPixels.
                int width = (metrics.widthPixels) - ((int) (metrics.density * 20.0F));
                int height = (metrics.heightPixels) - ((int) (metrics.density * 20.0F));
                holder.imageView.getLayoutParams().height = height;
                holder.imageView.getLayoutParams().width = width;
                // The layout params are mutated in place, so requestLayout is needed for the new
                // size to take effect.
                holder.imageView.requestLayout();
                // Picasso loads the picture asynchronously into the holder's image view.
                Picasso.with(mContext).load(gallery.getPictureUrl()).into(holder.imageView);
            } catch (OutOfMemoryError outOfMemoryError) {
            } catch (RuntimeException runtimeException) {
            } catch (Exception exception) {
            }
            lastPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception exception) {

        }
    }

    @Override
    public int getItemCount() {
        // The count is the gallery list's size.
        return galleries.size();
    }

}
