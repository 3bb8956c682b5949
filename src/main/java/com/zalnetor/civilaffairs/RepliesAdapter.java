/*
 * Feeds a RecyclerView from a caller-owned list of Objects, holding that list object itself rather
 * than a copy, so the owner's edits show after its notify calls. onBindViewHolder fills a message
 * row with the sender, rendered HTML body, subject, date, avatar and first attachment name, sets
 * the row's direction from the sender id, and routes taps on clickArea to
 * MethodCallback.positionClicked with the bound index. A UserEvents item gets the loading-row
 * treatment instead.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Messages;
import com.zalnetor.civilaffairs.model.UserEvents;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Binds inbox rows into the single layout inbox_details1. A Messages item shows messageView and hides
 * the loader; a UserEvents item does the reverse. myuserid decides which rows are the viewer's
 * own.
 */
public class RepliesAdapter extends RecyclerView.Adapter<RepliesAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Object> messagesArrayList;
    MethodCallback methodCallback;
    String myuserid = "";
    /**
     * Looks up every view of inbox_details1 once and applies the asset fonts. As an inner class it
     * reads the adapter's mContext; if a lookup or font load throws, the catch leaves the
     * remaining fields null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle, attachmentLabel, message, date, loader, attachmentName;
        LinearLayout clickArea, attachmentRow, messageRow;
        RelativeLayout messageView;
        public CircleImageView thumbnail;
        /**
         * Set to the bound index on each bind; the click listener uses the index captured at bind
         * time instead.
         */
        int position = -1;
        public void setPosition(int position) {
            this.position = position;
        }
        public MyViewHolder(View view) {
            super(view);
            try {
                messageRow = view.findViewById(R.id.form1000);
                attachmentName = view.findViewById(R.id.sadsad);
                attachmentLabel = view.findViewById(R.id.subtitle1);
                clickArea = view.findViewById(R.id.ada);
                messageView = view.findViewById(R.id.form1);
                attachmentRow = view.findViewById(R.id.form200);
                loader = view.findViewById(R.id.loader);
                date = view.findViewById(R.id.date);
                title = view.findViewById(R.id.title);
                message = view.findViewById(R.id.mesage);
                subtitle = view.findViewById(R.id.subtitle);
                thumbnail = view.findViewById(R.id.thumbnail);
                // Both typefaces are created from assets for every holder, not shared between
                // holders.
                Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
                Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
                subtitle.setTypeface(typeBook);
                date.setTypeface(typeBook);
                message.setTypeface(typeBook);
                title.setTypeface(typeBold);
                attachmentLabel.setTypeface(typeBook);
                loader.setTypeface(typeBook);
                attachmentName.setTypeface(typeBook);
            } catch (Exception ex) {
            }
        }
    }
    int lastPosition = -1;

    /**
     * myuserid is compared with each message's trimmed sender id to choose the row direction.
     */
    public RepliesAdapter(Context mContext, ArrayList<Object> messagesArrayList, MethodCallback methodCallback, String myuserid) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.messagesArrayList = messagesArrayList;
        this.myuserid = myuserid;
    }

    /**
     * Stops any animation still running on a row that leaves the screen, so a recycled view starts
     * without it.
     */
    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            holder.itemView.clearAnimation();
        } catch (Exception ex) {
        }
        holder.itemView.clearAnimation();
    }

    /**
     * Every row uses the same layout whatever the viewType; if inflation throws, null is returned
     * to the RecyclerView.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        try {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inbox_details1, parent, false);
            myViewHolder = new MyViewHolder(itemView);
        } catch (Exception ex) {

        }
        return myViewHolder;
    }
    /**
     * Strips trailing '\n' characters, as left at the end of Html.fromHtml output; "a\n\n" becomes
     * "a". Text made only of '\n' becomes empty, and empty text is returned as is.
     */
    private CharSequence noTrailingWhiteLines(CharSequence text) {
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }
    /**
     * Items that are neither Messages nor UserEvents leave the recycled view as it was.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            if (messagesArrayList.get(position) instanceof Messages) {
                holder.loader.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                Messages messages = (Messages) messagesArrayList.get(position);

                holder.title.setText(messages.getFromFullName());
                Spanned result = null;
                // FROM_HTML_MODE_LEGACY keeps the older paragraph spacing on API 24 and later,
                // where the one-argument fromHtml is deprecated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(String.valueOf(messages.getBody()), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml(String.valueOf(messages.getBody()));
                }
                // A null or blank body hides the text view; the parse above still ran on
                // String.valueOf(null), which is "null", but its result is dropped.
                if (messages.getBody() == null || messages.getBody().trim().equals("")) {
                    holder.message.setVisibility(View.GONE);
                    holder.message.setText("");
                } else {
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(noTrailingWhiteLines(result));
                }
                // own messages are laid out from the opposite side
                if (messages.getFromUserId().trim().equals(myuserid)) {
                    holder.messageRow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    holder.title.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.attachmentName.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    holder.messageRow.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    holder.title.setTextDirection(View.TEXT_DIRECTION_LTR);
                    holder.attachmentName.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
                holder.subtitle.setText(messages.getSubject());
                holder.setPosition(position);
                holder.date.setText(messages.getHijriDate() + " " + messages.getTime());
                try {
                    // Picasso loads the avatar asynchronously behind a placeholder; an
                    // OutOfMemoryError or exception while starting the load is swallowed so the
                    // rest of the row still binds.
                    Picasso.with(mContext).load(messages.getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.thumbnail);
                } catch (OutOfMemoryError ex) {
                } catch (RuntimeException ex) {
                } catch (Exception e) {
                }
                lastPosition = position;
                // Only the first attachment's name is shown; a null list and an empty list both
                // hide the attachment row.
                if (messages.getAttachments() != null) {
                    if (messages.getAttachments().size() > 0) {
                        holder.attachmentRow.setVisibility(View.VISIBLE);
                        holder.attachmentName.setText(messages.getAttachments().get(0).getAttachmentName());
                    } else {
                        holder.attachmentRow.setVisibility(View.GONE);
                    }
                } else {
                    holder.attachmentRow.setVisibility(View.GONE);
                }
                // The listener captures this bind's position, so it reports the index the row had
                // when last bound.
                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            methodCallback.positionClicked(position);
                        } catch (Exception ex) {
                        }
                    }
                });
            } else if (messagesArrayList.get(position) instanceof UserEvents) {
                holder.messageView.setVisibility(View.GONE);
                holder.loader.setVisibility(View.VISIBLE);
                // showing the loader row requests the next page
                methodCallback.positionClicked(position);
                // The empty listener replaces any listener a recycled message row left on clickArea.
                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Counts every item, the trailing loading row included.
     */
    @Override
    public int getItemCount() {
        return messagesArrayList.size();
    }
}
