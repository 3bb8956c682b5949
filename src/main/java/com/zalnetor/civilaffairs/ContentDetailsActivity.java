/*
 * Shows a pull-to-refresh list of content items fetched with Retrofit and opens a tapped item's
 * URL with an ACTION_VIEW intent. onCreate reads an optional event or presenter id from the
 * launching intent and builds the matching request with the stored API key. It then enqueues that
 * request from a runnable posted to the swipe layout. onRefresh makes the same choice again with a
 * fresh call. On a 200 response, both callbacks replace contentArrayList and install a new
 * adapter, then show or hide the no-content label according to the list size. positionClicked
 * reads the same list to map a tap to its item, and onDestroy cancels whichever call getContent
 * holds last.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.zalnetor.civilaffairs.adapter.ContentAdapter;
import com.zalnetor.civilaffairs.model.Content;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MethodCallback so the adapters built here can be handed this activity for item taps.
 * It implements OnRefreshListener so a swipe gesture calls onRefresh.
 */
public class ContentDetailsActivity extends AppCompatActivity implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the most recent request only; onRefresh overwrites it each time, so onDestroy can
     * cancel only the last call issued.
     */
    Call<ArrayList<Content>> getContent;


    /**
     * Stays empty unless onCreate reads an extra; getString returns null for a missing key, which
     * is why every check tests for null before calling trim.
     */
    String eventid = "";
    String presenterid = "";

    /**
     * Backs the current adapter and positionClicked. A successful response replaces this reference
     * rather than filling the old list, which is why a new adapter is built each time to point at
     * it.
     */
    ArrayList<Content> contentArrayList=new ArrayList<>();

    /**
     * Returns the support library back arrow tinted black for the toolbar. mutate() keeps the tint
     * from spreading to other uses of the same drawable resource.
     */
    private Drawable getColoredArrow() {
        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrow);

        if (arrow != null && wrapped != null) {
            arrow.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }

    @Override
    public void onRefresh() {


        try {


            final RecyclerView recyclerView = findViewById(R.id.recycler_view);

            // Installing an empty list and adapter first blanks the screen while the request runs.
            // If the request then fails or returns a non-200 code, the size check sees zero and
            // shows the no-content label.
            contentArrayList = new ArrayList<>();
            ContentAdapter adapter = new ContentAdapter(getApplicationContext(), contentArrayList, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);


            // A new Call is built on every refresh because a Retrofit Call can be enqueued only
            // once; enqueuing the one from onCreate again would throw.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Same priority as onCreate: a non-blank eventid wins, then a non-blank presenterid,
            // otherwise the unfiltered content request. For example, eventid "" with presenterid
            // "7" takes the presenter branch.
            if (eventid != null && !eventid.trim().equals("")) {
                getContent = App.getEvent(getApplicationContext()).getContent(preferences.getString("api_key",""), eventid,"0","10000000", "N","+position");

            } else if (presenterid != null && !presenterid.trim().equals("")) {
                getContent = App.getPresenter(getApplicationContext()).getContent(preferences.getString("api_key",""), presenterid,"0","10000000", "N","+position");

            } else {

                getContent = App.getContent(getApplicationContext()).getContent(preferences.getString("api_key",""), "0","10000000", "+position");
            }


            final TextView textView = findViewById(R.id.no_content_found);
            // Hidden while loading so a label left over from an earlier empty result does not sit
            // over the refreshing list.
            textView.setVisibility(View.GONE);


            getContent.enqueue(new Callback<ArrayList<Content>>() {
                @Override
                public void onResponse(Call<ArrayList<Content>> call, Response<ArrayList<Content>> response) {
                    try {
                        // Stops the spinner first so it ends even if the list handling below
                        // throws into the empty catch.
                        swipeRefreshLayout.setRefreshing(false);


                        // Only a 200 swaps in the response list. Any other code leaves the empty
                        // list set at the start of onRefresh, so the label becomes visible.
                        if (response.code() == 200) {


                           contentArrayList = response.body();
                            ContentAdapter adapter = new ContentAdapter(getApplicationContext(), contentArrayList, ContentDetailsActivity.this);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);


                        }
                         // Runs for every response code, so the label always matches whichever
                         // list is current.
                         if(contentArrayList.size()>0){
                            textView.setVisibility(View.GONE);
                        }else {
                            textView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception vr) {

                    }


                }

                @Override
                public void onFailure(Call<ArrayList<Content>> call, Throwable t) {
                    // On a network failure the list is still the empty one created at the start of
                    // this refresh, so this branch shows the label.
                    swipeRefreshLayout.setRefreshing(false);
                    if(contentArrayList.size()>0){
                        textView.setVisibility(View.GONE);
                    }else {
                        textView.setVisibility(View.VISIBLE);
                    }

                }
            });

        }catch (Exception r){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any of the findViewById lookups below.
        setContentView(R.layout.content);
        try {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          finish();
                        }
                    });

                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // The action bar indicator and the toolbar icon each receive their own tinted
                    // arrow, because getColoredArrow builds a new drawable per call.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                }catch (Exception e){

                }

            }


            // This bold typeface is applied to both the title and the no-content label further
            // down.
            Typeface font = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");

            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");



            TextView title=findViewById(R.id.title);
            title.setTypeface(font);


            // Extras are optional; without them both ids stay empty and the general content
            // request is used.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try{

                    eventid = extras.getString("eventid");

                }catch(Exception t){

                }


                try{
                    presenterid = extras.getString("presenterid");

                }catch(Exception t){

                }

            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The request is only built here. It is enqueued later, inside the posted runnable,
            // once the swipe layout exists.
            if (eventid != null && !eventid.trim().equals("")) {
                getContent = App.getEvent(getApplicationContext()).getContent(preferences.getString("api_key",""), eventid,"0","10000000", "N","+position");

            } else if (presenterid != null && !presenterid.trim().equals("")) {
                getContent = App.getPresenter(getApplicationContext()).getContent(preferences.getString("api_key",""), presenterid,"0","10000000", "N","+position");

            } else {

                getContent = App.getContent(getApplicationContext()).getContent(preferences.getString("api_key",""), "0","10000000", "+position");
            }


            final RecyclerView recyclerView = findViewById(R.id.recycler_view);



            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            // Passing the same color four times keeps the refresh spinner a single color instead
            // of cycling.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);

            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(font);
            textView.setVisibility(View.GONE);


            // Posting defers the work until the view is attached, so setRefreshing(true) shows the
            // spinner for the first load. The request is then enqueued from the same runnable.
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            try {
                                                getContent.enqueue(new Callback<ArrayList<Content>>() {
                                                    @Override
                                                    public void onResponse(Call<ArrayList<Content>> call, Response<ArrayList<Content>> response) {
                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);


                                                            // Unlike onRefresh, the list is not cleared
                                                            // beforehand. A non-200 response therefore keeps the
                                                            // field's initial empty list and shows the label.
                                                            if (response.code() == 200) {


                                                               contentArrayList = response.body();
                                                                ContentAdapter adapter = new ContentAdapter(getApplicationContext(), contentArrayList, ContentDetailsActivity.this);
                                                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                                                                recyclerView.setLayoutManager(layoutManager);
                                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                                recyclerView.setAdapter(adapter);


                                                            }

                                                            if(contentArrayList.size()>0){
                                                                textView.setVisibility(View.GONE);
                                                            }else {
                                                                textView.setVisibility(View.VISIBLE);
                                                            }

                                                        } catch (Exception vr) {

                                                        }


                                                    }

                                                    @Override
                                                    public void onFailure(Call<ArrayList<Content>> call, Throwable t) {
                                                        swipeRefreshLayout.setRefreshing(false);
                                                        if(contentArrayList.size()>0){
                                                            textView.setVisibility(View.GONE);
                                                        }else {
                                                            textView.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                });
                                            }catch (Exception r){

                                                // Reached if enqueue itself throws, such as for a
                                                // call that was already executed. The spinner is
                                                // stopped and the label is set from the current
                                                // list.
                                                swipeRefreshLayout.setRefreshing(false);
                                                if(contentArrayList.size()>0){
                                                    textView.setVisibility(View.GONE);
                                                }else {
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                            }

                                        }
                                    }
            );
        }catch (Exception t){

        }



    }

    /**
     * Treats position as an index into contentArrayList, the same list the current adapter was
     * given. It opens that item's trimmed URL with ACTION_VIEW. An out-of-range position, a null
     * URL or no app able to open the link all end in the empty catch, so the tap does nothing.
     */
    @Override
    public void positionClicked(int position) {
        try {
        Content content = contentArrayList.get(position);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(content.getContentUrl().trim()));
            startActivity(viewIntent);


        }catch (Exception e){

        }
    }


    /**
     * Cancels the outstanding request when the screen is destroyed. Only the call last stored in
     * getContent is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(getContent!=null) {
                getContent.cancel();
            }
        }catch(Exception e){

        }

    }
}
