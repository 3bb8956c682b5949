/*
 * Shows the polls of one event in a list and lets the user vote on them. onCreate reads the event
 * id, presenter id and poll id from the launching intent, builds a Retrofit call for the event's
 * polls with the API key kept in default shared preferences, and enqueues it from a runnable
 * posted to the swipe layout. A pull-to-refresh runs loadPolls, which builds a fresh call and
 * repeats the fetch. Each 200 response replaces pollsArrayList and installs a new PollAdapter, and
 * taps come back through positionClicked, which shows a single-choice vote dialog. A vote answered
 * with code 1000 or 1001 reloads the list.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.civilaffairs.adapter.PollAdapter;
import com.zalnetor.civilaffairs.model.Choices;
import com.zalnetor.civilaffairs.model.Poll;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollsActivity extends AppCompatActivity implements MethodCallback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set from the launching intent. Bundle.getString returns null when the extra is absent, so
     * this may be null as well as blank, and in both cases no poll call is built from it.
     */
    String eventid = "";
    /**
     * The current poll fetch. A Retrofit Call can be enqueued only once, so onCreate and loadPolls
     * each build a new one before enqueueing, and onDestroy cancels whichever one this field holds
     * last.
     */
    Call<ArrayList<Poll>> getPolls;
    private SwipeRefreshLayout swipeRefreshLayout;
    String presenterid = "";
    /**
     * Poll to jump to after the first load. Only the callback in onCreate reads it, so a refresh
     * does not scroll or reopen the vote dialog.
     */
    String pollid = "";

    /**
     * Builds the toolbar back arrow tinted black. mutate() gives the drawable its own state so the
     * tint does not spread to other users of the same resource. getDrawable returns a new instance
     * on each call, so the action bar and the toolbar get separate copies.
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
     * Called by the swipe layout after a pull gesture, which has already shown the spinner; the
     * callbacks in loadPolls hide it when the call ends.
     */
    @Override
    public void onRefresh() {
        try {
            loadPolls();
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the polls. The list is first swapped for an empty one behind a fresh adapter, so old
     * rows disappear while the request runs, and a failed or non-200 call then finds an empty list
     * and shows the empty label.
     */
    public void loadPolls(){
        try {
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            pollsArrayList = new ArrayList<>();
            PollAdapter adapter = new PollAdapter(PollsActivity.this, getApplicationContext(), pollsArrayList,
                    PollsActivity.this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // eventid is not changed after onCreate, so a blank id here means getPolls was never
            // built and is still null.
            if (eventid != null && !eventid.trim().equals("")) {
                getPolls = App.getEvent(getApplicationContext()).
                        eventPolls(sharedPreferences.getString("api_key", ""), eventid);
            }
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            getPolls.enqueue(new Callback<ArrayList<Poll>>() {
                @Override
                public void onResponse(Call<ArrayList<Poll>> call, Response<ArrayList<Poll>> response) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        // Only a 200 replaces the list; any other status keeps the empty list set
                        // above, so the label becomes visible. If body() is null, size() throws
                        // and the catch leaves the label hidden, as set before the call.
                        if (response.code() == 200) {
                            pollsArrayList = response.body();
                            PollAdapter adapter = new PollAdapter(PollsActivity.this, getApplicationContext(), pollsArrayList,
                                    PollsActivity.this);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }
                        if (pollsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Poll>> call, Throwable t) {
                    // On a network failure the list is still the empty one set at the start of
                    // loadPolls, so the label is shown.
                    swipeRefreshLayout.setRefreshing(false);
                    if (pollsArrayList.size() > 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when enqueue throws, for example when no event id was given and getPolls
            // is null. As on the first load, the spinner is stopped and the empty label decided.
            swipeRefreshLayout.setRefreshing(false);
            findViewById(R.id.no_content_found).setVisibility(pollsArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets up the toolbar, reads the intent extras, builds the first poll call and starts it from
     * a posted runnable. All of it sits in one try, so an exception at any step skips every later
     * step, including the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boll);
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
                    // Both toolbar titles are blanked; the heading shown is the separate title
                    // TextView styled below.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception e) {

                }
            }
            Bundle extras = null;
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);
            extras = getIntent().getExtras();
            // Each extra is read in its own try, so one failing read does not stop the others.
            if (extras != null) {
                try {
                    eventid = extras.getString("eventid");
                } catch (Exception e) {

                }
                try {
                    presenterid = extras.getString("presenterid");
                } catch (Exception e) {

                }
                try {
                    pollid = extras.getString("pollid");
                } catch (Exception e) {

                }

            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Same check as in loadPolls; with a missing or blank event id getPolls stays null,
            // and the first fetch ends in the catch inside the posted runnable.
            if (eventid!=null && !eventid.trim().equals("")) {
                getPolls = App.getEvent(getApplicationContext()).
                        eventPolls(sharedPreferences.getString("api_key", ""), eventid);
            }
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
            // spinner is switched on and the first fetch started once the layout is attached.
            swipeRefreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            try {
                                getPolls.enqueue(new Callback<ArrayList<Poll>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<Poll>> call, Response<ArrayList<Poll>> response) {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                            // Same handling as in loadPolls, except that a 200
                                            // also looks for the poll named by pollid.
                                            if (response.code() == 200) {
                                                pollsArrayList = response.body();
                                                PollAdapter adapter = new PollAdapter(PollsActivity.this, getApplicationContext(), pollsArrayList,
                                                        PollsActivity.this);
                                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                                recyclerView.setLayoutManager(mLayoutManager);
                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                recyclerView.setAdapter(adapter);
                                                // Jump to the requested poll and open its vote dialog if results are not shown yet
                                                if(pollid!=null && !pollid.trim().equals("")) {
                                                    // pollIndex is the list index of the poll being checked.
                                                    // The loop does not stop at a match, so with
                                                    // duplicate ids the last match decides the scroll
                                                    // position, and each unanswered match opens a
                                                    // dialog.
                                                    int pollIndex = 0;
                                                    for (Poll poll:pollsArrayList){
                                                        // Only the server's id is trimmed, so the pollid
                                                        // extra must match it without surrounding spaces.
                                                        if (poll.getPollId().trim().equals(pollid)) {
                                                            recyclerView.scrollToPosition(pollIndex);
                                                            if (!poll.getShowResult()) {
                                                                // positionClicked looks the poll up by this same
                                                                // index in pollsArrayList, which now holds the new
                                                                // response.
                                                                positionClicked(pollIndex);
                                                            }
                                                        }
                                                        pollIndex++;
                                                    }
                                                }
                                            }
                                            // A non-200 response leaves the list from before this
                                            // load, the initial empty one on a first load, so the
                                            // label is shown.
                                            if (pollsArrayList.size() > 0) {
                                                textView.setVisibility(View.GONE);
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ArrayList<Poll>> call, Throwable t) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (pollsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Reached when enqueue throws, for example when no event id was
                                // given and getPolls is null. The spinner is stopped and the
                                // empty label is shown.
                                swipeRefreshLayout.setRefreshing(false);
                                if (pollsArrayList.size() > 0) {
                                    textView.setVisibility(View.GONE);
                                } else {
                                    textView.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
            );
        } catch (Exception e) {

        }
    }

    /**
     * Shared by the load callbacks, loadPolls and positionClicked. It is replaced rather than
     * edited on each load, and positionClicked indexes into whatever list was stored here last.
     */
    ArrayList<Poll> pollsArrayList = new ArrayList<>();
    /**
     * Index of the row picked in the open vote dialog, kept as a string; empty means nothing has
     * been picked.
     */
    String selectedChoice = "";

    /**
     * Opens the vote dialog for the poll at position. An out-of-range position makes get() throw,
     * and the catch ends the method without a dialog.
     */
    @Override
    public void positionClicked(int position) {
        try {
            final Poll poll = pollsArrayList.get(position);
            if (pollsArrayList.size() > 0) {
                if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

                }
                // Prefixing with an empty string turns a null value into the text "null" instead
                // of passing null to the dialog.
                String ok = "" + getResources().getString(android.R.string.ok);
                String question = "" + pollsArrayList.get(position).getQuestionBody();
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                // One dialog row per choice, in the order of getChoices(), so the clicked row
                // index is also the index of the choice.
                String[] choiceBodies = new String[poll.getChoices().size()];
                boolean[] selectedItems = new boolean[poll.getChoices().size()];
                for (int i = 0; i < choiceBodies.length; i++) {
                    choiceBodies[i] = "" + poll.getChoices().get(i).getChoiceBody();
                    selectedItems[i] = poll.getChoices().get(i).getSelected();
                }
                // Cleared on each open so a pick from an earlier dialog is not sent when OK is
                // pressed without a new pick.
                selectedChoice = "";
                // -1 opens the dialog with no row checked.
                alertBuilder.setSingleChoiceItems(choiceBodies, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedChoice = "" + which;
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int ii) {
                        try {
                            // With nothing picked, parseInt("") throws NumberFormatException and
                            // the catch drops the vote; the dialog still closes. Both ids come
                            // from the picked choice, not from the poll object.
                            String choiceId = poll.getChoices().get(Integer.parseInt(selectedChoice)).getChoiceid();
                            String pollId = poll.getChoices().get(Integer.parseInt(selectedChoice)).getPollId();
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            Call<ResponseResult> vote = App.getEvent(getApplicationContext()).
                                    vote(sharedPreferences.getString("api_key", ""), choiceId, pollId);
                            vote.enqueue(new Callback<ResponseResult>() {
                                @Override
                                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                    try {
                                        if (response.code() == 200) {
                                            // Codes 1000 and 1001 both reload the list; any other
                                            // code, a non-200 status or a network failure leaves
                                            // the list as it is.
                                            if (response.body().getCode().trim().equals("1000")) {
                                                // loadPolls does not turn the spinner on itself, so it
                                                // is set here before the reload.
                                                swipeRefreshLayout.setRefreshing(true);
                                                loadPolls();
                                            } else if (response.body().getCode().trim().equals("1001")) {
                                                swipeRefreshLayout.setRefreshing(true);
                                                loadPolls();
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseResult> call, Throwable t) {

                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }).setCancelable(true).setTitle(question).create().show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Cancels the current poll fetch when the screen is destroyed. A vote call lives only in its
     * dialog listener and is not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (getPolls != null) {
                getPolls.cancel();
            }
        } catch (Exception e) {

        }
    }

}
