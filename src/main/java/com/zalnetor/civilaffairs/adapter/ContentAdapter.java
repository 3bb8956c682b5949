/*
 * Shows a list of Content items in a RecyclerView, one content_details row per item with a bold
 * title, an HTML-rendered description and an icon chosen from the item's content type id. The
 * adapter keeps the caller's list by reference, so getItemCount and each bind read it live, and
 * the host has to notify the adapter after changing it. Each bind slides the row in from below or
 * above, depending on whether its position is past the one bound before it (kept in lastPosition),
 * and detaching a row clears that animation. A tap sends the row's position to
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Content;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.MyViewHolder> {

  private Context mContext;
  private ArrayList<Content> contentArrayList;
  MethodCallback methodCallback;

  /**
   * Clearing the animation when a row leaves the window keeps a slide that is still running from
   * carrying over when the recycled view is bound again.
   */
  @Override
  public void onViewDetachedFromWindow(MyViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    try {
      holder.itemView.clearAnimation();
    } catch (Exception e) {

    }
    holder.itemView.clearAnimation();
  }

  /**
   * Finds the row's views and applies the Campton fonts once per created holder, so binding only
   * has to set text and images. As an inner class it reads the adapter's mContext for the asset
   * manager, and the constructor sets that before RecyclerView asks for any holder.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView title, subtitle;
    public ImageView thumbnail;
    int position = -1;

    public MyViewHolder(View view) {
      super(view);
      try {
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        thumbnail = view.findViewById(R.id.thumbnail);
        // If a font asset cannot be loaded, createFromAsset throws and the catch skips the
        // remaining setTypeface calls. The view references above are already assigned, so binding
        // still fills the row, just in the default font.
        Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");
        subtitle.setTypeface(typeBook);
        title.setTypeface(typeBold);
      } catch (Exception e) {

      }
    }

    /**
     * Stores the position passed to the most recent bind of this holder.
     */
    public void setPosition(int position) {
      this.position = position;
    }
  }

  /**
   * The list is stored as given, not copied, so later changes by the caller show up here once the
   * adapter is notified.
   */
  public ContentAdapter(Context mContext, ArrayList<Content> contentArrayList, MethodCallback methodCallback) {
    this.mContext = mContext;
    this.methodCallback = methodCallback;
    this.contentArrayList = contentArrayList;
  }

  /**
   * If inflating content_details or building the holder fails, the error is rethrown as a
   * RuntimeException, so this method never returns a null holder.
   */
  @Override
  public ContentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ContentAdapter.MyViewHolder viewHolder = null;
    try {
      // view holder that contains the XML layout
      // make sure you use parent's getContext as the context for the LayoutInflater
      View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_details, parent, false);
      viewHolder = new ContentAdapter.MyViewHolder(view1);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return viewHolder;
  }

  /**
   * All binding runs inside one try. If any step throws, the steps after it are skipped, and those
   * fields keep whatever the recycled view showed last.
   */
  @Override
  public void onBindViewHolder(final ContentAdapter.MyViewHolder holder, final int position) {
    try {
      final Content content = contentArrayList.get(position);
      holder.title.setText(content.getTitle());

      final Spanned sp;

      // From API 24 on, fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY matches the older
      // single-argument call in the else branch. A null description becomes an empty string, so
      // neither branch parses null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        sp = Html.fromHtml(content.getDescription() == null ? "" : content.getDescription(), Html.FROM_HTML_MODE_LEGACY);
      } else {
        sp = Html.fromHtml(content.getDescription() == null ? "" : content.getDescription());
      }
      holder.subtitle.setText(sp);
      holder.setPosition(position);
      // The direction comes from the previously bound position. With lastPosition 5, binding 6
      // (scrolling down) uses up_from_bottom and binding 4 uses down_from_top. The very first bind
      // compares 0 with -1 and slides up.
      Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom
              : R.anim.down_from_top);
      holder.itemView.startAnimation(animation);

      // The id is trimmed first, so padded values still match. Matching is case-sensitive, and
      // anything unmatched or missing gets the generic file icon.
      if(content.getContentTypeEnumId() == null){
        holder.thumbnail.setImageResource(R.drawable.ic_content_file);
      }else if(content.getContentTypeEnumId().trim().equals("EM_AUDIO")){
        holder.thumbnail.setImageResource(R.drawable.ic_content_audio);
      }else if(content.getContentTypeEnumId().trim().equals("EM_DOC")){
        holder.thumbnail.setImageResource(R.drawable.ic_content_document);
      }else if(content.getContentTypeEnumId().trim().equals("EM_PICTURE")){
        holder.thumbnail.setImageResource(R.drawable.ic_content_picture);
      }else if(content.getContentTypeEnumId().trim().equals("EM_PDF")){
        holder.thumbnail.setImageResource(R.drawable.ic_content_pdf);
      }else if(content.getContentTypeEnumId().trim().equals("EM_VIDEO")){
        holder.thumbnail.setImageResource(R.drawable.ic_content_video);
      }else{
        holder.thumbnail.setImageResource(R.drawable.ic_content_file);
      }

      // This must come after the animation is chosen, because it becomes the reference point for
      // the next bind.
      lastPosition = position;

      // Each bind installs a new listener holding this bind's position, so a recycled row never
      // reports the position it had before. Exceptions from the callback are caught and dropped.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          try {
            methodCallback.positionClicked(position);
          } catch (Exception e) {

          }

        }
      });

    } catch (Exception e) {

    }
  }

  /**
   * Starting at -1, below every valid position, makes the first bound row count as moving forward.
   */
  int lastPosition = -1;

  @Override
  public int getItemCount() {
    return contentArrayList.size();
  }

}
