/*
 * Shows the latest news from a mixed list in a RecyclerView, all rows in the latnews layout.
 * NewsArticle items show a bold title, the hijri date and a thumbnail loaded by Picasso inside
 * layout1. UserEvents items show only the loader text. Tapping an article row calls
 * MethodCallback.positionClicked, while a UserEvents row makes that call as soon as it is bound.
 * This adapter starts no entry animations, but detaching a row still clears any animation on it.
 */
package com.zalnetor.civilaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.NewsArticle;
import com.zalnetor.civilaffairs.model.UserEvents;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LatestNewsAdapter extends RecyclerView.Adapter<LatestNewsAdapter.MyViewHolder> {

  private Context mContext;
  private ArrayList<Object> newsArticleArrayList;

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
   * layout1 wraps the article content and loader the placeholder text. Binding switches between
   * them, so a holder can be reused for either kind of row.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    LinearLayout layout1;
    TextView loader;
    public TextView title1,date;
    public ImageView thumbnail;
    int position = -1;

    public MyViewHolder(View view) {
      super(view);
      try {
        layout1 = view.findViewById(R.id.layout1);
        loader = view.findViewById(R.id.loader);
        date = view.findViewById(R.id.date);
        title1 = view.findViewById(R.id.title1);
        thumbnail = view.findViewById(R.id.thumbnail);
        // If a font asset fails to load, the catch skips the remaining setTypeface calls. The
        // views above are already found, so binding still works.
        Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
        title1.setTypeface(typeBold);
        loader.setTypeface(typeBold);
        date.setTypeface(typeBook);

      }catch (Exception e){

      }
    }
    public void setPosition(int position) {
      this.position = position;
    }
  }
  MethodCallback methodCallback;
  public LatestNewsAdapter(Context mContext, ArrayList<Object> newsArticleArrayList, MethodCallback methodCallback) {
    this.mContext = mContext;
    this.methodCallback = methodCallback;
    this.newsArticleArrayList = newsArticleArrayList;
  }

  /**
   * If inflating latnews or building the holder throws, the exception is dropped and null is
   * returned.
   */
  @Override
  public LatestNewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LatestNewsAdapter.MyViewHolder viewHolder = null;
    try {
      // view holder that contains the XML layout
      // make sure you use parent's getContext as the context for the LayoutInflater
      View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.latnews, parent, false);
      viewHolder = new LatestNewsAdapter.MyViewHolder(view1);
    }catch (Exception e){

    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final LatestNewsAdapter.MyViewHolder holder, final int position) {
    try {

      // Both branches set layout1 and loader visibility because holders are recycled across the
      // two kinds of row.
      if (newsArticleArrayList.get(position) instanceof NewsArticle){

        final NewsArticle newsArticle = (NewsArticle)newsArticleArrayList.get(position);
        holder.title1.setText(newsArticle.getTitle());

        holder.date.setText(newsArticle.getHijriDate());
        holder.setPosition(position);
        // Picasso loads the image asynchronously. A new into() on the same ImageView replaces any
        // pending load for it, so a recycled row ends with this article's image.
        Picasso.with(mContext).load(newsArticle.getPictureUrl()).into(holder.thumbnail);

        lastPosition = position;

        // Holds this bind's position and replaces any earlier listener on the recycled row,
        // including the empty one from a loader row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            try {
              methodCallback.positionClicked(position);
            } catch (Exception e){

            }
          }
        });

        holder.layout1.setVisibility(View.VISIBLE);
        holder.loader.setVisibility(View.GONE);

      }else if (newsArticleArrayList.get(position) instanceof UserEvents){
        // placeholder row: show the loader and report its position to the callback
        holder.layout1.setVisibility(View.GONE);
        holder.loader.setVisibility(View.VISIBLE);
        // The callback fires on binding, not on a tap. It therefore runs each time this row is
        // bound again.
        methodCallback.positionClicked(position);

        lastPosition = position;
        // An empty listener overrides the one a recycled article row left, so tapping the loader
        // does nothing.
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
   return  newsArticleArrayList.size();
  }
}
