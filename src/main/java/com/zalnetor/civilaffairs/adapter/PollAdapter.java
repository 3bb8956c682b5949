/*
 * Binds a list of Poll objects to RecyclerView rows inflated from pollview. Each bind sets the
 * question and the vote count, then shows one of two panels. One is the vote area. The other is
 * the results container, rebuilt with one polllist row per choice, whose percentage label and
 * circular progress come from that choice's voting average. A click on the vote area sends the
 * bound position to the MethodCallback. Failures while building a holder or binding a row are
 * caught and ignored.
 */
package com.zalnetor.civilaffairs.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Poll;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each poll row shows either voteArea, which takes clicks, or the results container filled with
 * one result row per choice, depending on getShowResult().
 */
public class PollAdapter extends RecyclerView.Adapter<PollAdapter.MyViewHolder> {
    /**
     * Receives the adapter position when a row's vote area is clicked.
     */
    MethodCallback methodCallback;
    private Context mContext;
    /**
     * Used here only for its layout inflater when building result rows.
     */
    Activity activity;

    /**
     * Read directly by onBindViewHolder and getItemCount, so changes made to this list through the
     * caller's reference show once the adapter is notified.
     */
    private ArrayList<Poll> pollsArrayList;
    /**
     * Starts at -1, before any row is bound, and takes each bound position in turn.
     */
    int lastPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, votes, subtitle;
        int position = -1;
        public RelativeLayout voteArea;
        public LinearLayout results;

        /**
         * Looks up the row views and applies the bold and book fonts from mContext's assets. Any
         * exception here is swallowed, so a failed font load leaves the default typeface.
         */
        public MyViewHolder(View view) {
            super(view);
            try {
                title = view.findViewById(R.id.title);
                votes = view.findViewById(R.id.title1);
                subtitle = view.findViewById(R.id.subtitle);
                // voteArea and results are the two panels that onBindViewHolder switches between.
                voteArea = view.findViewById(R.id.dsad);
                results = view.findViewById(R.id.da);

                Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
                Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");

                subtitle.setTypeface(typeBook);
                title.setTypeface(typeBold);

            } catch (Exception e) {

            }


        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    public PollAdapter(Activity activity, Context mContext, ArrayList<Poll> pollsArrayList, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.pollsArrayList = pollsArrayList;
        this.activity = activity;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        // Cancels any view animation still attached to the row as it leaves the window.
        super.onViewDetachedFromWindow(holder);
        try {
            holder.itemView.clearAnimation();
        } catch (Exception ignored) {
        }
        holder.itemView.clearAnimation();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        try {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pollview, parent, false);

            myViewHolder = new MyViewHolder(itemView);


        } catch (Exception ignored) {

        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Every step runs in one try whose failures are ignored. A Poll with a non-numeric average
        // stops binding at that choice, leaving the earlier result rows in place.
        try {
            final Poll poll = pollsArrayList.get(position);

            holder.title.setText(poll.getQuestionBody());

            // The count, a space, then the localized votes string: 42 gives "42 votes" when that
            // string is "votes".
            holder.votes.setText(poll.getTotalVotes() + " " + mContext.getResources().getString(R.string.votes));


            lastPosition = position;


            if (poll.getShowResult()) {
                holder.voteArea.setVisibility(View.GONE);
                holder.results.setVisibility(View.VISIBLE);

                // Result rows are rebuilt on each bind because holders are recycled. Without this,
                // a reused holder would keep the rows of an earlier poll.
                holder.results.removeAllViews();
                LayoutInflater inflater = activity.getLayoutInflater();
                for (int i = 0; i < poll.getChoices().size(); i++) {
                    // Inflated without a parent, so addView gives the row the container's default
                    // layout params.
                    View view = inflater.inflate(R.layout.polllist, null);
                    holder.results.addView(view);

                    // The US locale keeps a period as the decimal separator whatever the device
                    // locale, with at most two fraction digits.
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                    nf.setMaximumFractionDigits(2);
                    // The average is a fraction held as text. For example, "0.4567" gives the
                    // label "45.67%" and a progress of 45 after the int cast below.
                    float average = Float.parseFloat(poll.getChoices().get(i).getVotingAverage());

                    CircleProgress circleProgress = view.findViewById(R.id.arc_progress);
                    TextView choiceBody = view.findViewById(R.id.sadad);
                    choiceBody.setText(poll.getChoices().get(i).getChoiceBody());

                    TextView percentage = view.findViewById(R.id.percentage);
                    percentage.setText(nf.format(100 * average) + "%");

                    // Cast to int by truncation, not rounding, for the animation, so 45.67
                    // animates to 45.
                    float f = 100 * average;

                    ObjectAnimator animation = ObjectAnimator.ofInt(circleProgress, "progress", 0, (int) f); // animate the progress from 0 towards that value
                    animation.setDuration(1000); //in milliseconds
                    animation.setInterpolator(new DecelerateInterpolator());
                    // Each result row animates on its own over one second, decelerating, every
                    // time the poll is bound.
                    animation.start();

                }
            } else {
                // Voting view. Result rows are removed so none linger from a recycled holder.
                holder.voteArea.setVisibility(View.VISIBLE);
                holder.results.setVisibility(View.GONE);

                holder.results.removeAllViews();
            }

            // Only voteArea takes clicks, and it is visible only when results are hidden. The callback
            // receives the position captured at bind time.
            holder.voteArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        methodCallback.positionClicked(position);

                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }


    }

    @Override
    public int getItemCount() {
        // The row count is the list's size at the time of the call.
        return pollsArrayList.size();
    }
}
