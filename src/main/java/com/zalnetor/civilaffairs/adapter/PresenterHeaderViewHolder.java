/*
 * Holds the views of a presenter profile header: the name, job title, resume text, the user and
 * hearts images, and the social and hearts layouts. This lets an adapter fill them without
 * repeated lookups. The row index is kept through setPosition, starting from -1.
 */
package com.zalnetor.civilaffairs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.R;

public class PresenterHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds -1 until setPosition stores the bound row.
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

        // A thrown exception is discarded, so any field whose lookup had not yet run stays null.
        try {
            resume = view.findViewById(R.id.resume);
            name = view.findViewById(R.id.name);
            jobTitle = view.findViewById(R.id.jobTitle);
            fbLayout = view.findViewById(R.id.fbLayout);
            userImage = view.findViewById(R.id.userImage);
            heartsim = view.findViewById(R.id.heartsim);
            hearts = view.findViewById(R.id.hearts);
            twitterLayout = view.findViewById(R.id.twitterLayout);
            youtubeLayout = view.findViewById(R.id.youtubeLayout);

        } catch (Exception e) {

        }

    }

    public void setPosition(int position) {
        this.position = position;
    }

}
