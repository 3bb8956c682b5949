/*
 * Binds a mixed list to review rows. A Rating entry fills the row's form with date, name, avatar,
 * star rating and body. Any other entry is shown as a loading row, and its position is passed to
 * the host through MethodCallback.positionClicked. The list is held by reference, so the host's
 * own changes and notify calls decide what appears. Each holder builds its fonts from the
 * adapter's context, so a Context must be supplied.
 */
package com.zalnetor.civilaffairs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Rating;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference; each element is either a Rating or a marker object that shows as a
     * loading row.
     */
    private ArrayList<Object> reviewsArrayList;
    MethodCallback methodCallback;
    /**
     * Set to the position of the last bound Rating row.
     */
    int lastPosition = -1;


    /**
     * Declared as an inner, non-static class so the constructor can reach the adapter's mContext
     * for font assets.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView commentlist1date, name1, commentlist1text;
        RelativeLayout relal;
        LinearLayout form;
        CircleImageView thumbnail;
        RatingBar ratebar1;
        public TextView loader;
        int position = -1;


        public MyViewHolder(View view) {
            super(view);
            try {
                this.form = view.findViewById(R.id.form);
                this.relal = view.findViewById(R.id.relal);
                this.loader = view.findViewById(R.id.loader);
                this.thumbnail = view.findViewById(R.id.thumbnail);
                this.commentlist1date = view.findViewById(R.id.commentlist1date);
                this.name1 = view.findViewById(R.id.name1);
                this.commentlist1text = view.findViewById(R.id.commentlist1text);
                this.ratebar1 = view.findViewById(R.id.ratebar1);

                // Fonts are created for each holder; if an asset or view is missing, the exception
                // is swallowed and the remaining views keep their default typeface.
                Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
                Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
                this.commentlist1date.setTypeface(typeBold);
                this.name1.setTypeface(typeBold);
                this.commentlist1text.setTypeface(typeBook);
                this.loader.setTypeface(typeBold);

            } catch (Exception e) {

            }


        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    public ReviewsAdapter(Context mContext, ArrayList<Object> reviewsArrayList, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.reviewsArrayList = reviewsArrayList;
    }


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


        // A failure in inflation or holder setup is rethrown, never returned as a null holder.
        MyViewHolder holder = null;

        // attachToRoot is false because RecyclerView adds the item view itself.
        try {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.com, parent, false);

            holder = new MyViewHolder(itemView);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        return holder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {

            // The runtime type alone chooses between a review row and a loading row.
            if (reviewsArrayList.get(position) instanceof Rating) {

                Rating rating = (Rating) reviewsArrayList.get(position);

                holder.form.setVisibility(View.VISIBLE);
                holder.loader.setVisibility(View.GONE);
                holder.commentlist1date.setText(rating.getDateTime());
                holder.name1.setText(rating.getUserFullName());
                holder.commentlist1text.setText(rating.getBody());

                try {
                    // Picasso loads the avatar asynchronously with a placeholder; a
                    // RuntimeException or OutOfMemoryError thrown while starting the load is
                    // caught so the rest of the row still binds.
                    Picasso.with(mContext).load(rating.getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.thumbnail);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }


                holder.ratebar1.setRating(rating.getRate());

                // The body block is hidden when the text is null, empty or whitespace-only, e.g. "
                // ".
                if (rating.getBody() == null || rating.getBody().trim().equals("")) {
                    holder.relal.setVisibility(View.GONE);
                } else {
                    holder.relal.setVisibility(View.VISIBLE);
                }

                holder.setPosition(position);

                lastPosition = position;

                // Setting a listener that does nothing replaces any listener left on the recycled
                // view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });


            } else {

                // Placeholder row reached: ask the host to load more
                methodCallback.positionClicked(position);

                // The callback above runs on every bind of a loading row, so scrolling the same
                // row back into view reports its position again.
                holder.form.setVisibility(View.GONE);
                holder.loader.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {

        }


    }


    @Override
    public int getItemCount() {
        // The count includes loading rows, because they are list elements too.
        return reviewsArrayList.size();
    }


}
