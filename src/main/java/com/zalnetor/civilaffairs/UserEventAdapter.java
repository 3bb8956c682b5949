/*
 * Binds a list of UserEvents to cards in a RecyclerView. Each holder finds its views and applies
 * two fonts from the assets. onBindViewHolder fills in the title, subtitle, hijri date and date
 * interval, plays an entry animation chosen by scroll direction, and reports a tap by position to
 * the MethodCallback given to the constructor. The adapter keeps a reference to the caller's list
 * rather than a copy, so changes to it appear once the owner notifies the adapter.
 */
package com.zalnetor.civilaffairs;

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

import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

public class UserEventAdapter extends RecyclerView.Adapter<UserEventAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<UserEvents> eventsArrayList;
    /**
     * Starts at -1, so row 0 counts as moving down on its first bind.
     */
    int lastPosition = -1;
    MethodCallback methodCallback;

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        try {
            // Stops any entry animation still running when a card scrolls away, so the recycled
            // view starts its next bind without it.
            holder.itemView.clearAnimation();
        }catch (Exception e){}
        holder.itemView.clearAnimation();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle, startdatevalue, starttimevalue, startdate, starttime;
        public ImageView eventimage;
        int position = -1;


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


                // The holder reads the adapter's mContext, so holders work only after the
                // constructor has set it. Both typefaces are loaded again for every holder that is
                // created.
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


        public void setPosition(int pos) {
            this.position = pos;
        }
    }


    public UserEventAdapter(Context mContext, ArrayList<UserEvents> eventsArrayList, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.eventsArrayList = eventsArrayList;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        try{
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.events_card10, parent, false);

            myViewHolder = new MyViewHolder(itemView);
        }catch (Exception e){

        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            UserEvents event = eventsArrayList.get(position);
            holder.title.setText(event.getTitle());
            holder.subtitle.setText(event.getSubtitle());

            holder.startdatevalue.setText(event.getHijriDate());
            holder.starttimevalue.setText(event.getDateInterval());

            holder.setPosition(position);


            //set animation
            Animation animation = AnimationUtils.loadAnimation(
                    mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            holder.itemView.startAnimation(animation);
            lastPosition = position;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the card was bound, not the holder's
                    // current adapter position. If items move without a rebind, this can point to
                    // an older index.
                    methodCallback.positionClicked(position);
                }
            });

        } catch (Exception e) {
        }
    }


    @Override
    public int getItemCount() {
        return eventsArrayList.size();
    }

}
