/*
 * Caches the views of a presenter event card: the title, the subtitle, the date and time labels
 * with their values, and the event image. This lets a binding adapter set them directly. The
 * card's row index is stored through setPosition.
 */
package com.zalnetor.civilaffairs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.civilaffairs.R;

public class PresenterEventViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds -1 until setPosition is called.
     */
    int position = -1;
    public TextView title, subtitle, startdatevalue, starttimevalue, startdate, starttime;
    public ImageView eventimage;

    public PresenterEventViewHolder(View view) {
        super(view);

        // If any lookup throws, the exception is ignored and the fields after it remain null.
        try {
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            startdatevalue = view.findViewById(R.id.startdatevalue);
            starttimevalue = view.findViewById(R.id.starttimevalue);
            startdate = view.findViewById(R.id.startdate);
            starttime = view.findViewById(R.id.starttime);
            eventimage = view.findViewById(R.id.eventimage);
        } catch (Exception e) {

        }

    }

    public void setPosition(int position) {
        this.position = position;
    }

}
