/*
 * Sets up the screen in onCreate, then works through two Retrofit calls kept in fields. getRatings
 * is sent at start only when a user id came in the extras, and it fills the stars and text from
 * the first rating returned. rateEvent is sent when the send layout is tapped. The send path
 * checks for at least one star, shows the progress bar, disables the send layout and hands the
 * reply to SendCallback, which hides the progress and enables the layout again. onDestroy cancels
 * whichever of the two calls exists.
 */
package com.zalnetor.civilaffairs;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Rating;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for rating an event: 1 to 5 stars and an optional text, sent with Event/Rate/Add.
 * EventDetailsFragment starts it with the extras "eventid" and "userid"; the user's earlier rating
 * of the event (Event/Rate/List filtered by userId) is shown when there is one.
 */
public class RateEventActivity extends AppCompatActivity {

    /**
     * Both ids stay "" when the extras lack them, and eventid is then still sent as "" with any
     * request.
     */
    String eventid = "";
    String userid = "";
    /**
     * These are kept in fields so onDestroy can cancel them; each tap on send replaces rateEvent
     * with the newest submission.
     */
    Call<ResponseResult> rateEvent;
    Call<ArrayList<Rating>> getRatings;

    /**
     * Returns the toolbar back arrow tinted black. Each call builds a new wrapper.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && wrapped != null) {
            // mutate() gives the arrow its own drawable state, so the black tint does not reach
            // other users of the same resource.
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rateevent);
        // Any exception after setContentView is swallowed here, leaving the screen set up only up
        // to the failing step.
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
                            RateEventActivity.this.finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // Each call to getColoredArrow builds its own wrapper, so the action bar
                    // indicator and the navigation icon get separate drawables.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception ignored) {
                }
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

            TextView title = findViewById(R.id.title);
            TextView adk = findViewById(R.id.adk);
            title.setTypeface(typeBold);
            adk.setTypeface(typeBold);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    eventid = extras.getString("eventid", "");
                    userid = extras.getString("userid", "");
                } catch (Exception ignored) {
                }
            }

            final RatingBar ratingBar = findViewById(R.id.ratingbar);
            final EditText editText = findViewById(R.id.comment_followup);
            editText.setTypeface(typeBook);

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The user's earlier rating, if any, fills the stars and the text.
            if (userid != null && !userid.trim().equals("")) {
                // The api key comes from the default shared preferences, and is "" when it was
                // never stored.
                getRatings = App.getEvent(getApplicationContext()).getRatings(sharedPreferences.getString("api_key", ""),
                        "0", "1", eventid, userid, "-rateDate", "N");
                getRatings.enqueue(new Callback<ArrayList<Rating>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Rating>> call, Response<ArrayList<Rating>> response) {
                        try {
                            // Only a 200 reply with at least one rating fills the views, and only
                            // the first rating is used; an empty list or any other code leaves the
                            // stars and text as they are.
                            if (response.code() == 200 && response.body() != null && response.body().size() > 0) {
                                Rating rating = response.body().get(0);
                                ratingBar.setRating(rating.getRate());
                                // Text the user has typed meanwhile is kept.
                                if (rating.getBody() != null && editText.getText().toString().trim().equals("")) {
                                    editText.setText(rating.getBody());
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // A failed lookup is ignored, and the user can still rate from scratch.
                    @Override
                    public void onFailure(Call<ArrayList<Rating>> call, Throwable t) {
                    }
                });
            }

            final RelativeLayout ask = findViewById(R.id.ask);
            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Math.round turns half stars into whole ones: 2.5 becomes 3 and 0.5
                        // becomes 1, while 0 or 0.4 rounds to 0 and is rejected below with the
                        // rating_required dialog.
                        int rate = Math.round(ratingBar.getRating());
                        if (rate < 1) {
                            SendCallback.alert(RateEventActivity.this, getResources().getString(R.string.rating_required), false);
                            return;
                        }
                        // An empty comment is sent as "", so the text is optional.
                        String body = editText.getText() == null ? "" : editText.getText().toString().trim();

                        final ProgressBar progressbar = findViewById(R.id.progressbar);
                        // The progress bar stays visible until SendCallback hides it on a reply or
                        // a failure.
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                        // The rate goes as a string, so 4 is sent as "4".
                        rateEvent = App.getEvent(getApplicationContext()).rateEvent(sharedPreferences.getString("api_key", ""),
                                eventid, "" + rate, body);
                        // Disabling the send layout stops a second tap from sending another rating
                        // while this one is pending; SendCallback enables it again.
                        ask.setEnabled(false);
                        // rate_success shows on a "1000" reply and closes the screen on OK, and
                        // ratefailed shows when the reply carries no readable error.
                        rateEvent.enqueue(new SendCallback(RateEventActivity.this, progressbar, ask, R.string.rate_success, R.string.ratefailed));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops requests still in flight when the screen goes away.
        try {
            if (rateEvent != null) {
                rateEvent.cancel();
            }
            if (getRatings != null) {
                getRatings.cancel();
            }
        } catch (Exception ignored) {
        }
    }
}
