/*
 * Lets the user post a reply to a question on an event. The event, the presenter and the reply
 * target arrive as intent extras. The presenter becomes the only spinner entry, and the event
 * title and subtitle are then refreshed from the server. Tapping the ask area checks the text,
 * sends it with the stored API key and keeps that area disabled until the request returns. Both
 * Retrofit calls are kept in fields so onDestroy can cancel them, and alertMessage reports each
 * outcome in a dialog.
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
 * Implements MethodCallback only to satisfy the interface; the callback does nothing here.
 */
public class ReplyQuestionActivity extends AppCompatActivity implements MethodCallback {
    /**
     * Start as empty strings, but onCreate overwrites each with extras.getString, which yields
     * null for any key the intent lacks.
     */
    String eventid, eventTitle, subtitle, presenterid, name, pic, replyTo;
    ArrayList<Presenters> presentersArrayList;
    /**
     * Held so onDestroy can cancel a request still in flight; each stays null until its request is
     * built.
     */
    Call<ResponseResult> addQuestion;
    Call<ArrayList<Events>> getEvent;

    public ReplyQuestionActivity() {
        super();
        eventid = "";
        eventTitle = "";
        subtitle = "";
        presenterid = "";
        name = "";
        pic = "";
        replyTo = "";
        presentersArrayList = new ArrayList<Presenters>();
    }

    /**
     * Loads the support library back arrow, wraps it for tinting and tints it black; mutate gives
     * the drawable its own state so the tint does not carry over to other copies loaded from the
     * same resource.
     */
    private Drawable getColoredArrow() {
        Drawable upArrow = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapDrawable = DrawableCompat.wrap(upArrow);

        if (upArrow != null && wrapDrawable != null) {
            upArrow.mutate();
            DrawableCompat.setTint(wrapDrawable, Color.BLACK);
            DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(Color.BLACK));
        }

        return wrapDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply1);
        // Any exception in setup is swallowed here, so everything after the failing step,
        // including the ask click handler, is skipped without a crash.
        try {
            Toolbar mToolBar = this.findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    this.setSupportActionBar(mToolBar);
                    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    this.getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReplyQuestionActivity.this.finish();
                        }
                    });
                    // Both titles are cleared so the toolbar shows only the arrow; the event text
                    // goes into the layout's own views.
                    mToolBar.setTitle("");
                    this.getSupportActionBar().setTitle("");
                    // getColoredArrow is called twice, so the action bar indicator and the
                    // navigation icon each get their own wrapped drawable.
                    this.getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception e) {
                }
            }

            TextView sendLabel = findViewById(R.id.adk);

            // createFromAsset throws if a font file is missing, and that would end setup through
            // the outer catch.
            Typeface typeBold = Typeface.createFromAsset(this.getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBookItalic = Typeface.createFromAsset(this.getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");

            Typeface typeBook = Typeface.createFromAsset(this.getAssets(), "Rene.Bieder_Campton.Book.otf");

            TextView title = this.findViewById(R.id.title);
            TextView eventTitleView = this.findViewById(R.id.eventitle);
            TextView subtitleView = this.findViewById(R.id.subtitle);

            title.setTypeface(typeBold);
            sendLabel.setTypeface(typeBold);
            eventTitleView.setTypeface(typeBold);
            subtitleView.setTypeface(typeBookItalic);

            // Keys are read exactly as written, including the mixed-case "presenterId"; a missing
            // key leaves that field null.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                try {
                    this.eventid = extras.getString("eventid");
                    this.eventTitle = extras.getString("eventtitle");
                    this.subtitle = extras.getString("subtitle");
                    this.presenterid = extras.getString("presenterId");
                    this.name = extras.getString("name");
                    this.pic = extras.getString("pic");
                    this.replyTo = extras.getString("replyTo");
                } catch (Exception e2) {
                }
            }


            final Spinner mySpinner = this.findViewById(R.id.spinner);
            EditText editText = this.findViewById(R.id.comment_followup);

            editText.setTypeface(typeBook);


            // The values from the extras are shown at once; the event request below replaces them
            // only on a usable reply.
            eventTitleView.setText(eventTitle);
            subtitleView.setText(subtitle);

            // The API key comes from default shared preferences; "" is sent when none is stored.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            // The spinner holds exactly one entry, built from name and pic; presenterid is not
            // stored in it, because the request reads the field directly.
            Presenters presenter = new Presenters();
            presenter.setUserFullName(this.name);
            presenter.setPresenterImageURL(this.pic);
            this.presentersArrayList.add(presenter);
            QuestionPresenterAdapter presenterAdapter =
                    new QuestionPresenterAdapter(this.getApplicationContext(), presentersArrayList);
            mySpinner.setAdapter(presenterAdapter);


            // Loads the event by eventid; the three trailing arguments are fixed strings passed as
            // they are.
            getEvent = App.getEvent(this.getApplicationContext()).event(sharedPreferences.getString("api_key", ""),
                    this.eventid, "0", "100000", "N");
            getEvent.enqueue(new Callback<ArrayList<Events>>() {


                @Override
                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                    try {
                        // Only HTTP 200 is used, and only the first element is read; an empty list
                        // or null body throws into the catch and the extras text stays.
                        if (response.code() == 200) {
                            eventTitle = response.body().get(0).getTitle();
                            subtitle = response.body().get(0).getSubtitle();

                            eventTitleView.setText(eventTitle);
                            subtitleView.setText(subtitle);
                        }
                    } catch (Exception e2) {
                    }
                }

                // On a network failure the text from the extras simply remains.
                @Override
                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                }
            });

            RelativeLayout ask = this.findViewById(R.id.ask);
            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {


                        // Whitespace-only input counts as empty: "   " trims to "" and shows the
                        // question_required alert instead of sending.
                        if (editText.getText() != null && !editText.getText().toString().trim().equals("")) {

                            final ProgressBar progressbar = findViewById(R.id.progressbar);
                            progressbar.setVisibility(View.VISIBLE);
                            // Tints the indeterminate spinner white with a MULTIPLY filter.
                            progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                            // The untrimmed text is sent, together with the event, the presenter
                            // and the reply target taken from the extras.
                            addQuestion = App.getEvent(getApplicationContext()).replyQuestion(sharedPreferences.getString("api_key", ""), eventid,
                                    presenterid, editText.getText().toString(), replyTo);


                            // Disabling the ask area blocks duplicate submissions until onResponse
                            // or onFailure turns it back on.
                            ask.setEnabled(false);

                            addQuestion.enqueue(new Callback<ResponseResult>() {
                                @Override
                                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {

                                    try {
                                        // The progress bar is hidden and the button re-enabled
                                        // before the result is checked, so the user can retry
                                        // after any reply.
                                        progressbar.setVisibility(View.GONE);
                                        ask.setEnabled(true);

                                        // Success needs both HTTP 200 and a body code equal to
                                        // "1000" after trimming; a 200 whose body or code is null
                                        // throws into the outer catch, so no dialog appears.
                                        if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {

                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReplyQuestionActivity.this);
                                            alertDialog.setTitle(getResources().getString(R.string.success));
                                            alertDialog.setMessage(getResources().getString(R.string.question_success));
                                            // The dialog cannot be cancelled; OK only dismisses
                                            // it, and the activity stays open.
                                            alertDialog.setCancelable(false);
                                            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                            AlertDialog alert = alertDialog.create();
                                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                            alert.show();

                                        } else {
                                            // The error body is parsed as JSON and its "errors"
                                            // value is shown, or an empty message if that value is
                                            // absent; a 200 with another code has no error body,
                                            // so the parse throws and the generic questionfailed
                                            // text is shown instead.
                                            String errors="";
                                            try {
                                                errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                                alertMessage(errors, false);
                                            } catch (Exception e) {
                                                alertMessage(getResources().getString(R.string.questionfailed), false);
                                            }

                                        }

                                    } catch (Exception e2) {
                                    }

                                }

                                @Override
                                public void onFailure(Call<ResponseResult> call, Throwable t) {
                                    // A transport failure restores the controls and shows the
                                    // generic failure message.
                                    try {
                                        progressbar.setVisibility(View.GONE);
                                        ask.setEnabled(true);
                                        alertMessage(getResources().getString(R.string.questionfailed), false);
                                    } catch (Exception e2) {
                                    }

                                }
                            });


                        } else {
                            alertMessage("" + getResources().getString(R.string.question_required), false);
                        }

                    } catch (Exception e) {

                    }


                }
            });


        } catch (Exception e) {
        }
    }


    /**
     * Builds a non-cancelable dialog with the given message and an OK button that only dismisses
     * it; a failure such as a null window is swallowed.
     */
    public void alertMessage(String message, final Boolean close) {
        try {
            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialog.setMessage(message);

            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            android.support.v7.app.AlertDialog alert = alertDialog.create();

            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            alert.show();
        } catch (Exception e2) {
        }
    }

    /**
     * Needed by MethodCallback; nothing on this screen uses positions.
     */
    @Override
    public void positionClicked(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels whichever requests were started; a field that is still null is skipped.
            if (addQuestion != null) addQuestion.cancel();
            if (getEvent != null) getEvent.cancel();
        } catch (Exception e) {
        }
    }
}
