/*
 * Lists a user's events as animated cards in a RecyclerView. Each card shows the title, subtitle,
 * Hijri date and date interval. A check-in icon appears only when the event has a check-in date
 * and no check-out date. Cards slide up or down depending on whether the bound position is past
 * the previous one. A tap passes that card's position to the MethodCallback.
 */
package com.zalnetor.civilaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

public class UserEventsAdapter extends RecyclerView.Adapter<UserEventsAdapter.MyViewHolder> {

    /**
     * Receives the position of a tapped card.
     */
    MethodCallback methodCallback;

    /**
     * Starts at -1, so the first bind at position 0 counts as moving forward and slides up from
     * the bottom.
     */
    int lastPosition = -1;

    /**
     * Used both to load animations and, through the inner holder, to load font assets.
     */
    private Context mContext;

    private ArrayList<UserEvents> eventsArrayList;

    /**
     * This is a non-static inner class, which lets its constructor read the adapter's mContext.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        int position = -1;
        public TextView title, subtitle, startdatevalue, starttimevalue, startdate, starttime;
        public ImageView eventimage, checkin;

        public MyViewHolder(View view) {
            super(view);

            try {
                title = view.findViewById(R.id.title);
                subtitle = view.findViewById(R.id.subtitle);
                startdatevalue = view.findViewById(R.id.startdatevalue);
                starttimevalue = view.findViewById(R.id.starttimevalue);
                startdate = view.findViewById(R.id.startdate);
                starttime = view.findViewById(R.id.starttime);
                eventimage = view.findViewById(R.id.eventimage);
                checkin = view.findViewById(R.id.checkin);

                // Each new holder loads both fonts from the assets. Every label uses bold except
                // the subtitle, which uses book italic.
                Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(),
                        "Rene.Bieder_Campton.Bold.otf");

                Typeface typeBookItalic = Typeface.createFromAsset(mContext.getAssets(),
                        "Rene.Bieder_Campton.Book.Italic.otf");

                title.setTypeface(typeBold);
                startdatevalue.setTypeface(typeBold);
                starttimevalue.setTypeface(typeBold);
                startdate.setTypeface(typeBold);
                starttime.setTypeface(typeBold);

                subtitle.setTypeface(typeBookItalic);

            } catch (Exception e) {

            }

        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * mContext must be set here, before any holder is created, because holders read it for fonts.
     */
    public UserEventsAdapter(Context mContext, ArrayList<UserEvents> eventsArrayList, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.eventsArrayList = eventsArrayList;
    }

    /**
     * Stops any slide animation still running on a card that leaves the window.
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
        MyViewHolder holder = null;
        try {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_events_card, parent, false);
            holder = new MyViewHolder(itemView);
        } catch (Exception e) {
            // Unlike the other steps, an inflation failure is rethrown as a RuntimeException
            // instead of being ignored.
            throw new RuntimeException(e);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            UserEvents userEvents = eventsArrayList.get(position);

            holder.title.setText(userEvents.getTitle());
            holder.subtitle.setText(userEvents.getSubtitle());
            holder.startdatevalue.setText(userEvents.getHijriDate());
            holder.starttimevalue.setText(userEvents.getDateInterval());

            // Check-in icon only while checked in and not yet checked out
            if (userEvents.getCheckInDate() == null || userEvents.getCheckInDate().trim().equals("")) {
                // A check-in date that is blank or made only of whitespace counts as missing.
                holder.checkin.setVisibility(View.GONE);
            } else if (userEvents.getCheckOutDate() == null || userEvents.getCheckOutDate().trim().equals("")) {
                holder.checkin.setVisibility(View.VISIBLE);
            } else {
                holder.checkin.setVisibility(View.GONE);
            }

            holder.setPosition(position);
            // For example, scrolling down binds 5 right after 4, so the card slides up from the
            // bottom. Scrolling back binds 3 right after 5, so it slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    (position > lastPosition) ? R.anim.up_from_bottom
                            : R.anim.down_from_top);
            holder.itemView.startAnimation(animation);
            // The event image is hidden on every card.
            holder.eventimage.setVisibility(View.GONE);

            // Binding order decides direction, so the next bind compares against this position.
            lastPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this card was bound.
                    methodCallback.positionClicked(position);
                }
            });
        } catch (Exception exception) {
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the events list's current size.
        return eventsArrayList.size();
    }


}
