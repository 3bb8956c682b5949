/*
 * Fills a spinner with the event's presenters, leaving out the asking user and putting a prompt
 * entry first. When the user taps, it checks that the text is not blank and that a real presenter
 * is chosen, then posts the question and hands the result to SendCallback along with the progress
 * bar and the button. Both calls are kept in fields so onDestroy can cancel whichever is still
 * pending. The tap handler looks up the presenter by spinner position in the same list the adapter
 * was built from.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.civilaffairs.adapter.QuestionPresenterAdapter;
import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for asking one of an event's presenters a question. EventDetailsFragment starts it with
 * the extras "eventid", "eventTitle", "subtitle" and "presenterid"; the last one holds the signed-in
 * user's id, so a presenter of the event does not get himself offered in the list. The question is
 * sent with Event/Question/Add.
 */
public class AskQuestionActivity extends AppCompatActivity implements MethodCallback {

    /**
     * Always replaced as a whole and handed to a new adapter at the same moment, so a spinner
     * position indexes this list directly.
     */
    ArrayList<Presenters> presentersArrayList = new ArrayList<>();
    String eventid = "";
    String eventTitle = "";
    String subtitle = "";
    /**
     * Set from the "presenterid" extra and compared with each presenter's user id. If it is empty,
     * no presenter is left out.
     */
    String userid = "";
    /**
     * Both calls are kept only so that onDestroy can cancel them.
     */
    Call<ResponseResult> addQuestion;
    Call<ArrayList<Presenters>> getPresenters;

    /**
     * Returns the toolbar back arrow tinted black. Each call builds a new wrapper.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && wrapped != null) {
            // mutate() gives this drawable its own state, so the black tint does not spread to
            // other users of the same resource.
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            // The colour state list applies the same black in every view state, overriding the
            // single tint set just above.
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.askquestion);
        // Any exception here is swallowed, so a missing view leaves the screen partly set up
        // instead of crashing.
        try {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                // A separate try, so a failure while setting up the action bar still lets the
                // fonts and the form be set up below.
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AskQuestionActivity.this.finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // getColoredArrow is called twice, so the up indicator and the navigation icon
                    // each get their own wrapper.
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

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    // Bundle.getString with a default returns that default when the key is missing
                    // or maps to null, so these fields are never null.
                    eventid = extras.getString("eventid", "");
                    eventTitle = extras.getString("eventTitle", "");
                    subtitle = extras.getString("subtitle", "");
                    userid = extras.getString("presenterid", "");
                } catch (Exception ignored) {
                }
            }

            eventtitle.setText(eventTitle);
            subtitle1.setText(subtitle);

            final Spinner mySpinner = findViewById(R.id.spinner);
            final EditText editText = findViewById(R.id.comment_followup);
            editText.setTypeface(typeBook);

            // An empty adapter until the presenters arrive.
            mySpinner.setAdapter(new QuestionPresenterAdapter(getApplicationContext(), presentersArrayList));

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The request starts at once with the stored "api_key", or "" if none is stored. Its
            // callback runs on the main thread through App's callback executor.
            getPresenters = App.getEvent(getApplicationContext()).presenter(sharedPreferences.getString("api_key", ""), eventid, "+position");
            getPresenters.enqueue(new Callback<ArrayList<Presenters>>() {
                @Override
                public void onResponse(Call<ArrayList<Presenters>> call, Response<ArrayList<Presenters>> response) {
                    try {
                        // On a non-200 reply or an empty body the empty adapter stays, so any tap
                        // is refused with presenter_required.
                        if (response.code() == 200 && response.body() != null) {
                            ArrayList<Presenters> list = new ArrayList<>();
                            // Both ids are trimmed before they are compared. Example: userid "42 "
                            // matches a presenter whose user id is "42", and that presenter is
                            // skipped.
                            for (Presenters presenters : response.body()) {
                                // The asker is left out when he is one of the event's presenters.
                                if (presenters.getUserId() != null && userid != null
                                        && !userid.trim().equals("")
                                        && presenters.getUserId().trim().equals(userid.trim())) {
                                    continue;
                                }
                                list.add(presenters);
                            }
                            // First entry is the "no selection" prompt, so position 0 is never a
                            // real presenter.
                            if (list.size() > 0) {
                                // The prompt is added only when at least one presenter remains. If
                                // the asker is the event's only presenter, the list stays empty
                                // and has no prompt.
                                Presenters prompt = new Presenters();
                                prompt.setUserFullName(getResources().getString(R.string.ask_choose_presenter));
                                list.add(0, prompt);
                            }
                            // Setting a new adapter returns the spinner's selection to position 0,
                            // which is the prompt.
                            presentersArrayList = list;
                            mySpinner.setAdapter(new QuestionPresenterAdapter(getApplicationContext(), presentersArrayList));
                        }
                    } catch (Exception ignored) {
                    }
                }

                // A failed load is ignored; the list stays empty and the tap handler reports
                // presenter_required.
                @Override
                public void onFailure(Call<ArrayList<Presenters>> call, Throwable t) {
                }
            });

            final RelativeLayout ask = findViewById(R.id.ask);
            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Whitespace-only text is rejected. Text that passes is sent as typed,
                        // without trimming.
                        if (editText.getText() == null || editText.getText().toString().trim().equals("")) {
                            SendCallback.alert(AskQuestionActivity.this, getResources().getString(R.string.question_required), false);
                            return;
                        }
                        // Position 0 is the prompt, and an empty spinner reports -1, so "<= 0"
                        // rejects both. Example: three presenters give a list of four, and only
                        // positions 1 to 3 pass.
                        if (presentersArrayList.size() == 0 || mySpinner.getSelectedItemPosition() <= 0) {
                            SendCallback.alert(AskQuestionActivity.this, getResources().getString(R.string.presenter_required), false);
                            return;
                        }
                        final ProgressBar progressbar = findViewById(R.id.progressbar);
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                        // Safe to index by position because the adapter was built from this same
                        // list.
                        String presenterId = presentersArrayList.get(mySpinner.getSelectedItemPosition()).getPresenterId();
                        addQuestion = App.getEvent(getApplicationContext()).addQuestion(sharedPreferences.getString("api_key", ""),
                                eventid, presenterId, editText.getText().toString());
                        // One tap sends one question; both callbacks enable it again.
                        ask.setEnabled(false);
                        // SendCallback gets the progress bar and the button so it can reset them,
                        // plus the success and failure messages to show.
                        addQuestion.enqueue(new SendCallback(AskQuestionActivity.this, progressbar, ask, R.string.question_success, R.string.questionfailed));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Required by MethodCallback; this screen takes no action.
     */
    @Override
    public void positionClicked(int position) {
    }

    /**
     * Cancelling an enqueued Retrofit call sends it to onFailure instead of onResponse. For the
     * presenters call that callback is empty, so it does not touch the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (addQuestion != null) {
                addQuestion.cancel();
            }
            if (getPresenters != null) {
                getPresenters.cancel();
            }
        } catch (Exception ignored) {
        }
    }
}
