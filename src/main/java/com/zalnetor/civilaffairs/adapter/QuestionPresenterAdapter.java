/*
 * Backs a list or spinner-style widget with a list of presenters. getView builds each row by
 * showing the presenter's full name in a bold asset font and loading the presenter's picture into
 * a circular image. getCount, getItem and getItemId all index the same list that was passed to the
 * constructor.
 */
package com.zalnetor.civilaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Presenters;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class QuestionPresenterAdapter extends BaseAdapter {

    Context context;

    /**
     * The empty list is replaced by whatever list the constructor receives, so the adapter reads
     * that caller's list directly.
     */
    ArrayList<Presenters> presentersArrayList = new ArrayList<>();

    public QuestionPresenterAdapter(Context context, ArrayList<Presenters> presentersArrayList) {
        this.context = context;
        this.presentersArrayList = presentersArrayList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView = null;
        try {
            myView = convertView;
            // convertView is overwritten by a fresh inflation, so a new row view is built on every
            // call.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.row, null);
            // The bold font is loaded from the app assets each time a row is built.
            Typeface typeBold = Typeface.createFromAsset(context.getAssets(), "Rene.Bieder_Campton.Bold.otf");
            TextView nameView = myView.findViewById(R.id.weekofday);
            nameView.setTypeface(typeBold);
            CircleImageView circleImageView = myView.findViewById(R.id.icon);
            Presenters presenter = presentersArrayList.get(position);
            nameView.setText(presenter.getUserFullName());
            // The placeholder avatar shows until the picture downloads, and it also stays shown if
            // the URL fails to load.
            Picasso.with(context).load(presenter.getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(circleImageView);
        } catch (Exception e) {
        }
        // If inflation throws, convertView is returned, which may be null. If a later step throws,
        // the new row is returned with only the steps that ran applied.
        return myView;
    }

    @Override
    public int getCount() {
        return presentersArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return presentersArrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position, so ids follow the list order.
        return i;
    }

}
