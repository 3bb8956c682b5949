/*
 * Shows a list of Events in a RecyclerView using the events_card layout. Each row has a bold
 * title, an italic subtitle, the event's hijri date and date interval, and a picture that Picasso
 * loads from the event's URL. Holders set their fonts once when they are created. Each bind fills
 * the text, starts a slide-in animation whose direction depends on whether the position is past
 * lastPosition, and connects the row's click to MethodCallback.positionClicked.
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
import com.zalnetor.civilaffairs.model.Events;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {

  private Context mContext;
  private ArrayList<Events> eventsArrayList;

  /**
   * Clears any slide still running on the row, so it does not carry over when the recycled view is
   * bound again.
   */
  @Override
  public void onViewDetachedFromWindow(MyViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    try {
      holder.itemView.clearAnimation();
    }catch (Exception e){

    }
    holder.itemView.clearAnimation();
  }

  /**
   * Looks up the row's views and sets their fonts through the adapter's mContext, which the
   * constructor sets first. The startdate and starttime labels get the bold face but are never
   * written during binding, so they keep their text from the layout.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView title, subtitle,startdatevalue,starttimevalue;
    public TextView startdate,starttime;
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
        // If a font asset fails to load, the catch skips the remaining setTypeface calls. The
        // views are already found, so binding still works with the default fonts.
        Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBookItalic = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
        title.setTypeface(typeBold);
        startdatevalue.setTypeface(typeBold);
        starttimevalue.setTypeface(typeBold);

        startdate.setTypeface(typeBold);
        starttime.setTypeface(typeBold);
        subtitle.setTypeface(typeBookItalic);
      }catch (Exception e){

      }
    }
    public void setPosition(int position) {
      this.position = position;
    }
  }
  MethodCallback methodCallback;
  public EventsAdapter(Context mContext, ArrayList<Events> eventsArrayList, MethodCallback methodCallback) {
    this.mContext = mContext;
    this.methodCallback = methodCallback;
    this.eventsArrayList = eventsArrayList;
  }

  /**
   * If inflating events_card or building the holder throws, the exception is dropped and null is
   * returned.
   */
  @Override
  public EventsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    EventsAdapter.MyViewHolder viewHolder = null;
    try {
      // view holder that contains the XML layout
      // make sure you use parent's getContext as the context for the LayoutInflater
      View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_card, parent, false);
      viewHolder = new EventsAdapter.MyViewHolder(view1);
    }catch (Exception e){

    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final EventsAdapter.MyViewHolder holder, final int position) {
    try {
      final Events event = eventsArrayList.get(position);
      holder.title.setText(event.getTitle());

      holder.subtitle.setText(event.getSubtitle());

      // Both values are shown exactly as the model returns them, with no date formatting here.
      holder.startdatevalue.setText(event.getHijriDate());
      holder.starttimevalue.setText(event.getDateInterval());

      holder.setPosition(position);
      // With lastPosition 3, binding 4 uses up_from_bottom and binding 2 uses down_from_top. The
      // first bind compares 0 with -1 and slides up.
      Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom
          : R.anim.down_from_top);
      holder.itemView.startAnimation(animation);
      // Picasso loads the image asynchronously. A new into() on the same ImageView replaces any
      // pending request for it, so a recycled row ends with this event's picture.
      Picasso.with(mContext).load(event.getPictureUrl()).into(holder.eventimage);

      // Set after the animation choice so the next bind compares against this position.
      lastPosition = position;

      // Reports the position captured at this bind. Every bind installs a new listener, so a
      // recycled row never reports its old position.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          methodCallback.positionClicked(position);

        }
      });

    }catch (Exception e){

    }
  }
  /**
   * Starts at -1, so the first bound row counts as moving forward.
   */
  int lastPosition = -1;


  @Override
  public int getItemCount() {
   return  eventsArrayList.size();
  }
}
