/*
 * Binds a list of Reply objects into rows inflated from R.layout.questions and forwards row taps
 * to a MethodCallback as the bound position. Row 0 is filled from different Reply fields than the
 * other rows. Every bind plays a slide animation whose direction depends on the previously bound
 * position kept in lastPosition.
 */
package com.zalnetor.civilaffairs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Reply;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyReplyAdapter extends RecyclerView.Adapter<MyReplyAdapter.MyViewHolder> {

    private ArrayList<Reply> repliesArrayList;
    private Context mContext;
    MethodCallback methodCallback;
    /**
     * Position bound most recently, starting at -1 so the very first bind counts as moving down
     * the list.
     */
    int lastPosition = -1;
    /**
     * An inner class rather than a static one, so it can read the adapter's mContext when loading
     * fonts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays -1 until onBindViewHolder calls setPosition.
         */
        int position=-1;
        public TextView subtitle;
        public TextView date;
        public TextView message;
        public CircleImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            try {

                date=view.findViewById(R.id.date);
                message=view.findViewById(R.id.mesage);
                subtitle = view.findViewById(R.id.subtitle);
                thumbnail = view.findViewById(R.id.thumbnail);
                // Both fonts are read from assets each time a holder is created.
                Typeface ReneBiederCamptonBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
                Typeface ReneBiederCamptonBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
                subtitle.setTypeface(ReneBiederCamptonBold);
                date.setTypeface(ReneBiederCamptonBold);
                message.setTypeface(ReneBiederCamptonBook);

            }catch (Exception ex)
            {}




        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Stops any running slide animation on a row leaving the screen so it does not carry
            // over when the view is reused.
            holder.itemView.clearAnimation();
        }
        catch (Exception ex)
        {}
        holder.itemView.clearAnimation();
    }
    public MyReplyAdapter(Context context, ArrayList<Reply>repliesArrayList, MethodCallback methodCallback) {
        try {

        this.mContext=context;
        this.methodCallback=methodCallback;
        // Reads the caller's list directly rather than a copy, so getItemCount and binding follow
        // that list.
        this.repliesArrayList = repliesArrayList;
    } catch (Exception e) {}
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder=null;
        try {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.questions, parent, false);

            myViewHolder= new MyViewHolder(itemView);
        }catch (Exception ex)
        {
        }
        return myViewHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {

            Reply reply = repliesArrayList.get(position);
            // Set first, so a field that fails to bind below cannot leave a recycled row's listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reports the position this row was bound at; the callback looks the item
                        // up in its own list.
                        methodCallback.positionClicked(position);
                    } catch (Exception e) {}
                }
            });
            holder.message.setText(reply.getBody());
            // the first row shows the question itself, so its fields are laid out differently
            Spanned result;
            // From Android N on, the flagged fromHtml is used, and FROM_HTML_MODE_LEGACY keeps the
            // same parsing as the older call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                result = position == 0 ? Html.fromHtml(reply.getUserId(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(reply.getUserFullName(), Html.FROM_HTML_MODE_LEGACY);

            } else {
                result = position == 0 ? Html.fromHtml(reply.getUserId()) : Html.fromHtml(reply.getUserFullName());
            }
            holder.subtitle.setText(result);
            holder.setPosition(position);
            // For row 0 the date view shows getEventId; other rows show the Hijri date and time
            // joined by a space.
            if (position == 0) {
                holder.date.setText(reply.getEventId());
            } else {
                holder.date.setText(reply.getHijriDate() + " " + reply.getTime());
            }



            try {
                // Row 0 loads its image from getUserFullName without a placeholder; other rows use
                // getPictureUrl with the avatar placeholder.
                if (position == 0) {
                    Picasso.with(mContext)
                            .load(reply.getUserFullName()).into(holder.thumbnail);
                }
                else {
                    Picasso.with(mContext)
                            .load(reply.getPictureUrl())
                            .placeholder(R.drawable.ic_presenter_avatar)
                            .into(holder.thumbnail);
                }

            }
            catch (OutOfMemoryError | RuntimeException ex) {
            }
            catch (Exception ex)
            {}

            // Scrolling down binds larger positions: after row 4, binding row 5 plays
            // up_from_bottom, while binding row 2 next plays down_from_top.
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top));
            lastPosition = position;

        } catch (Exception e) {
        }
    }
    @Override
    public int getItemCount() {
        return repliesArrayList.size();
    }
}
