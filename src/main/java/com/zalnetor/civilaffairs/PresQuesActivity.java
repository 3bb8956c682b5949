/*
 * Lists the events returned by the user service's presenterEvents call, fetched with the API key
 * kept in default shared preferences, and opens PresenterQuestionsActivity for a tapped event.
 * onCreate reads the presenter id from the intent, builds the first call and enqueues it from a
 * runnable posted to the swipe layout. A pull-to-refresh builds a new call and repeats the fetch.
 * A 200 response replaces eventsArrayList and attaches a new UserEventAdapterQ, which reports taps
 * back through positionClicked. The empty label is shown after a fetch ends with an empty list.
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

public class PresQuesActivity extends AppCompatActivity implements MethodCallback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * The current events fetch. A Retrofit Call runs only once, so onRefresh builds a fresh one
     * each time, and onDestroy cancels the one stored here last.
     */
    Call<ArrayList<UserEvents>> getEvents;
    /**
     * Holds the presenterid extra; null when the extra is absent, and passed on unchanged to the
     * questions screen.
     */
    String userid = "";
    String url = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    String jobtitle = "";
    String username = "";
    String mobilenumber = "";
    String emailaddress = "";
    String idnum = "";
    String userV = "";
    String profilepic = "";
    /**
     * Replaced on each load; positionClicked indexes into it, so a tap's position refers to the
     * list stored here last.
     */
    ArrayList<UserEvents> eventsArrayList = new ArrayList<>();
    String presenterid = "";

    /**
     * Builds the toolbar back arrow tinted black. mutate() keeps the tint from spreading to other
     * users of the same drawable resource.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null) {
            if (wrapped != null) {
                arrowDrawable.mutate();
                DrawableCompat.setTint(wrapped, Color.BLACK);
                DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
            }
        }

        return wrapped;
    }

    /**
     * Runs after a pull gesture, which has already shown the spinner. The list is emptied first
     * behind a new adapter, so old rows vanish during the request, and a failure or non-200 status
     * then finds an empty list and shows the label.
     */
    @Override
    public void onRefresh() {
        try {
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            eventsArrayList = new ArrayList<>();
            UserEventAdapterQ adapter = new UserEventAdapterQ(getApplicationContext(), eventsArrayList,
                    PresQuesActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            getEvents = App.getUser(getApplicationContext()).
                    presenterEvents(sharedPreferences.getString("api_key", ""));
            getEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                @Override
                public void onResponse(Call<ArrayList<UserEvents>> call, Response<ArrayList<UserEvents>> response) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        // Only a 200 replaces the list. If body() is null, size() throws and the
                        // catch leaves the label hidden, as set before the call.
                        if (response.code() == 200) {
                            eventsArrayList = response.body();
                            UserEventAdapterQ adapter = new UserEventAdapterQ(getApplicationContext(), eventsArrayList,
                                    PresQuesActivity.this);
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

        }
    }

    /**
     * Sets up the toolbar, reads the presenter id and posts the first events fetch. The call is
     * built whatever the extras hold, so the first fetch does not depend on the intent. An
     * exception at any step skips every later step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventsques);
        try {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    // The navigation arrow closes this screen rather than opening a parent
                    // activity.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception e) {

                }
            }
            Bundle extras = null;
            extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    // Stored as userid; a missing key leaves null.
                    userid = extras.getString("presenterid");
                } catch (Exception e) {

                }
            }
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);
            // The toolbar titles are blanked above, so this TextView carries the screen heading.
            title.setText(getResources().getString(R.string.events));
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            getEvents = App.getUser(getApplicationContext()).
                    presenterEvents(sharedPreferences.getString("api_key", ""));
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // One colour is passed four times so the spinner does not cycle through different
            // colours.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            textView.setVisibility(View.GONE);
            // The runnable is queued on the UI thread and runs after onCreate returns, so the
            // spinner is switched on and the fetch started once the layout is attached.
            swipeRefreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            try {
                                getEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<UserEvents>> call, Response<ArrayList<UserEvents>> response) {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                            if (response.code() == 200) {
                                                eventsArrayList = response.body();
                                                UserEventAdapterQ adapter = new UserEventAdapterQ(getApplicationContext(), eventsArrayList,
                                                        PresQuesActivity.this);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                recyclerView.setAdapter(adapter);
                                            }
                                            // A non-200 response leaves the list from before, the
                                            // initial empty one on a first load, so the label is
                                            // shown.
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
                                // Only the spinner is stopped here; the label keeps the GONE set
                                // above.
                                swipeRefreshLayout.setRefreshing(false);

                            }

                        }
                    }
            );
        } catch (Exception e) {

        }
    }

    /**
     * Opens the questions screen for the tapped event, passing its event id and the presenter id
     * from this screen's intent. An out-of-range position throws, and the catch opens nothing.
     */
    @Override
    public void positionClicked(int position) {
        try {
            UserEvents events = eventsArrayList.get(position);
            Intent intent = new Intent(getApplicationContext(), PresenterQuestionsActivity.class);
            intent.putExtra("eventid", events.getEventId());
            intent.putExtra("presenterid", userid);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Cancels the latest events fetch when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (getEvents != null) {
                getEvents.cancel();
            }
        } catch (Exception e) {

        }
    }
}
