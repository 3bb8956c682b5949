/*
 * Binds a list of UserEvents into RecyclerView cards and reports taps back through a
 * MethodCallback. Each holder looks up its views and applies bold and italic typefaces once, when
 * it is created. Each bind then fills the texts, shows the question count as a whole number and
 * plays a slide-in animation. The animation's direction depends on the position bound just before,
 * kept in lastPosition. The picture is loaded with Picasso and only made visible when the load
 * succeeds.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserEventAdapterQ extends RecyclerView.Adapter<UserEventAdapterQ.MyViewHolder> {

  private Context mContext;
  private ArrayList<UserEvents> eventsArrayList;
  MethodCallback methodCallback;
  /**
   * Position of the most recently bound item; starting at -1 makes the first bind at position 0
   * count as moving down.
   */
  int lastPosition = -1;

  public UserEventAdapterQ(Context mContext, ArrayList<UserEvents> eventsArrayList,
      MethodCallback methodCallback) {
    this.mContext = mContext;
    this.methodCallback = methodCallback;
    this.eventsArrayList = eventsArrayList;
  }

  /**
   * Clears the slide-in when the card leaves the window, so an unfinished animation does not carry
   * over when the holder is reused.
   */
  @Override public void onViewDetachedFromWindow(UserEventAdapterQ.MyViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    try {
      holder.itemView.clearAnimation();
    } catch (Exception e) {
    }
    holder.itemView.clearAnimation();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView title, subtitle, startdatevalue, starttimevalue, startdate, starttime, checkin;
    public ImageView eventimage;
    int position = -1;

    /**
     * Typefaces are built from assets here, once per holder rather than once per bind; if any step
     * throws, the fields after it stay unset because the catch swallows the error.
     */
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

        // Loading Font Face
        Typeface typeBold =
            Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBookItalic =
            Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
        // Applying font
        title.setTypeface(typeBold);
        startdatevalue.setTypeface(typeBold);
        starttimevalue.setTypeface(typeBold);
        startdate.setTypeface(typeBold);
        starttime.setTypeface(typeBold);
        subtitle.setTypeface(typeBookItalic);
        checkin.setTypeface(typeBold);
      } catch (Exception e) {

      }
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }

  @Override public UserEventAdapterQ.MyViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    UserEventAdapterQ.MyViewHolder holder = null;
    try {
      // attachToRoot is false because RecyclerView adds the item view to the parent itself.
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.events_card1, parent, false);

      holder = new MyViewHolder(itemView);
    } catch (Exception e) {
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(final UserEventAdapterQ.MyViewHolder holder, final int position) {
    try {
      final UserEvents event = eventsArrayList.get(position);
      holder.title.setText(event.getTitle());

      try {
        // The count is parsed through its string form so both integer and decimal values work,
        // truncating toward zero: "3.0" gives 3 and "2.7" gives 2; a null count becomes "null",
        // fails to parse and leaves the text empty.
        final int questionCount = (int) Double.parseDouble("" + event.getQuestionCount());
        holder.checkin.setText("" + questionCount);
      } catch (Exception ee) {
        holder.checkin.setText("");
      }

      holder.subtitle.setText(event.getSubtitle());
      holder.startdatevalue.setText(event.getHijriDate());
      holder.starttimevalue.setText(event.getDateInterval());
      holder.setPosition(position);
      // Slide in from below when scrolling down, from above when scrolling up
      Animation animation = AnimationUtils.loadAnimation(mContext,
          (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);

      holder.itemView.startAnimation(animation);
      try {
        // Hidden on every bind, including for recycled holders, before Picasso loads the new
        // picture, and shown once it has loaded.
        holder.eventimage.setVisibility(View.GONE);
        Picasso.with(mContext).load(event.getPictureUrl()).into(holder.eventimage, new com.squareup.picasso.Callback() {
          @Override public void onSuccess() {
            holder.eventimage.setVisibility(View.VISIBLE);
          }

          @Override public void onError() {
          }
        });
      } catch (OutOfMemoryError | RuntimeException e) {
      } catch (Exception e) {

      }
      // Updated only after the direction is chosen, so the next bind compares against this item.
      lastPosition = position;
      // A fresh listener is set on every bind, replacing the one from the holder's previous item,
      // so a recycled card reports the position it now shows.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          methodCallback.positionClicked(position);
        }
      });
    } catch (Exception e) {

    }
  }

  @Override public int getItemCount() {
    return eventsArrayList.size();
  }
}
