/*
 * Shows a list of events fetched through Retrofit, using the api_key from the default shared
 * preferences, with pull-to-refresh. onCreate reads the user's details from the intent extras and
 * sets up a toolbar with a black back arrow. It then starts the first load by posting to the
 * refresh layout, and onRefresh repeats the load with a newly built call. A successful response
 * replaces eventsArrayList and installs a new EventsAdapter with this activity as its
 * MethodCallback. A tap opens MainMenuActivity with the user's details and the chosen event's
 * fields. getEvent always holds the latest call, and onDestroy cancels it.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import com.zalnetor.civilaffairs.adapter.EventsAdapter;
import com.zalnetor.civilaffairs.model.Events;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileAttendedEventsActivity extends AppCompatActivity
    implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

  RecyclerView recyclerView;
  /**
   * Overwritten on every load, so it always refers to the call that onDestroy should cancel.
   */
  Call<ArrayList<Events>> getEvent;
  ArrayList<Events> eventsArrayList = new ArrayList<>();
  String mobilenumber = "", emailaddress = "", idnum = "", user = "", username = "", userid = "";
  private SwipeRefreshLayout swipeRefreshLayout;
  String jobtitle = "";

  @Override
  public void onRefresh() {
    try {
      // The local variable refers to the same view as the field, and the response callback below
      // uses this local.
      RecyclerView recyclerView = findViewById(R.id.recycler_view);
      // An empty list and adapter clear the old rows while the request runs; until the response
      // arrives, positionClicked indexes this empty list, so taps open nothing.
      eventsArrayList = new ArrayList<>();
      EventsAdapter mAdapter = new EventsAdapter(getApplicationContext(), eventsArrayList, this);
      recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      recyclerView.setAdapter(mAdapter);

      SharedPreferences preferences =
          PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      // A Retrofit Call can be executed only once, so each refresh builds a new call instead of
      // re-enqueuing the one made in onCreate.
      getEvent = App.getEvent(getApplicationContext())
          .event(preferences.getString("api_key", ""), "0", "1000000", "N");
      getEvent.enqueue(new Callback<ArrayList<Events>>() {
        @Override public void onResponse(Call<ArrayList<Events>> call,
            Response<ArrayList<Events>> response) {
          try {
            // The spinner stops before the status check, so it also stops for non-200 replies,
            // which leave the list empty.
            swipeRefreshLayout.setRefreshing(false);
            if (response.code() == 200) {
              // Replacing the field keeps positionClicked indexing the same list that the new
              // adapter displays.
              eventsArrayList = response.body();
              EventsAdapter mAdapter =
                  new EventsAdapter(getApplicationContext(), eventsArrayList,
                      UserProfileAttendedEventsActivity.this);
              recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
              recyclerView.setItemAnimator(new DefaultItemAnimator());
              recyclerView.setAdapter(mAdapter);
            }
          } catch (Exception ex) {

          }
        }

        // On failure only the spinner stops; the list keeps whatever it held before the request.
        @Override public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
          try {
            swipeRefreshLayout.setRefreshing(false);
          } catch (Exception ex) {

          }
        }
      });
    } catch (Exception ex) {

    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.attendantevents);
      recyclerView = findViewById(R.id.recycler_view);

      Toolbar mToolBar = findViewById(R.id.toolbar);

      if (mToolBar != null) {
        try {
          setSupportActionBar(mToolBar);

          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setHomeButtonEnabled(true);

          mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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

      SharedPreferences preferences =
          PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      try {
        // Extras that are absent keep their "" defaults; these values are only forwarded in
        // positionClicked.
        final Bundle b = getIntent().getExtras();
        if (b != null) {
          mobilenumber = b.getString("mobilenumber", "");
          idnum = b.getString("idnum", "");
          emailaddress = b.getString("emailaddress", "");
          user = b.getString("user", "");
          username = b.getString("username", "");
          userid = b.getString("userid", "");
          jobtitle = b.getString("jobtitle", "");
        }
      } catch (Exception ex) {

      }
      // Built here but enqueued only inside the posted runnable below.
      getEvent = App.getEvent(getApplicationContext())
          .event(preferences.getString("api_key", ""), "0", "1000000", "N");
      swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

      swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"),
          Color.parseColor("#D0B668"), Color.parseColor("#D0B668"),
          Color.parseColor("#D0B668"));

      swipeRefreshLayout.setOnRefreshListener(this);

      // Posting defers showing the spinner and starting the request until after this onCreate
      // pass, when the layout is in place.
      swipeRefreshLayout.post(new Runnable() {
        @Override public void run() {
          swipeRefreshLayout.setRefreshing(true);
          try {
            getEvent.enqueue(new Callback<ArrayList<Events>>() {
              @Override
              public void onResponse(Call<ArrayList<Events>> call,
                  Response<ArrayList<Events>> response) {

                try {
                  swipeRefreshLayout.setRefreshing(false);
                  if (response.code() == 200) {

                    eventsArrayList = response.body();
                    EventsAdapter mAdapter =
                        new EventsAdapter(getApplicationContext(), eventsArrayList,
                            UserProfileAttendedEventsActivity.this);
                    recyclerView.setLayoutManager(
                        new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                  }
                } catch (Exception ex) {

                }
              }

              @Override
              public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                try {
                  swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {

                }
              }
            });
          } catch (Exception ex) {
            // If enqueue itself throws, no callback will run, so the spinner is stopped here.
            swipeRefreshLayout.setRefreshing(false);
          }
        }
      });
    } catch (Exception e) {

    }
  }

  /**
   * The position indexes eventsArrayList, the list given to the current adapter; an index out of
   * range throws into the catch, and no screen opens.
   */
  @Override public void positionClicked(int position) {
    try {
      final Events event = eventsArrayList.get(position);
      Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
      intent.putExtra("mobilenumber", mobilenumber);
      intent.putExtra("emailaddress", emailaddress);
      intent.putExtra("idnum", idnum);
      intent.putExtra("user", user);
      intent.putExtra("username", username);
      intent.putExtra("userid", userid);
      intent.putExtra("jobtitle", jobtitle);

      // The event's fields are copied one by one as extras, so the next screen needs no further
      // request to display them.
      intent.putExtra("sketchurl", event.getSketchUrl());
      intent.putExtra("eventTitle", event.getTitle());
      intent.putExtra("pictureurl", event.getPictureUrl());
      intent.putExtra("address", event.getAddress());
      intent.putExtra("coverpicture", event.getCoverPicture());
      intent.putExtra("dateinterval", event.getDateInterval());
      intent.putExtra("description", event.getDescription());
      intent.putExtra("disabled", event.getDisabled());
      intent.putExtra("endate", event.getEndDate());
      intent.putExtra("eventid", event.getEventId());
      intent.putExtra("gregoriantime", event.getHijriDate());
      intent.putExtra("lastupdatedstamp", event.getLastUpdatedStamp());
      intent.putExtra("latitude", event.getLatitude());
      intent.putExtra("longitude", event.getLongitude());
      intent.putExtra("qrcode", event.getQrCode());
      intent.putExtra("seats", event.getSeats());
      intent.putExtra("sketch", event.getSketch());
      intent.putExtra("startdate", event.getStartDate());
      intent.putExtra("subtitle", event.getSubtitle());
      intent.putExtra("liveStreaming1", event.getLiveStreaming1());
      intent.putExtra("liveStreaming2", event.getLiveStreaming2());

      startActivity(intent);
    } catch (Exception ex) {

    }
  }

  /**
   * Wraps the support library's back arrow and tints it black; mutate() keeps the tint from
   * reaching other users of the same drawable resource.
   */
  private Drawable getColoredArrow() {
    Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
    Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
    if (arrowDrawable != null && wrapped != null) {
      arrowDrawable.mutate();
      DrawableCompat.setTint(wrapped, Color.BLACK);
      DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
    }
    return wrapped;
  }

  /**
   * Cancels the latest call, so that its callbacks do not touch this activity's views after it is
   * destroyed.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    try {
      if (getEvent != null) {
        getEvent.cancel();
      }
    } catch (Exception ex) {

    }
  }
}
