package com.zalnetor.civilaffairs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.R;

/**
 * Caches the views of a card with a name, job title, resume, user picture, a hearts control and
 * Facebook, Twitter and YouTube layouts.
 */
public class PresenterHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stays -1 until a binder calls setPosition.
     */
    int position = -1;
    public LinearLayout fbLayout;
    public LinearLayout hearts;
    public LinearLayout twitterLayout;
    public LinearLayout youtubeLayout;
    public TextView resume;
    public TextView name;
    public TextView jobTitle;
    public ImageView userImage;
    public ImageView heartsim;

    public PresenterHeaderViewHolder(View view) {
        super(view);

        // Lookups stop at the first exception, so the fields after it stay null.
        try {
            resume = (TextView) view.findViewById(R.id.resume);
            name = (TextView) view.findViewById(R.id.name);
            jobTitle = (TextView) view.findViewById(R.id.jobTitle);
            fbLayout = (LinearLayout) view.findViewById(R.id.fbLayout);
            userImage = (ImageView) view.findViewById(R.id.userImage);
            heartsim = (ImageView) view.findViewById(R.id.heartsim);
            hearts = (LinearLayout) view.findViewById(R.id.hearts);
            twitterLayout = (LinearLayout) view.findViewById(R.id.twitterLayout);
            youtubeLayout = (LinearLayout) view.findViewById(R.id.youtubeLayout);

        } catch (Exception e) {

        }

    }

    public void setPosition(int position) {
        this.position = position;
    }

}
