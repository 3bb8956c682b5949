/*
 * Adapter that shows presenters three per row. Each ListOfThreePresenters item fills the name and
 * avatar of one row's three slots, and a tap on a slot is reported to MethodCallback as row * 3 +
 * slot, an index into the flat presenter list. Avatars load through Picasso, with a placeholder
 * only when the slot's presenter has a non-blank user id. Views and the font are looked up once
 * per created holder, in MyViewHolder.
 */
package com.zalnetor.civilaffairs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.ListOfThreePresenters;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HorizontalPresentersAdapter extends RecyclerView.Adapter<HorizontalPresentersAdapter.MyViewHolder> {


    int lastPosition = -1;
    MethodCallback methodCallback;
    private Context mContext;
    /**
     * Each element fills one row, so the item count is the number of rows, not the number of
     * presenters.
     */
    private ArrayList<ListOfThreePresenters> presenterRows;

    public HorizontalPresentersAdapter(Context mContext, ArrayList<ListOfThreePresenters> presenterRows, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.presenterRows = presenterRows;
    }

    @Override
    public void onViewDetachedFromWindow(final MyViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
        try {
            holder.itemView.clearAnimation();
        } catch (Exception exception) {

        }
        holder.itemView.clearAnimation();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        MyViewHolder vh = null;
        try {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.presenterhorizontal, parent, false);
            vh = new MyViewHolder(v);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Any exception in this bind, such as a null presenter in one slot, skips the remaining
        // slots and listeners of the row.
        try {

            ListOfThreePresenters presentersObj = presenterRows.get(position);
            holder.setPosition(position);

            holder.name.setText(presentersObj.getPresenters1().getUserFullName());
            // A non-null, non-blank user id gets the ic_presenter_avatar placeholder while the
            // picture loads. Otherwise the URL is loaded with no placeholder. Each of the three
            // slots repeats this same branch.
            if (presentersObj.getPresenters1().getUserId() != null && !presentersObj.getPresenters1().getUserId().trim().equals("")) {
                try {
                    Picasso.with(mContext).load(presentersObj.getPresenters1().getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.imageView);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }
            } else {
                try {
                    Picasso.with(mContext).load(presentersObj.getPresenters1().getPictureUrl()).into(holder.imageView);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }
            }

            holder.name2.setText(presentersObj.getPresenters2().getUserFullName());
            if (presentersObj.getPresenters2().getUserId() != null && !presentersObj.getPresenters2().getUserId().trim().equals("")) {
                try {
                    Picasso.with(mContext).load(presentersObj.getPresenters2().getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.imageView2);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }
            } else {
                try {
                    Picasso.with(mContext).load(presentersObj.getPresenters2().getPictureUrl()).into(holder.imageView2);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }
            }

            holder.name3.setText(presentersObj.getPresenters3().getUserFullName());
            if (presentersObj.getPresenters3().getUserId() != null && !presentersObj.getPresenters3().getUserId().trim().equals("")) {
                try {
                    Picasso.with(mContext).load(presentersObj.getPresenters3().getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.imageView3);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }
            } else {
                try {
                    Picasso.with(mContext).load(presentersObj.getPresenters3().getPictureUrl()).into(holder.imageView3);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }
            }
            // each row holds three presenters, so map back to the flat list index
            holder.presenter1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Example: for row position 2, this slot reports 6, and the two listeners
                        // below report 7 and 8.
                        methodCallback.positionClicked((position * 3));
                    } catch (Exception e) {

                    }
                }
            });

            holder.presenter2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        methodCallback.positionClicked((position * 3) + 1);
                    } catch (Exception e) {

                    }
                }
            });

            holder.presenter3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        methodCallback.positionClicked((position * 3) + 2);
                    } catch (Exception e) {

                    }
                }
            });
            lastPosition = position;

        } catch (Exception ignoredException) {

        }
    }


    @Override
    public int getItemCount() {
        return presenterRows.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's mContext to load the
     * font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imageView;
        public CircleImageView imageView2;
        public CircleImageView imageView3;
        TextView name;
        TextView name2;
        TextView name3;
        LinearLayout presenter1;
        LinearLayout presenter2;
        LinearLayout presenter3;
        /**
         * Set by onBindViewHolder through setPosition; stays -1 until the first bind.
         */
        int position = -1;

        public MyViewHolder(View view) {
            super(view);
            try {
                // The font is loaded from assets for every holder created. If it fails, the catch
                // rethrows, so no holder is left with its views unassigned.
                Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
                name = view.findViewById(R.id.name);
                presenter1 = view.findViewById(R.id.presenter1);
                presenter2 = view.findViewById(R.id.presenter2);
                presenter3 = view.findViewById(R.id.presenter3);
                name.setTypeface(typeBook);
                imageView = view.findViewById(R.id.thumbnail);
                name2 = view.findViewById(R.id.name2);
                name2.setTypeface(typeBook);
                imageView2 = view.findViewById(R.id.thumbnail2);
                name3 = view.findViewById(R.id.name3);
                name3.setTypeface(typeBook);
                imageView3 = view.findViewById(R.id.thumbnail3);
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
