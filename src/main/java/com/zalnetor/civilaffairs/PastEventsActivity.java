/*
 * Lists events returned by the Retrofit call App.getUser(...).pastUserEvents, authorised with the
 * api_key stored in the default SharedPreferences. onCreate wires the toolbar, keeps the profile
 * extras from the launching intent and posts the first fetch; onRefresh repeats the fetch when the
 * user pulls down. In both paths a 200 response replaces eventsArrayList and attaches a new
 * UserEventAdapter over it. Each callback then hides the swipe spinner and shows the no-content
 * text only if the list is empty. positionClicked, reached from the adapter through
 * MethodCallback, opens MainMenuActivity for the tapped event, and onDestroy cancels the call held
 * in getEvents.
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

public class PastEventsActivity extends AppCompatActivity implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the most recently created request. onRefresh replaces it because a Retrofit Call can
     * be enqueued only once, so onDestroy can cancel only the latest one.
     */
    Call<ArrayList<UserEvents>> getEvents;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Profile values read from the launching intent in onCreate; positionClicked forwards most of
     * them to MainMenuActivity.
     */
    String userid = "";
    String url = "";
    String jobtitle = "";
    String fullname = "";
    String mobilenumber = "";
    String emailaddress = "";
    String idnum = "";
    String username = "";
    String profilepic = "";
    /**
     * Backs the adapter currently attached to the recycler view, and positionClicked indexes it,
     * so it is always reassigned together with a new adapter.
     */
    ArrayList<UserEvents> eventsArrayList = new ArrayList<>();
    String presenterid = "";

    /**
     * Wraps the stock back arrow and tints it black; mutate() keeps the tint off other users of
     * the same drawable resource, and each call returns a new drawable.
     */
    private Drawable getColoredArrow() {

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable arrow = DrawableCompat.wrap(drawable);
        if (drawable != null && arrow != null) {
            drawable.mutate();
            DrawableCompat.setTint(arrow, Color.BLACK);
            DrawableCompat.setTintList(arrow, ColorStateList.valueOf(Color.BLACK));
            return arrow;
        }

        return arrow;
    }

    /**
     * This method is called when swipe refresh is pulled down
     */
    @Override
    public void onRefresh() {
        // The views are looked up again here because onCreate keeps the recycler view and the
        // no-content text only in local variables.
        try {
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);

            // A cleared list and an empty adapter empty the screen while the request runs. If the
            // response is not 200 or the call fails, the list stays empty and the no-content text
            // appears.
            eventsArrayList = new ArrayList<>();
            final UserEventAdapter adapter = new UserEventAdapter(getApplicationContext(), eventsArrayList, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            // The key is read again on each refresh, so a changed api_key takes effect; an absent
            // key is sent as an empty string.
            getEvents = App.getUser(getApplicationContext()).pastUserEvents(prefs.getString("api_key", ""));
            getEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                @Override
                public void onResponse(Call<ArrayList<UserEvents>> call, retrofit2.Response<ArrayList<UserEvents>> response) {
                    try {
                        // Retrofit on Android delivers callbacks on the main thread, so the views
                        // can be updated directly here.
                        swipeRefreshLayout.setRefreshing(false);
                        // On any other code, eventsArrayList keeps its previous contents and
                        // only the empty-state visibility is updated.
                        if (response.code() == 200) {
                            // The new list object goes straight into a fresh adapter, so the
                            // attached adapter and the list positionClicked indexes stay paired.
                            eventsArrayList = response.body();
                            UserEventAdapter adapter = new UserEventAdapter(getApplicationContext(), eventsArrayList, PastEventsActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                        }
                        if (eventsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {

                    }
                }

                // Network errors land here, and so does a call cancelled in onDestroy. The
                // visibility check then uses whatever list is held, which after onRefresh is the
                // empty one.
                @Override
                public void onFailure(Call<ArrayList<UserEvents>> call, Throwable t) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        if (eventsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pastevents);

        // Everything below runs in one try, so an exception at any step skips the rest of the
        // setup, including the first fetch.
        try {

            // Menu
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    mToolBar.setTitle("");

                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception ex) {
                }
            }

            // Intent
            Bundle extras = getIntent().getExtras();
            // A key absent from the bundle sets its field to null rather than keeping the empty
            // default.
            if (extras != null) {
                try {
                    userid = extras.getString("userid");
                    fullname = extras.getString("fullname");
                    url = extras.getString("url");
                    jobtitle = extras.getString("jobtitle");
                    mobilenumber = extras.getString("mobilenumber");
                    emailaddress = extras.getString("emailaddress");
                    idnum = extras.getString("idnum");
                    username = extras.getString("username");
                    profilepic = extras.getString("profilepic");


                } catch (Exception ex) {
                }
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBookItalic = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");

            final TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // This request is only created here; the posted runnable below enqueues it.
            getEvents = App.getUser(getApplicationContext()).pastUserEvents(prefs.getString("api_key", ""));
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            // All four progress colours are the same value, so the spinner shows a single colour.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            // Pull-to-refresh is routed to this activity's onRefresh.
            swipeRefreshLayout.setOnRefreshListener(this);
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            textView.setVisibility(View.GONE);
            // Posting defers the spinner and the request until the message queue runs them after
            // onCreate returns and the layout exists. Calling setRefreshing directly during
            // onCreate may not show the indicator.
            swipeRefreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            try {


                                getEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<UserEvents>> call, retrofit2.Response<ArrayList<UserEvents>> response) {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                            if (response.code() == 200) {
                                                // For example, a 200 response with three events puts
                                                // three rows on screen and hides the no-content
                                                // text. A non-200 response leaves the initial empty
                                                // list, so the text becomes visible.
                                                eventsArrayList = response.body();
                                                UserEventAdapter adapter = new UserEventAdapter(getApplicationContext(), eventsArrayList, PastEventsActivity.this);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                recyclerView.setAdapter(adapter);

                                            }
                                            if (eventsArrayList.size() > 0) {
                                                textView.setVisibility(View.GONE);
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                            }

                                        } catch (Exception e) {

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

                                        } catch (Exception e) {
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                // The spinner is stopped here because if enqueueing throws,
                                // neither callback will run.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

        } catch (Exception ex) {
        }
    }


    /**
     * The position indexes eventsArrayList, which is the list given to the adapter currently
     * attached. An out-of-range position throws, the exception is swallowed, and nothing opens.
     */
    @Override
    public void positionClicked(int position) {
        try {
            final UserEvents events = eventsArrayList.get(position);
            Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
            intent.putExtra("mobilenumber", mobilenumber);
            intent.putExtra("emailaddress", emailaddress);
            intent.putExtra("idnum", idnum);
            intent.putExtra("profilepic", profilepic);
            // The receiving screen gets fullname under both the user and username keys.
            intent.putExtra("user", fullname);
            intent.putExtra("username", fullname);
            intent.putExtra("userid", userid);
            intent.putExtra("jobtitle", jobtitle);

            intent.putExtra("sketchurl", events.getSketchUrl());
            intent.putExtra("eventTitle", events.getTitle());
            intent.putExtra("pictureurl", events.getPictureUrl());
            intent.putExtra("address", events.getAddress());
            intent.putExtra("coverpicture", events.getCoverPicture());
            intent.putExtra("dateinterval", events.getDateInterval());
            intent.putExtra("description", events.getDescription());
            intent.putExtra("disabled", events.getDisabled());
            intent.putExtra("endate", events.getEndDate());
            intent.putExtra("eventid", events.getEventId());
            intent.putExtra("gregoriantime", events.getHijriDate());
            intent.putExtra("lastupdatedstamp", events.getLastUpdatedStamp());
            intent.putExtra("latitude", events.getLatitude());
            intent.putExtra("longitude", events.getLongitude());
            intent.putExtra("qrcode", events.getQrCode());
            intent.putExtra("seats", events.getSeats());
            intent.putExtra("sketch", events.getSketch());
            intent.putExtra("startdate", events.getStartDate());
            intent.putExtra("subtitle", events.getSubtitle());
            // The literal "y" under ispast is the only extra not taken from the profile fields or
            // the tapped event.
            intent.putExtra("ispast", "y");
            intent.putExtra("liveStreaming1", events.getLiveStreaming1());
            intent.putExtra("liveStreaming2", events.getLiveStreaming2());

            startActivity(intent);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // getEvents is null when onCreate stopped before the request was created. A pending
            // call that is cancelled is reported to its onFailure callback.
            if (getEvents != null) {
                getEvents.cancel();
            }


        } catch (Exception e) {

        }
    }
}
