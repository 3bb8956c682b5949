/*
 * Shows a paged list of news articles in a RecyclerView, with pull-to-refresh and a trailing "load
 * more" row. onCreate builds the toolbar and views, then posts the request for page 0. onRefresh
 * throws the list away and asks for page 0 again. positionClicked either opens an article's detail
 * screen or, on the trailing UserEvents row, asks for the next page and appends it. All of these
 * share the list, the current Retrofit call in getNews, pageIndex and the loadedCount/loadingMark
 * guard, and onDestroy cancels whatever call is still pending.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.adapter.LatestNewsAdapter;
import com.zalnetor.civilaffairs.model.NewsArticle;
import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row taps come back through positionClicked, because every adapter built here is given this
 * activity as its callback; pull-to-refresh gestures arrive in onRefresh.
 */
public class LatestNewsActivity extends AppCompatActivity implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rebuilt whenever page 0 loads; a load-more page instead mutates the same list and notifies
     * this adapter.
     */
    LatestNewsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.latestnews);
        try{
            Toolbar mToolBar = findViewById(R.id.toolbar);

            if (mToolBar != null){
                try{
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    // The navigation arrow closes this activity rather than sending an up intent.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Both toolbar titles are blanked, and the screen heading is shown in the
                    // title TextView below instead.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // getColoredArrow builds a new drawable on each call, so the action bar
                    // indicator and the navigation icon get separate instances.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                }catch (Exception xe){}
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeItalic = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");

            TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);
            title.setText(getString(R.string.latestnews));

            // The preferences supply the api_key sent with every request and the isReporter flag
            // checked further down.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            // The same colour is passed four times, so the spinner never changes colour while it
            // cycles.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);



            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            textView.setVisibility(View.GONE);

            // Posting runs the first load from the view's message queue after onCreate has
            // returned, rather than during view setup.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);

                    try {
                        // With both at -1 the load-more guard stays closed until this first page
                        // sets loadedCount.
                        loadedCount = -1;
                        loadingMark = -1;
                        // Every request in this class passes the same arguments apart from
                        // pageIndex, which is sent as a decimal string.
                        getNews = App.getNews(getApplicationContext())
                                .getNews(sharedPreferences.getString("api_key", ""), "Y", "-lastUpdatedStamp", pageIndex + "", pageSize + "","N");
                        getNews.enqueue(new Callback<ArrayList<NewsArticle>>() {
                            @Override
                            public void onResponse(Call<ArrayList<NewsArticle>> call, Response<ArrayList<NewsArticle>> response) {
                                try {
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (response.code() == 200) {
                                        // The list starts empty here, so loadedCount ends up equal
                                        // to the number of articles received.
                                        newsArticleArrayList.addAll(response.body());
                                        loadedCount = newsArticleArrayList.size();
                                        // The load-more row is added only when a full page came
                                        // back: 20 articles put the row at index 20, while 13 add
                                        // no row and the list is treated as complete.
                                        if (loadedCount == pageSize) {
                                            newsArticleArrayList.add(new UserEvents());
                                        }
                                        // A new adapter and layout manager are attached on each
                                        // successful first load, replacing whatever the
                                        // RecyclerView held.
                                        adapter = new LatestNewsAdapter(getApplicationContext(), newsArticleArrayList, LatestNewsActivity.this);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);

                                    }
                                    // This check runs for non-200 responses too, so an error with
                                    // nothing loaded shows the empty-state text.
                                    if (newsArticleArrayList.size() > 0) {
                                        textView.setVisibility(View.GONE);
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<NewsArticle>> call, Throwable t) {
                                try {
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (newsArticleArrayList.size() > 0) {
                                        textView.setVisibility(View.GONE);
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }catch (Exception ex){
                        // If building or queueing the call throws, the spinner is still stopped so
                        // it does not spin forever.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });


            // The flag is trimmed and compared case-insensitively with "y"; a missing key reads as
            // "" and leaves the add button untouched.
            if(sharedPreferences.getString("isReporter","").trim().toLowerCase().equals("y")){

                LinearLayout add = findViewById(R.id.add);
                add.setVisibility(View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent myIntent = new Intent(getApplicationContext(), AddNewsActivity.class);
                            startActivity(myIntent);
                        }catch (Exception nx){}
                    }
                });
            }

        }catch (Exception nx){
        }



    }


    /**
     * Holds NewsArticle rows plus the trailing UserEvents row; positionClicked tells the two apart
     * by type.
     */
    ArrayList<Object> newsArticleArrayList = new ArrayList<>();
    /**
     * The most recent request; each load replaces it, and refresh and onDestroy cancel it.
     */
    Call<ArrayList<NewsArticle>> getNews;
    /**
     * Zero-based page number: refresh resets it to 0, load-more raises it before requesting and
     * lowers it again on failure.
     */
    int pageIndex = 0;
    int pageSize = 20;
    private SwipeRefreshLayout swipeRefreshLayout;



    @Override
    public void onRefresh() {

        try {
            final TextView textView = findViewById(R.id.no_content_found);
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            {
                // A new list instance is bound to a new adapter, so the old rows vanish at once
                // while page 0 loads.
                newsArticleArrayList = new ArrayList<>();
                adapter = new LatestNewsAdapter(getApplicationContext(), newsArticleArrayList, LatestNewsActivity.this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                textView.setVisibility(View.GONE);

            }

            // Resetting the guard to -1/-1 blocks load-more taps until page 0 has arrived.
            pageIndex = 0;
            loadedCount = -1;
            loadingMark = -1;
            // A cancelled Retrofit call reports through onFailure, not onResponse, so a pending
            // older page cannot be appended to the fresh list.
            getNews.cancel();
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            getNews = App.getNews(getApplicationContext())
                    .getNews(sharedPreferences.getString("api_key", ""), "Y", "-lastUpdatedStamp", pageIndex + "", pageSize + "","N");
            getNews.enqueue(new Callback<ArrayList<NewsArticle>>() {
                @Override
                public void onResponse(Call<ArrayList<NewsArticle>> call, Response<ArrayList<NewsArticle>> response) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            newsArticleArrayList.addAll(response.body());
                            // The list was emptied above, so this equals the number of articles in
                            // page 0, and the same full-page rule decides the load-more row.
                            loadedCount = newsArticleArrayList.size();
                            if (loadedCount == pageSize) {
                                newsArticleArrayList.add(new UserEvents());
                            }
                            adapter = new LatestNewsAdapter(getApplicationContext(), newsArticleArrayList, LatestNewsActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }
                        if (newsArticleArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<NewsArticle>> call, Throwable t) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        if (newsArticleArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }catch (Exception ex){

        }
    }

    /**
     * Guard pair for load-more: while a page request is in flight both hold -1, so they match and
     * repeat taps return early. A successful page sets loadedCount to the list size, which unblocks
     * the next tap; a failed one sets it to the loaded count and steps pageIndex back, so the next
     * tap asks for that page again.
     */
    int loadedCount = -1;
    /**
     * Only ever assigned -1 in this class, so the guard is closed exactly when loadedCount is -1.
     */
    int loadingMark = -1;
    @Override
    public void positionClicked(int position) {
        try {
            if (newsArticleArrayList.get(position) instanceof NewsArticle) {
                NewsArticle newsArticle = (NewsArticle) newsArticleArrayList.get(position);
                Intent myIntent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                // The detail screen gets the article's fields as separate string extras rather
                // than the object itself.
                myIntent.putExtra("title", newsArticle.getTitle());
                myIntent.putExtra("body", newsArticle.getBody());
                myIntent.putExtra("date", newsArticle.getHijriDate());
                myIntent.putExtra("pictureurl", newsArticle.getPictureUrl());

                startActivity(myIntent);

            } else if (newsArticleArrayList.get(position) instanceof UserEvents) {
                // the trailing UserEvents item is the "load more" row
                if (loadedCount == loadingMark) {
                    return;
                }

                // Both now hold -1, which blocks further load-more taps until this response
                // arrives.
                loadedCount = loadingMark;

                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The page number is raised before the request is sent; both failure paths lower
                // it again.
                pageIndex += 1;
                getNews = App.getNews(getApplicationContext())
                        .getNews(sharedPreferences.getString("api_key", ""), "Y", "-lastUpdatedStamp", pageIndex + "", pageSize + "","N");
                getNews.enqueue(new Callback<ArrayList<NewsArticle>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NewsArticle>> call, Response<ArrayList<NewsArticle>> response) {
                        try {
                            if (response.code() == 200) {
                                // Drops the load-more row before appending, relying on that row
                                // being the last item in the list.
                                newsArticleArrayList.remove(newsArticleArrayList.size() - 1);
                                newsArticleArrayList.addAll(response.body());
                                loadedCount = newsArticleArrayList.size();
                                // The row comes back only after a full page that was not empty: 20
                                // + 20 = 40 gives 40 % 20 == 0 and a new row; 20 + 7 = 27 gives
                                // none; an empty reply at 40 passes the modulo test but fails the
                                // size check, ending paging.
                                if (loadedCount % pageSize == 0) {
                                    if (response.body().size() > 0) {
                                        newsArticleArrayList.add(new UserEvents());
                                    }
                                }
                                // The list was changed in place, so the existing adapter is
                                // notified instead of being rebuilt.
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingMark = -1;
                                // On a non-200 reply the load-more row was not removed, so size -
                                // 1 is the article count, and this opens the guard for a retry.
                                loadedCount = newsArticleArrayList.size() - 1;
                                pageIndex -= 1;
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NewsArticle>> call, Throwable t) {
                        try {
                            loadingMark = -1;
                            // A cancelled call was replaced by a refresh, which resets the paging itself.
                            if (!call.isCanceled()) {
                                loadedCount = newsArticleArrayList.size() - 1;
                                pageIndex -= 1;
                            }
                        } catch (Exception ex) {
                        }
                    }
                });

            }

        }catch (Exception ex){

        }

    }
    /**
     * Returns the back arrow tinted black for use as the toolbar's navigation icon.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable mutableDrawable = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && mutableDrawable != null) {
            // mutate() gives the drawable state of its own, so tinting it does not spread to other
            // drawables loaded from the same resource.
            arrowDrawable.mutate();
            // Both a single tint and a one-colour tint list are applied, so the arrow stays black
            // in every state.
            DrawableCompat.setTint(mutableDrawable, Color.BLACK);
            DrawableCompat.setTintList(mutableDrawable, ColorStateList.valueOf(Color.BLACK));
        }
        return mutableDrawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // getNews is still null if the posted first load never ran, so it is checked before
            // cancelling.
            if(getNews!=null){
                getNews.cancel();
            }

        }catch (Exception ex){}
    }
}
