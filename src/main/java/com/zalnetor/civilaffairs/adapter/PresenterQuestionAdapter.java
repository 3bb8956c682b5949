/*
 * Lists a presenter's questions. Each row shows the asker's name parsed as HTML, the question
 * body, a date line and an avatar loaded by Picasso. Rows slide in from below or from above
 * depending on whether their position is past the last bound one. A row click packs the question
 * into an Events object for eventClicked. The three-dots button opens a popup menu, and the chosen
 * item sends the stored row position as text to openUrl or openPresenter. showPopupMenu and the
 * menu listener share positionclicked, so the popup opened last decides the position a menu choice
 * reports.
 */
package com.zalnetor.civilaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalnetor.civilaffairs.Methods;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Questions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Unlike the other adapters, the callback here is a Methods instance, used for eventClicked, openUrl
 * and openPresenter.
 */
public class PresenterQuestionAdapter extends RecyclerView.Adapter<PresenterQuestionAdapter.MyViewHolder> {
    Methods methodCallback;
    private Context mContext;
    /**
     * Set by showPopupMenu and read by MyMenuItemClickListener when a menu item is picked.
     */
    int positionclicked = 0;

    /**
     * Read directly on each bind and count.
     */
    private ArrayList<Questions> questionsArrayList;
    /**
     * Starts at -1, so the first row bound takes the up-from-bottom animation.
     */
    int lastPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, message, subtitle;
        public CircleImageView thumbnail;
        int position = -1;
        public ImageButton imageButton;

        /**
         * Fonts are loaded from mContext's assets. Any failure is swallowed and leaves the default
         * typeface.
         */
        public MyViewHolder(View view) {
            super(view);
            try {
                date = view.findViewById(R.id.date);
                message = view.findViewById(R.id.mesage);
                subtitle = view.findViewById(R.id.subtitle);
                imageButton = view.findViewById(R.id.threedots);
                thumbnail = view.findViewById(R.id.thumbnail);

                Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
                Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");

                subtitle.setTypeface(typeBold);
                date.setTypeface(typeBold);
                message.setTypeface(typeBook);
            } catch (Exception e) {

            }


        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    public PresenterQuestionAdapter(Context mContext, ArrayList<Questions> questionsArrayList, Methods methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.questionsArrayList = questionsArrayList;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        // Clears the slide animation started in onBindViewHolder when the row leaves the window.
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
                    .inflate(R.layout.presquestions, parent, false);

            myViewHolder = new MyViewHolder(itemView);

        } catch (Exception ignored) {

        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        try {
            final Questions question = questionsArrayList.get(position);
            // The body is set as plain text, while the user name below is parsed as HTML.
            holder.message.setText(question.getBody());

            Spanned spanned;
            // Android N and later take the flags overload of fromHtml. Older versions use the
            // single-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                spanned = Html.fromHtml(question.getUserFullName(),
                    Html.FROM_HTML_MODE_LEGACY);
            else {
                spanned = Html.fromHtml(question.getUserFullName());
            }
            holder.subtitle.setText(spanned);

            holder.setPosition(position);

            // Date line is the Hijri date, a space, then the time.
            holder.date.setText(question.getHijriDate() + " " + question.getTime());

            Picasso.with(mContext).load(question.getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.thumbnail);

            // Binding 7 after 6 gives up_from_bottom. Binding 2 after 7 gives down_from_top.
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(mContext, position > lastPosition
                    ? R.anim.up_from_bottom
                    : R.anim.down_from_top));

            // Updated only after the animation is chosen, because that choice compares against the
            // previous value.
            lastPosition = position;


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Reuses Events to carry a question to eventClicked. The mapping is: category
                        // id is the question id, category name is the user name, title is the
                        // body, address is the picture URL, description is the row position as
                        // text (e.g. "3"), and subtitle is the date line. The receiver must read
                        // the fields with this mapping.
                        Events events = new Events();
                        events.setCategoryId(question.getQuestionId());
                        events.setCategoryName(question.getUserFullName());
                        events.setTitle(question.getBody());
                        events.setAddress(question.getPictureUrl());
                        events.setDescription(position + "");
                        events.setSubtitle(question.getHijriDate() + " " + question.getTime());

                        methodCallback.eventClicked(events);


                    } catch (Exception ignored) {
                    }
                }
            });


            // The popup receives the bind-time position, captured in this click handler.
            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        showPopupMenu(holder.imageButton, position);
                    } catch (Exception ignored) {
                    }
                }
            });

        } catch (Exception ignored) {
        }


    }

    /**
     * Shows the menudots popup anchored on the pressed button, then records the position. The
     * listener reads that position only when an item is picked, which happens after this method
     * has stored it.
     */
    private void showPopupMenu(View view, int position) {
        try {

            // inflate menu
            PopupMenu popup = new PopupMenu(mContext, view);
            popup.getMenuInflater().inflate(R.menu.menudots, popup.getMenu());
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
            popup.show();

            positionclicked = position;
        } catch (Exception ignored) {
        }


    }


    /**
     * Maps menu item ids to Methods calls, passing positionclicked as a decimal string. For
     * example, row 2 becomes "2".
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // Forward goes to openUrl and reply goes to openPresenter, each with the position
                // text rather than a URL or id.
                case R.id.forward:
                    methodCallback.openUrl(positionclicked + "");
                    return true;
                case R.id.reply:
                    methodCallback.openPresenter(positionclicked + "");
                    return true;
                default:
            }
            // Any other id returns false, so the click is left unhandled.
            return false;
        }

    }


    @Override
    public int getItemCount() {
        // The row count is the question list's current size.
        return questionsArrayList.size();
    }
}
