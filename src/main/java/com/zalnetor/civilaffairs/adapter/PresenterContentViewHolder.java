/*
 * Holds the views of one presenter content row, two text views and a layout, so that an adapter
 * can fill them without looking them up again. setPosition records which row the holder currently
 * shows.
 */
package com.zalnetor.civilaffairs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.R;

public class PresenterContentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Starts at -1, which means no position has been recorded yet.
     */
    int position = -1;
    public TextView previewassets, content;
    public LinearLayout contentLayout;

    public PresenterContentViewHolder(View view) {
        super(view);

        // Any exception here is swallowed, so every field not yet assigned stays null.
        try {
            previewassets = view.findViewById(R.id.previewassets);
            content = view.findViewById(R.id.content);
            contentLayout = view.findViewById(R.id.contentLayout);
        } catch (Exception e) {

        }

    }

    public void setPosition(int position) {
        this.position = position;

    }
}
