/*
 * Shows each Presenters entry as a row with the user's full name and a circular thumbnail loaded
 * by Picasso. Each bind slides the row in from below when its position is past the last bound one,
 * and from above otherwise, then records that position. A click on the whole row passes its
 * position to the MethodCallback.
 */
package com.zalnetor.civilaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Presenters;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PresenterAdapter extends RecyclerView.Adapter<PresenterAdapter.MyViewHolder> {
    MethodCallback methodCallback;
    private Context mContext;

    /**
     * Read directly on each bind and count, so it reflects the caller's list.
     */
    private ArrayList<Presenters> presentersArrayList;
    /**
     * Starts at -1, so the first row bound (position 0) takes the up-from-bottom animation.
     */
    int lastPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CircleImageView thumbnail;
        int position = -1;

        /**
         * Fonts come from mContext's assets. A failure is swallowed and leaves the default
         * typeface.
         */
        public MyViewHolder(View view) {
            super(view);
            try {
                title = view.findViewById(R.id.title);
                thumbnail = view.findViewById(R.id.thumbnail);


                Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");

                title.setTypeface(typeBold);
            } catch (Exception e) {

            }


        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    public PresenterAdapter(Context mContext, ArrayList<Presenters> presentersArrayList, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.presentersArrayList = presentersArrayList;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        // Clears the slide animation that onBindViewHolder starts, so a detached row does not keep
        // it.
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
                    .inflate(R.layout.presenter, parent, false);

            myViewHolder = new MyViewHolder(itemView);


        } catch (Exception ignored) {

        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        try {
            final Presenters presenter = presentersArrayList.get(position);

            holder.title.setText(presenter.getUserFullName());

            holder.setPosition(position);

            // Scrolling down binds 5 after 4, which gives up_from_bottom. Scrolling back binds 3
            // after 5, which gives down_from_top.
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(mContext, position > lastPosition
                    ? R.anim.up_from_bottom
                    : R.anim.down_from_top));
            // The placeholder avatar shows until the picture loads.
            Picasso.with(mContext).load(presenter.getPictureUrl())
                    .placeholder(R.drawable.ic_presenter_avatar).into(holder.thumbnail);


            // Updated after the animation is chosen, because that comparison needs the previous
            // value.
            lastPosition = position;


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is the one captured at bind time, not read from the holder at
                    // click time.
                    methodCallback.positionClicked(position);

                }
            });
        } catch (Exception ignored) {
        }


    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size.
        return presentersArrayList.size();
    }
}
