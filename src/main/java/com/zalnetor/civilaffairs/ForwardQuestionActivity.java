/*
 * Lets the user forward a question to another presenter of the same event. onCreate reads the
 * event and question details from intent extras and styles the toolbar and text. It then starts
 * two Retrofit calls: one fills a spinner with the event's presenters minus the presenter passed
 * in, and the other refreshes the event title and subtitle. Tapping the ask layout checks that a
 * real presenter is selected, sends the forward request with the comment text and replyTo, and
 * shows the outcome through alertMessage or a success dialog. All three calls are kept in fields
 * so that onDestroy can cancel any still pending.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.civilaffairs.adapter.QuestionPresenterAdapter;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MethodCallback only to satisfy the interface; positionClicked has an empty body here.
 */
public class ForwardQuestionActivity extends AppCompatActivity implements MethodCallback {

    /**
     * Starts empty so the spinner can be given an adapter before the presenters call returns. The
     * callback replaces it with the response body, and once it is filled, index 0 holds a blank
     * Presenters used as the "no selection" entry.
     */
    ArrayList<Presenters> presentersArrayList = new ArrayList<>();
    String eventid = "";
    /**
     * The three Call fields are kept so onDestroy can cancel whichever requests are still running.
     */
    Call<ResponseResult> addQuestion;
    String eventTitle = "";
    String subtitle = "";
    /**
     * User id of the presenter the question comes from. It is matched against each fetched
     * presenter's trimmed getUserId to drop that presenter from the choices.
     */
    String presenterid = "";
    String name = "";
    String pic = "";
    /**
     * Passed unchanged as the last argument of forwardQuestion.
     */
    String replyTo = "";
    Call<ArrayList<Events>> getEvent;
    Call<ArrayList<Presenters>> getPresenters;

    /**
     * Wraps the back-arrow resource with DrawableCompat and tints it black, through both setTint
     * and a one-colour ColorStateList. mutate() keeps the tint from spreading to other drawables
     * that share the resource's constant state.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward);
        // Everything below runs inside this try, so any exception, such as a missing view,
        // silently stops the rest of the setup, including the click listener on ask.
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
                            ForwardQuestionActivity.this.finish();
                        }
                    });
                    // The title is cleared on both the toolbar and the action bar. The arrow is
                    // then set as both the home-as-up indicator and the navigation icon, and each
                    // call builds its own tinted drawable.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception ignored) {
                }
            }
            TextView title;
            TextView eventTitleView;
            TextView subtitleView;
            TextView sendLabel;
            // Fonts are loaded from asset files. If a file is missing, createFromAsset throws and
            // the outer catch skips all later setup.
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBookItalic = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");
            sendLabel = findViewById(R.id.adk);
            title = findViewById(R.id.title);
            eventTitleView = findViewById(R.id.eventitle);
            subtitleView = findViewById(R.id.subtitle);

            title.setTypeface(typeBold);
            sendLabel.setTypeface(typeBold);
            eventTitleView.setTypeface(typeBold);
            subtitleView.setTypeface(typeBookItalic);

            LinearLayout view2 = findViewById(R.id.view2);
            view2.setVisibility(View.GONE);
            View view1 = findViewById(R.id.view1);
            view1.setVisibility(View.GONE);
            // Bundle.getString returns null for an absent key, so any field below can change from
            // "" to null.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                try {
                    eventid = extras.getString("eventid");
                    eventTitle = extras.getString("eventtitle");
                    subtitle = extras.getString("subtitle");
                    presenterid = extras.getString("presenterId");
                    name = extras.getString("name");
                    pic = extras.getString("pic");
                    replyTo = extras.getString("replyTo");
                } catch (Exception ignored) {

                }
            }


            final Spinner mySpinner = findViewById(R.id.spinner);
            final EditText editText = findViewById(R.id.comment_followup);
            editText.setTypeface(typeBook);
            eventTitleView.setText(eventTitle);
            subtitleView.setText(subtitle);
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The API key comes from default shared preferences ("" if none is stored) and is sent
            // with eventid and the literal "+position" argument. Every request in this class reads
            // the key the same way.
            getPresenters = App.getEvent(getApplicationContext()).presenter(sharedPreferences.getString("api_key", ""), eventid, "+position");
            getPresenters.enqueue(new Callback<ArrayList<Presenters>>() {
                @Override
                public void onResponse(Call<ArrayList<Presenters>> call, Response<ArrayList<Presenters>> response) {
                    try {
                        // On a non-2xx response the body is null, so the loop throws and the catch
                        // leaves the spinner on the adapter set further down.
                        presentersArrayList = response.body();
                        // drop the presenter the question is being forwarded from
                        int index = 0;
                        // Only the first match is removed. The break is required, because
                        // continuing a for-each after remove would throw
                        // ConcurrentModificationException. Example: with [A, B, C] and presenterid
                        // matching B, index 1 is removed, leaving [A, C].
                        for (Presenters presenters : presentersArrayList) {
                            if (presenters.getUserId().trim().equals(presenterid)) {
                                presentersArrayList.remove(index);
                                break;
                            }
                            index++;
                        }
                        // empty first entry acts as the "no selection" item
                        if (presentersArrayList.size() > 0) {
                            // [A, C] becomes [blank, A, C], so spinner positions 1 and 2 index
                            // straight into this list. An empty list stays empty so the ask check
                            // can reject it.
                            presentersArrayList.add(0, new Presenters());
                        }
                        // Replaces the adapter set below with one built on the filtered list.
                        QuestionPresenterAdapter presenterAdapter = new QuestionPresenterAdapter(getApplicationContext(), presentersArrayList);
                        mySpinner.setAdapter(presenterAdapter);
                    } catch (Exception ignored) {

                    }


                }

                @Override
                public void onFailure(Call<ArrayList<Presenters>> call, Throwable t) {

                }
            });

            // Retrofit delivers enqueue callbacks later on the main thread, so this line runs
            // first and the spinner shows the empty list until the response arrives.
            QuestionPresenterAdapter presenterAdapter = new QuestionPresenterAdapter(getApplicationContext(), presentersArrayList);
            mySpinner.setAdapter(presenterAdapter);


            // Only the first event in the response is read.
            getEvent = App.getEvent(getApplicationContext()).event(sharedPreferences.getString("api_key", ""), eventid, "0", "100000", "N");
            getEvent.enqueue(new Callback<ArrayList<Events>>() {
                @Override
                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {


                    try {
                        if (response.code() == 200) {
                            // On a 200 response the fetched title and subtitle overwrite the
                            // values from the extras. An empty list throws
                            // IndexOutOfBoundsException, which is caught, so the extras' text
                            // stays.
                            eventTitle = response.body().get(0).getTitle();
                            subtitle = response.body().get(0).getSubtitle();
                            eventTitleView.setText(eventTitle);
                            subtitleView.setText(subtitle);
                        }
                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {

                }
            });

            final RelativeLayout ask = findViewById(R.id.ask);
            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Rejects the tap while no presenters are loaded or while the blank entry
                        // at position 0 is selected.
                        if (presentersArrayList.size() == 0 || mySpinner.getSelectedItemPosition() == 0) {
                            alertMessage((getResources().getString(R.string.presenter_required)), false);
                            return;
                        }
                        final ProgressBar progressbar = findViewById(R.id.progressbar);
                        progressbar.setVisibility(View.VISIBLE);
                        // Tints the spinner white by multiplying its indeterminate drawable.
                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);
                        // The spinner position indexes this same list, because the adapter was
                        // built from it with the blank entry at 0. The request sends
                        // getPresenterId, not the user id used for filtering.
                        addQuestion = App.getEvent(getApplicationContext()).forwardQuestion(sharedPreferences.getString("api_key", ""), eventid, presentersArrayList.get(mySpinner.getSelectedItemPosition()).getPresenterId(), editText.getText().toString(), replyTo);
                        // Disabled until onResponse or onFailure re-enables it, so a second tap
                        // cannot send a duplicate request meanwhile.
                        ask.setEnabled(false);
                        addQuestion.enqueue(new Callback<ResponseResult>() {
                            @Override
                            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                try {
                                    // The progress bar is hidden and ask re-enabled before the
                                    // result is examined, so every response outcome restores the
                                    // button.
                                    progressbar.setVisibility(View.GONE);
                                    ask.setEnabled(true);
                                    if (response.code() == 200) {
                                        // Only a body code equal to "1000" after trimming counts
                                        // as success. Any other code shows the body's description.
                                        if (response.body().getCode().trim().equals("1000")) {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForwardQuestionActivity.this);
                                            alertDialog.setTitle(getResources().getString(R.string.success));
                                            alertDialog.setMessage(getResources().getString(R.string.question_success));
                                            // Non-cancelable, so the user must press OK. That
                                            // button's listener does nothing beyond the dismissal,
                                            // and the activity stays open afterwards.
                                            alertDialog.setCancelable(false);

                                            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });


                                            AlertDialog alert = alertDialog.create();
                                            // Applies the DialogAnimation style to the dialog
                                            // window before it is shown.
                                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                            alert.show();
                                        } else {
                                            try {
                                                // Shows the body's description, or "" if that key
                                                // is absent. Any failure reading the body shows the
                                                // generic questionfailed message instead.
                                                alertMessage(response.body().getDescription(), false);
                                            } catch (Exception es) {
                                                alertMessage(getResources().getString(R.string.questionfailed), false);
                                            }
                                        }
                                    } else {
                                        try {
                                            // For non-200 responses the error body is parsed as
                                            // JSON and its "errors" field is shown, or "" if that
                                            // field is absent. Example: {"errors":"Not allowed"}
                                            // shows "Not allowed". A body that is not JSON falls
                                            // back to questionfailed.
                                            alertMessage(new JSONObject(response.errorBody().string()).optString("errors", ""), false);

                                        } catch (Exception es) {
                                            alertMessage(getResources().getString(R.string.questionfailed), false);
                                        }
                                    }


                                } catch (Exception ignored) {

                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseResult> call, Throwable t) {
                                try {
                                    // On a network failure, restores the button and shows the
                                    // generic questionfailed message.
                                    progressbar.setVisibility(View.GONE);
                                    ask.setEnabled(true);
                                    alertMessage((getResources().getString(R.string.questionfailed)), false);

                                } catch (Exception ignored) {

                                }
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            });


        } catch (Exception ignored) {

        }

    }


    /**
     * Shows message in a non-cancelable dialog whose only button, OK, just dismisses it. Any
     * exception raised while building or showing the dialog is swallowed.
     */
    public void alertMessage(String message, Boolean close) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForwardQuestionActivity.this);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton(""+getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });


            AlertDialog alert = alertDialog.create();
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();

        } catch (Exception e) {
        }
    }

    /**
     * Required by MethodCallback; nothing here reacts to it.
     */
    @Override
    public void positionClicked(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Each field is non-null only once its request was started; for example, addQuestion
            // is set only after a valid ask tap.
            if (addQuestion != null) {
                addQuestion.cancel();
            }
            if (getEvent != null) {
                getEvent.cancel();
            }
            if (getPresenters != null) {
                getPresenters.cancel();
            }
        } catch (Exception ignoredException) {

        }
    }
}
