/*
 * Shows the ratings for one event, whose id comes from the launching intent's "eventid" extra, in
 * a RecyclerView inside a pull-to-refresh layout. onCreate and onRefresh each request page 0
 * through App.getEvent with the stored api_key, then rebuild the list and adapter from the reply.
 * positionClicked requests the next page and appends it to the same list. A UserEvents placeholder
 * is appended as the last row after any load that may have more pages behind it. loadedCount and
 * loadingMark keep a second next-page request from starting while one is pending, and getRatings
 * holds the latest call so onRefresh and onDestroy can cancel it.
 */
package com.zalnetor.civilaffairs;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Rating;
import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadAllReviewsActivity  extends AppCompatActivity  implements MethodCallback,  SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the "eventid" extra in onCreate and sent unchanged with every ratings request; it
     * keeps its initial value when the intent has no extras.
     */
    String eventid="";
    /**
     * Latest ratings request; each new request overwrites it, so cancel() in onRefresh and
     * onDestroy only reaches the most recent one.
     */
    Call<ArrayList<Rating>> getRatings;
    /**
     * Zero-based page number sent with each request; positionClicked moves it forward before its
     * request and back after a failed one, so a later click asks for the same page again.
     */
    int pageIndex=0;
    /**
     * A first page of exactly this many ratings, or a later total that is a multiple of it, is
     * taken to mean more pages may exist.
     */
    int pageSize=20;
    /**
     * Both fields act as a load-more latch as well as a count. After a response loadedCount holds the
     * number of loaded ratings. Setting it equal to loadingMark blocks further page requests.
     */
    int loadedCount =-1;
    /**
     * Every assignment shown sets this to -1, so the latch is closed exactly when loadedCount is
     * -1: before the first page arrives, right after a refresh starts, and while a next-page
     * request is pending.
     */
    int loadingMark =-1;
    /**
     * Rebuilt after each page-0 response; positionClicked only notifies it after changing
     * reviewsArrayList in place.
     */
    ReviewsAdapter adapter;
    /**
     * Holds Rating objects, optionally followed by one UserEvents placeholder as the last element;
     * the Object element type lets both share one list.
     */
    ArrayList<Object> reviewsArrayList =new ArrayList<>();

    String presenterid="";
    /**
     * Returns the platform close icon tinted black, used below as both the up indicator and the
     * toolbar navigation icon.
     */
    private Drawable getColoredArrow() {
        Drawable arrow = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        Drawable wrapped = DrawableCompat.wrap(arrow);
        if ((arrow != null) && (wrapped != null)) {
            // mutate() gives this drawable its own state, so the tint does not carry over to other
            // uses of the same resource.
            arrow.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }
    @Override
    public void onRefresh() {
        try
        {
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            // A fresh empty list and adapter clear the screen at once, before the reload below
            // replaces them again.
            reviewsArrayList =new ArrayList<>();
            adapter = new ReviewsAdapter(getApplicationContext(), reviewsArrayList, this);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            final SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The paging fields are reset before the call is built, because the request reads
            // pageIndex at creation.
            pageIndex=0;
            loadedCount =-1;
            loadingMark =-1;
            // Cancels whatever call is still in flight, so a late next-page reply cannot append to
            // the list rebuilt here.
            getRatings.cancel();
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            // Only pageIndex differs between the three request builders in this class; the api_key
            // comes from default shared preferences, falling back to "" when unset.
            getRatings=(App.getEvent(getApplicationContext())).getRatings(sharedPreferences.getString("api_key", ""),""+ pageIndex,""+ pageSize, eventid, "-rateDate", "empty", "Y", "N");
            getRatings.enqueue(new Callback<ArrayList<Rating>>() {
                @Override
                public void onResponse(Call<ArrayList<Rating>> call, Response<ArrayList<Rating>> response) {
                    try
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        if(response.code()==200)

                        {
                            reviewsArrayList =new ArrayList<>();
                            reviewsArrayList.addAll(response.body());
                            // Example with pageSize 20: 20 ratings back gives loadedCount 20 and a
                            // 21-row list ending in the placeholder, while 12 back gives 12 rows
                            // and no placeholder.
                            loadedCount = reviewsArrayList.size();
                            // a full page means more may follow: append the "load more" row
                            if(loadedCount ==pageSize)
                                reviewsArrayList.add(new UserEvents());
                            adapter = new ReviewsAdapter(getApplicationContext(), reviewsArrayList, ReadAllReviewsActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                        }
                        // Runs for any status code; a non-200 reply leaves the list emptied at the
                        // start of the refresh, so the empty-state text appears.
                        if( reviewsArrayList.size()>0){
                            textView.setVisibility(View.GONE);

                        } else {
                            textView.setVisibility(View.VISIBLE);

                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
                @Override
                public void onFailure(Call<ArrayList<Rating>> call, Throwable t) {
                    try
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        // The list was emptied when the refresh began, so a failed reload shows
                        // the empty-state text.
                        if( reviewsArrayList.size()>0){
                            textView.setVisibility(View.GONE);

                        } else {
                            textView.setVisibility(View.VISIBLE);

                        }
                    }
                    catch (Exception ex){}
                }
            });
        }
        catch (Exception ex){}
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviewsall);
        try {
            final Toolbar mToolBar = findViewById(R.id.toolbar);

            if (mToolBar != null) {
                try {

                    setSupportActionBar(mToolBar);

                    getSupportActionBar().setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                    getSupportActionBar().setHomeButtonEnabled(true);
                    // Tapping the close icon finishes the activity rather than navigating up.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            finish();
                        }
                    });

                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());

                    mToolBar.setNavigationIcon(getColoredArrow());
                }
                catch (final Exception ex){}
            }
            // eventid must be set here, before the posted load below runs, because every request
            // sends it.
            final Bundle extras = getIntent().getExtras();
            if(extras!=null)
            {
                try
                {
                    eventid=  extras.getString("eventid");
                }
                catch (final Exception ex){}
            }
            final Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            final SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeColors(
                    Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668")
            );
            swipeRefreshLayout.setOnRefreshListener(ReadAllReviewsActivity.this);
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            textView.setVisibility(View.GONE);
            // Posted to the view's queue so the initial load starts once the layout is running,
            // with the spinner shown until a reply or failure arrives.
            swipeRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                        try
                        {
                            // Reset as in onRefresh; pageIndex keeps its initial 0 here.
                            loadedCount =-1;
                            loadingMark =-1;
                            getRatings=(App.getEvent(getApplicationContext())).getRatings(sharedPreferences.getString("api_key", ""),""+ pageIndex,""+ pageSize, eventid, "-rateDate", "empty", "Y", "N");
                            getRatings.enqueue(new Callback<ArrayList<Rating>>() {
                                @Override
                                public void onResponse(Call<ArrayList<Rating>> call, Response<ArrayList<Rating>> response) {
                                    try
                                    {
                                        swipeRefreshLayout.setRefreshing(false);


                                        // Same rebuild as in onRefresh: a new list from the body,
                                        // a placeholder only when the page is full, and a new
                                        // adapter.
                                        if(response.code()==200)

                                        {



                                            reviewsArrayList =new ArrayList<>();
                                            reviewsArrayList.addAll(response.body());
                                            loadedCount = reviewsArrayList.size();
                                            if(loadedCount ==pageSize)
                                                reviewsArrayList.add(new UserEvents());
                                            adapter = new ReviewsAdapter(getApplicationContext(), reviewsArrayList, ReadAllReviewsActivity.this);

                                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);


                                        }
                                        if( reviewsArrayList.size()>0){

                                            textView.setVisibility(View.GONE);

                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                    }
                                }
                                @Override
                                public void onFailure(Call<ArrayList<Rating>> call, Throwable t) {
                                    try
                                    {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if( reviewsArrayList.size()>0){
                                            textView.setVisibility(View.GONE);

                                        } else {
                                            textView.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    catch (Exception ex){}
                                }
                            });
                        }
                        catch (Exception ex){
                            // Without this, an exception while building or enqueueing the request
                            // would leave the spinner running.
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
        catch (Exception ex){}
    }
    /**
     * Loads the next page; the body runs only while the latch is open, that is while loadedCount
     * differs from loadingMark, and the position argument is not read.
     */
    @Override
    public void positionClicked(int position) {
        try
        {
            if(loadedCount !=loadingMark)
            {

                // Closing the latch before the request means further calls do nothing until the
                // reply or failure sets loadedCount again.
                loadedCount =loadingMark;
                final SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                pageIndex++;
                getRatings=(App.getEvent(getApplicationContext())).getRatings(sharedPreferences.getString("api_key", ""),""+ pageIndex,""+ pageSize, eventid, "-rateDate", "empty", "Y", "N");
                getRatings.enqueue(new Callback<ArrayList<Rating>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Rating>> call, Response<ArrayList<Rating>> response) {
                        try
                        {

                            if(response.code()==200)

                            {
                                // drop the "load more" row before appending the next page
                                reviewsArrayList.remove(reviewsArrayList.size()-1);
                                reviewsArrayList.addAll(response.body());
                                // Storing the new size reopens the latch, since a list size is
                                // never -1.
                                loadedCount = reviewsArrayList.size();
                                // Example with pageSize 20: 20 rows plus 20 new gives 40, a
                                // multiple, so a new placeholder follows; 7 new gives 27 and none;
                                // 0 new leaves 20, a multiple, but the empty-body check stops a
                                // placeholder.
                                if(loadedCount %pageSize ==0 && response.body().size()>0)
                                    reviewsArrayList.add(new UserEvents());
                                // The list was changed in place, so notifying the current adapter
                                // is enough and no new adapter is built as for page 0.
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // Example: with 20 ratings plus the placeholder (21 rows) and page
                                // 1 requested, loadedCount becomes 20 and pageIndex 0, so the next
                                // click requests page 1 again.
                                loadingMark =-1;
                                // reopen the latch on the loaded count and ask for the same page again
                                loadedCount = reviewsArrayList.size()-1;
                                pageIndex--;
                            }
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<Rating>> call, Throwable t) {
                        try
                        {

                            // loadedCount goes back to the loaded count (the load-more row left
                            // out), reopening the latch, and the next click retries this page. A
                            // cancelled call was replaced by a refresh, which resets the paging.
                            loadingMark =-1;
                            if (!call.isCanceled()) {
                                loadedCount = reviewsArrayList.size()-1;
                                pageIndex--;
                            }
                        }
                        catch (Exception ex){}
                    }
                });
            }
        }
        catch (Exception ex){}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // Cancelling stops the pending request so no reply is applied to the views of a
            // finished activity; Retrofit reports the cancel through onFailure.
            if(getRatings!=null)
                getRatings.cancel();
        }
        catch (Exception ex){}
    }
}
