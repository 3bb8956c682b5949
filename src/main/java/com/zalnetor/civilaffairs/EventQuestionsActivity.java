/*
 * Lists the events returned by App.getUser's questionEvents request in a pull-to-refresh
 * RecyclerView, and starts MyQuestionsActivity for an event when it is tapped. onCreate copies the
 * launching intent's extras into fields and builds the request with the stored API key. It then
 * enqueues that request from a runnable posted to the swipe layout. onRefresh clears the list and
 * sends a fresh copy of the same request. eventsArrayList is shared by the adapters and
 * positionClicked, and the no-content label follows its size after each response or failure.
 * onDestroy cancels the call last held in getEvents.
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
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MethodCallback so each UserEventAdapterQ built here can be given this activity for
 * taps. It implements OnRefreshListener so a swipe gesture calls onRefresh.
 */
public class EventQuestionsActivity extends AppCompatActivity implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reassigned on every refresh, so it always refers to the latest request, which onDestroy
     * cancels.
     */
    Call<ArrayList<UserEvents>> getEvents;
    /**
     * Starts empty and is overwritten from the intent extras in onCreate; a missing key leaves it
     * null.
     */
    String userid="";

    String url="";
    String jobtitle="";
    String  fullname="";
    String  mobilenumber="";
    String  emailaddress="";
    String  idnum="";
    String  username="";
    String  profilepic="";

    /**
     * Shared by the adapters and positionClicked. Each successful response replaces this
     * reference, which is why a new adapter is created to match.
     */
    ArrayList<UserEvents> eventsArrayList=new ArrayList<>();
    String presenterid="";

    /**
     * Returns the support library back arrow tinted black. mutate() keeps the tint from spreading
     * to other uses of the same drawable resource.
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
            // A later failure or non-200 code then leaves size zero and shows the label.
            eventsArrayList = new ArrayList<>();
            UserEventAdapterQ adapter = new UserEventAdapterQ(getApplicationContext(),eventsArrayList, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            final TextView textView = findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Same arguments as in onCreate. A fresh Call is needed because a Retrofit Call can be
            // enqueued only once.
            getEvents = App.getUser(getApplicationContext()).questionEvents(preferences.getString("api_key",""), "0", "1001001010100", "N");


            getEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                @Override
                public void onResponse(Call<ArrayList<UserEvents>> call, Response<ArrayList<UserEvents>> response) {
                    try {
                        // Stops the spinner before the list handling, so it ends even if that code
                        // throws into the empty catch.
                        swipeRefreshLayout.setRefreshing(false);
                        // Only a 200 replaces the list. Other codes keep the empty list from the
                        // start of this refresh.
                        if (response.code() == 200) {

                            eventsArrayList = response.body();
                            UserEventAdapterQ adapter = new UserEventAdapterQ(getApplicationContext(),eventsArrayList, EventQuestionsActivity.this);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);


                        }
                        // Runs for every response code, so the label matches whichever list is
                        // current.
                        if (eventsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception vr) {

                    }


                }

                @Override
                public void onFailure(Call<ArrayList<UserEvents>> call, Throwable t) {
                    try {
                        // The failure path gets its own try so an exception here cannot escape the
                        // callback.
                        swipeRefreshLayout.setRefreshing(false);


                        if (eventsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception vr) {

                    }



                }
            });

        }catch(Exception o){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups that follow.
        setContentView(R.layout.eventsques);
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
                    // The action bar indicator and the toolbar icon each get a separately built
                    // tinted arrow.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception t) {

                }
            }

            // All extras are read inside one try. getString returns null for an absent key rather
            // than throwing, so a missing extra just leaves that field null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    userid = extras.getString("userid");


                    // The "fullname" extra goes to fullname, and the "username" extra to
                    // username.
                    fullname= extras.getString("fullname");


                    url= extras.getString("url");

                    jobtitle= extras.getString("jobtitle");

                    mobilenumber= extras.getString("mobilenumber");

                    emailaddress= extras.getString("emailaddress");

                    idnum= extras.getString("idnum");


                    username= extras.getString("username");

                    profilepic= extras.getString("profilepic");


                } catch (Exception t) {

                }

            }


            Typeface font = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");

            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");


            TextView title = findViewById(R.id.title);
            title.setTypeface(font);
            // The title text comes from a string resource, and the bold typeface is applied to it
            // and to the no-content label.
            title.setText(getResources().getString(R.string.events));


            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            // Only built here; it is enqueued later from the posted runnable, after the swipe
            // layout and label are in place.
            getEvents = App.getUser(getApplicationContext()).questionEvents(preferences.getString("api_key",""), "0", "1001001010100", "N");


            final RecyclerView recyclerView = findViewById(R.id.recycler_view);



            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            // The same color is passed four times, so the spinner stays one color.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);

            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(font);
            textView.setVisibility(View.GONE);


            // Posting defers the start until the view is attached, so the spinner is visible for
            // the first load. The request is enqueued from that same runnable.
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            try {
                                                getEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                                                    @Override
                                                    public void onResponse(Call<ArrayList<UserEvents>> call, Response<ArrayList<UserEvents>> response) {
                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);
                                                            // The list was not cleared beforehand here, so a
                                                            // non-200 response keeps the field's initial empty
                                                            // list and the label is shown.
                                                            if (response.code() == 200) {

                                                                eventsArrayList = response.body();
                                                                UserEventAdapterQ adapter = new UserEventAdapterQ(getApplicationContext(),eventsArrayList, EventQuestionsActivity.this);
                                                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                                                                recyclerView.setLayoutManager(mLayoutManager);
                                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                                recyclerView.setAdapter(adapter);


                                                            }
                                                            if (eventsArrayList.size() > 0) {
                                                                textView.setVisibility(View.GONE);
                                                            } else {
                                                                textView.setVisibility(View.VISIBLE);
                                                            }
                                                        } catch (Exception vr) {

                                                        }


                                                    }

                                                    @Override
                                                    public void onFailure(Call<ArrayList<UserEvents>> call, Throwable t) {
                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);


                                                            if (eventsArrayList.size() > 0) {
                                                                textView.setVisibility(View.GONE);
                                                            } else {
                                                                textView.setVisibility(View.VISIBLE);
                                                            }
                                                        } catch (Exception vr) {

                                                        }



                                                    }
                                                });
                                            } catch (Exception r) {

                                                // Reached if enqueue throws, for example for a call
                                                // already executed. The spinner is stopped and the
                                                // label is set from the current list.
                                                swipeRefreshLayout.setRefreshing(false);


                                                if (eventsArrayList.size() > 0) {
                                                    textView.setVisibility(View.GONE);
                                                } else {
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                            }

                                        }
                                    }
            );
        }catch(Exception l){

        }



    }

    /**
     * Treats position as an index into eventsArrayList, the list the current adapter was given. It
     * starts MyQuestionsActivity with that event's id as the "eventid" extra. An out-of-range
     * position or any other exception ends in the empty catch, so the tap does nothing.
     */
    @Override
    public void positionClicked(int position) {
        try {
            UserEvents event = eventsArrayList.get(position);

            Intent i = new Intent(getApplicationContext(), MyQuestionsActivity.class);
            i.putExtra("eventid", event.getEventId());

            startActivity(i);
        }catch (Exception e){

        }
    }


    /**
     * Cancels the outstanding request when the screen is destroyed. Only the call last stored in
     * getEvents is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(getEvents!=null) {
                getEvents.cancel();
            }
        }catch(Exception e){

        }

    }
}
