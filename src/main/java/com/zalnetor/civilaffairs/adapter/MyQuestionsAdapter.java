/*
 * Shows the user's questions in a RecyclerView using the questions layout. Each row has the
 * question body in the book face, the asker's name parsed as HTML in bold, a bold date-and-time
 * line, and a round avatar that Picasso loads with a default avatar as placeholder. Holders apply
 * their fonts once when created. Each bind fills the row, slides it in from below or above
 * depending on whether its position exceeds lastPosition, and sends taps to
 * MethodCallback.positionClicked.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Questions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyQuestionsAdapter extends RecyclerView.Adapter<MyQuestionsAdapter.MyViewHolder> {

  private Context mContext;
  private ArrayList<Questions> questionsArrayList;

  /**
   * Clears any slide still running when the row leaves the window, so it does not carry over after
   * recycling.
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
   * Finds the row's views and sets fonts through the adapter's mContext, which the constructor
   * sets before any holder is created.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView date, message,subtitle;
    public CircleImageView thumbnail;
    int position = -1;

    public MyViewHolder(View view) {
      super(view);
      try {
        date = view.findViewById(R.id.date);
        message = view.findViewById(R.id.mesage);
        subtitle = view.findViewById(R.id.subtitle);
        thumbnail = view.findViewById(R.id.thumbnail);
        // If a font asset fails to load, the catch skips the remaining setTypeface calls. The
        // views are already found, so binding still fills the row.
        Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
        subtitle.setTypeface(typeBold);
        date.setTypeface(typeBold);
        message.setTypeface(typeBook);

      }catch (Exception e){

      }
    }
    public void setPosition(int position) {
      this.position = position;
    }
  }
  MethodCallback methodCallback;
  public MyQuestionsAdapter(Context mContext, ArrayList<Questions> questionsArrayList, MethodCallback methodCallback) {
    this.mContext = mContext;
    this.methodCallback = methodCallback;
    this.questionsArrayList = questionsArrayList;
  }

  /**
   * If inflating questions or building the holder throws, the exception is dropped and null is
   * returned.
   */
  @Override
  public MyQuestionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    MyQuestionsAdapter.MyViewHolder viewHolder = null;
    try {
      // view holder that contains the XML layout
      // make sure you use parent's getContext as the context for the LayoutInflater
      View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.questions, parent, false);
      viewHolder = new MyQuestionsAdapter.MyViewHolder(view1);
    }catch (Exception e){

    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final MyQuestionsAdapter.MyViewHolder holder, final int position) {
    try {
      final Questions question = questionsArrayList.get(position);
      // The body is set as plain text, so any markup in it appears literally. Only the name below
      // is parsed as HTML.
      holder.message.setText(question.getBody());
      final Spanned sp;
      // From API 24 on, fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY matches the older
      // single-argument call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        sp = Html.fromHtml(question.getUserFullName(), Html.FROM_HTML_MODE_LEGACY);
      } else {
        sp = Html.fromHtml(question.getUserFullName());
      }
      holder.subtitle.setText(sp);
      holder.setPosition(position);
      // Joins the two strings with one space: a hijri date D and a time T show as "D T".
      holder.date.setText(question.getHijriDate() + " " +question.getTime());

      // The default avatar shows until the download completes. A new into() on the same view
      // replaces a pending load from the row's previous binding.
      Picasso.with(mContext).load(question.getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(holder.thumbnail);
      // With lastPosition 7, binding 8 uses up_from_bottom and binding 6 uses down_from_top. The
      // first bind compares 0 with -1 and slides up.
      Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom
          : R.anim.down_from_top);
      holder.itemView.startAnimation(animation);
      lastPosition = position;

      // Each bind installs a new listener holding this bind's position. Exceptions from the
      // callback are caught and dropped.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
          methodCallback.positionClicked(position);
          } catch (Exception e){

          }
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
   return  questionsArrayList.size();
  }
}
