/*
 * Shows a mixed inbox list in a RecyclerView with one layout, inbox. Messages items become full
 * rows, and UserEvents items become a loader row. A message row shows the sender's name, the
 * subject, the hijri date, an avatar loaded by Picasso and an HTML body with trailing newlines
 * trimmed. The title and subject are bold when unread and use the book face when read. Binding a
 * UserEvents row calls MethodCallback.positionClicked by itself, while message rows make that call
 * only when tapped. An item of any other type matches neither branch and keeps whatever the
 * recycled view last showed.
 */
package com.zalnetor.civilaffairs.adapter;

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
import android.widget.TextView;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Messages;
import com.zalnetor.civilaffairs.model.UserEvents;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.MyViewHolder> {

  private Context mContext;
  private ArrayList<Object> messagesArrayList;

  /**
   * Clears any animation on the row when it leaves the window.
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
   * form1 holds the message content and loader holds the placeholder text. Binding switches
   * between them, so one holder can serve either kind of row.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView title, subtitle,subtitle1;
    public TextView loader,date;
    public CircleImageView thumbnail;
    int position = -1;
    LinearLayout form1;

    public MyViewHolder(View view) {
      super(view);
      try {
        subtitle1 = view.findViewById(R.id.subtitle1);
        form1 = view.findViewById(R.id.form1);
        loader = view.findViewById(R.id.loader);
        date = view.findViewById(R.id.date);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        thumbnail = view.findViewById(R.id.thumbnail);
        // If a font fails to load, the catch skips the remaining setTypeface calls, but all views
        // are already found.
        Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
        subtitle.setTypeface(typeBook);
        date.setTypeface(typeBook);
        title.setTypeface(typeBold);
        subtitle1.setTypeface(typeBook);
        loader.setTypeface(typeBook);
      }catch (Exception e){

      }
    }
    public void setPosition(int position) {
      this.position = position;
    }
  }
  MethodCallback methodCallback;
  public InboxAdapter(Context mContext, ArrayList<Object> messagesArrayList, MethodCallback methodCallback) {
    this.mContext = mContext;
    this.methodCallback = methodCallback;
    this.messagesArrayList = messagesArrayList;
  }
  /**
   * If inflation or holder construction throws, the exception is dropped and null is returned.
   */
  @Override
  public InboxAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    InboxAdapter.MyViewHolder viewHolder = null;
    try {
      // view holder that contains the XML layout
      // make sure you use parent's getContext as the context for the LayoutInflater
      View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox, parent, false);

      viewHolder = new InboxAdapter.MyViewHolder(view1);
    }catch (Exception e){

    }
    return viewHolder;
  }

/**
 * Removes only trailing '\n' characters, one per pass, so "Hi" followed by two newlines becomes
 * "Hi". Spaces, '\r' and newlines inside the text are kept, and text made only of newlines ends up
 * empty. This removes the line breaks fromHtml adds after block elements, which would otherwise
 * show as blank lines in the preview.
 */
private CharSequence noTrailingwhiteLines(CharSequence text) {

   while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {

   text = text.subSequence(0, text.length() - 1);

  }
  return text;
  }
  @Override
  public void onBindViewHolder(final InboxAdapter.MyViewHolder holder, final int position) {
    try {

      // Both visibilities are set in each branch because a recycled holder may last have shown the
      // other kind of row.
      if (messagesArrayList.get(position) instanceof Messages){

        holder.loader.setVisibility(View.GONE);
        holder.form1.setVisibility(View.VISIBLE);


        final Messages message = (Messages)messagesArrayList.get(position);
        holder.title.setText(message.getFromFullName());
        final Spanned sp;
        // String.valueOf turns a null body into the text "null", so fromHtml never receives null.
        // That parsed text is discarded below when the body is null or blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          sp = Html.fromHtml(String.valueOf(message.getBody()), Html.FROM_HTML_MODE_LEGACY);
        } else {
          sp = Html.fromHtml(String.valueOf(message.getBody()));
        }
        // A null body or one with only whitespace shows an empty preview instead of the parsed
        // text.
        if (message.getBody() != null && !message.getBody().trim().equals("")){
          holder.subtitle1.setText(noTrailingwhiteLines(sp));
        }else {
          holder.subtitle1.setText("");
        }

        holder.subtitle.setText(message.getSubject());
        holder.setPosition(position);
        holder.date.setText(message.getHijriDate());

        Picasso.with(mContext).load(message.getPictureUrl()).into(holder.thumbnail);

        lastPosition = position;

        // Holds this bind's position and replaces any earlier listener, including the empty one
        // that a loader row installs.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              methodCallback.positionClicked(position);
            } catch (Exception e){

            }
          }
        });

        // read messages use the book face, unread ones the bold face
        if (message.getIsRead().trim().toLowerCase().equals("y")){
          // The flag is trimmed and lower-cased before the check, so "Y" and " y " both count as
          // read. Any other value takes the bold branch.
          Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
          Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
          holder.title.setTypeface(typeBook);
          holder.subtitle.setTypeface(typeBook);

        }else{
          Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
          Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
          holder.title.setTypeface(typeBold);
          holder.subtitle.setTypeface(typeBold);
        }

      }else if (messagesArrayList.get(position) instanceof UserEvents){
        // placeholder row: show the loader and report its position to the callback
        holder.form1.setVisibility(View.GONE);
        // The callback fires on binding, not on a tap. It therefore runs again each time this row
        // is bound, for example after scrolling it out and back in.
        holder.loader.setVisibility(View.VISIBLE);
        methodCallback.positionClicked(position);
        // An empty listener replaces whatever a recycled message row left behind, so tapping the
        // loader does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        });
      }

    }catch (Exception e){

    }
  }
  int lastPosition = -1;


  @Override
  public int getItemCount() {
   return  messagesArrayList.size();
  }
}
