/*
 * Collects a star rating and a text, checks the text first and then the stars, and sends both in a
 * single request. SendCallback receives the progress bar and the button to reset, along with the
 * success and failure messages. The pending call is kept in a field so it can be cancelled in
 * onDestroy.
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

import com.zalnetor.civilaffairs.model.ResponseResult;

import retrofit2.Call;

/**
 * Screen for the user's comment on an event. The comments the event screen lists are its ratings
 * that have a body (Event/Rate/List with body_op=empty, body_not=Y), each shown with its stars, so
 * a comment is sent as a rating with a body: Event/Rate/Add with the stars and the text, both
 * required here. EventDetailsFragment starts it with "eventid", "eventTitle" and "subtitle".
 */
public class CommentActivity extends AppCompatActivity {

    String eventid = "";
    String eventTitle = "";
    String subtitle = "";
    /**
     * Kept only so that onDestroy can cancel a request that is still in flight.
     */
    Call<ResponseResult> rateEvent;

    /**
     * Returns the toolbar back arrow tinted black. Each call builds a new wrapper.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && wrapped != null) {
            // The tint is applied to a mutated copy, so the shared back-arrow resource stays
            // untinted for other screens.
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcomment);
        try {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                // An action bar failure is caught here, so the form below is still set up.
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentActivity.this.finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception ignored) {
                }
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBookItalic = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

            TextView title = findViewById(R.id.title);
            TextView adk = findViewById(R.id.adk);
            TextView eventtitle = findViewById(R.id.eventitle);
            TextView subtitle1 = findViewById(R.id.subtitle);
            title.setTypeface(typeBold);
            adk.setTypeface(typeBold);
            eventtitle.setTypeface(typeBold);
            subtitle1.setTypeface(typeBookItalic);

            // Each value falls back to "" when the key is missing, so the fields are never null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    eventid = extras.getString("eventid", "");
                    eventTitle = extras.getString("eventTitle", "");
                    subtitle = extras.getString("subtitle", "");
                } catch (Exception ignored) {
                }
            }
            eventtitle.setText(eventTitle);
            subtitle1.setText(subtitle);

            final RatingBar ratingBar = findViewById(R.id.ratingbar);
            final EditText editText = findViewById(R.id.comment_followup);
            editText.setTypeface(typeBook);

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            final RelativeLayout ask = findViewById(R.id.ask);
            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The text is checked first, so an empty form shows comment_required
                        // rather than rating_required.
                        if (editText.getText() == null || editText.getText().toString().trim().equals("")) {
                            SendCallback.alert(CommentActivity.this, getResources().getString(R.string.comment_required), false);
                            return;
                        }
                        // Stars are rounded half up. Example: 0.4 gives 0 and is rejected, 0.5
                        // gives 1, and 3.5 gives 4.
                        int rate = Math.round(ratingBar.getRating());
                        if (rate < 1) {
                            SendCallback.alert(CommentActivity.this, getResources().getString(R.string.rating_required), false);
                            return;
                        }

                        final ProgressBar progressbar = findViewById(R.id.progressbar);
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                        // The stars are sent as a decimal string, for example "4". The text is
                        // trimmed before sending, while the check above only trims to test for
                        // blankness.
                        rateEvent = App.getEvent(getApplicationContext()).rateEvent(sharedPreferences.getString("api_key", ""),
                                eventid, "" + rate, editText.getText().toString().trim());
                        // The button is disabled before the request is queued, so a second tap
                        // while it is in flight cannot send a second rating.
                        ask.setEnabled(false);
                        rateEvent.enqueue(new SendCallback(CommentActivity.this, progressbar, ask, R.string.comment_success, R.string.commentfailed));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops a pending rating request so its result is not handled after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (rateEvent != null) {
                rateEvent.cancel();
            }
        } catch (Exception ignored) {
        }
    }
}
