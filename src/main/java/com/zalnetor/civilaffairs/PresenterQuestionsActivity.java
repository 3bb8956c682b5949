/*
 * Lists the questions of one event, fetched by event id, with pull-to-refresh, and routes row
 * actions to three other screens. onCreate reads presenterid and eventid from the launching
 * intent, sets up the toolbar and posts the first fetch. onRefresh empties the list, attaches a
 * fresh adapter and sends a new Call. Both paths replace questionsArrayList on a 200 reply and
 * show the no-content text when it is empty. eventClicked, openUrl and openPresenter each get a
 * row index as text, parse it, and copy that question's fields and presenterid into an intent.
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

import com.zalnetor.civilaffairs.adapter.PresenterQuestionAdapter;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Questions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself as the Methods listener to every PresenterQuestionAdapter it creates, and as the
 * refresh layout's listener.
 */
public class PresenterQuestionsActivity extends AppCompatActivity implements Methods, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Latest questions Call; onCreate creates the first one, and each onRefresh cancels and
     * replaces it.
     */
    Call<ArrayList<Questions>> getQuestions;
    /**
     * Read from the intent extras in onCreate without defaults, so each becomes null if its extra
     * is missing but the extras bundle exists. eventid is the only request value besides the api
     * key.
     */
    String eventid ="", presenterid="";
    /**
     * Backing list for the adapter. The click handlers index into it, so it must be the list the
     * current adapter was built from.
     */
    ArrayList<Questions> questionsArrayList = new ArrayList<Questions>();

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds a black back arrow for the toolbar. mutate() gives d its own state, so tinting does
     * not change other users of the same resource. The tint and the tint list are both black, so
     * every view state draws black. Each call loads a new drawable, so the action bar and the
     * navigation icon each get their own.
     */
    private Drawable getColoredArrow()
    {
        Drawable d= getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrappedDrawable = DrawableCompat.wrap(d);

        if(d!= null && wrappedDrawable!=null)
        {
            d.mutate();
            DrawableCompat.setTint(wrappedDrawable,Color.BLACK);
            DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(Color.BLACK));
        }

        return wrappedDrawable;
    }

    @Override
    public void onRefresh() {
        try
        {
            // Looked up again because onCreate's recyclerView is a local there; the callbacks
            // below capture this local instead.
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            // Emptying the list and attaching an empty adapter first clears the old rows. A click
            // during the reload then finds no element, and the handler's catch drops it.
            questionsArrayList = new ArrayList<Questions>();

            PresenterQuestionAdapter adapter = new PresenterQuestionAdapter(this, questionsArrayList,this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            final TextView textView = findViewById(R.id.no_content_found);

            textView.setVisibility(View.GONE);

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            // Questions are fetched by eventid only. presenterid is passed on to the next screens
            // and is not part of this request. The earlier Call is cancelled before the field is
            // overwritten, so onDestroy is left with only the latest one.
            if(getQuestions!=null)
                getQuestions.cancel();
            getQuestions = App.getPresenter( getApplicationContext()).
                    getQuestions(sharedPreferences.getString("api_key", ""),eventid);

            getQuestions.enqueue(new Callback<ArrayList<Questions>>() {
                @Override
                public void onResponse(Call<ArrayList<Questions>> call, Response<ArrayList<Questions>> response) {

                    try
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        // A non-200 reply leaves the emptied list in place, so the no-content text
                        // shows.
                        if (response.code() == 200) {
                            questionsArrayList = response.body();
                            PresenterQuestionAdapter adapter = new PresenterQuestionAdapter(PresenterQuestionsActivity.this, questionsArrayList,PresenterQuestionsActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }

                        // If a 200 carries a null body, size() throws here. The catch leaves the
                        // text hidden, with the spinner already stopped.
                        if (questionsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }

                @Override
                public void onFailure(Call<ArrayList<Questions>> call, Throwable t) {
                    // A call cancelled by a newer refresh leaves that refresh's spinner alone.
                    if (call.isCanceled()) {
                        return;
                    }
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        if (questionsArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }
            });

        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the try, so the views looked up below exist even if toolbar setup fails.
        setContentView(R.layout.my_questions);

        try
        {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            // Toolbar setup has its own try, so a failure there does not stop the list from
            // loading.
            if(mToolBar!= null)
            {
                try
                {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    // The navigation click calls finish() directly, so the up arrow closes this
                    // screen rather than going through options-menu handling.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Both toolbar titles are blanked; the screen's heading comes from the
                    // separate title TextView set below.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                }
                catch (Exception e)
                {

                }
            }



            Bundle extras = getIntent().getExtras();
            if(extras != null)
            {
                try {
                    // getString without a default returns null when the key is absent.
                    presenterid = extras.getString("presenterid");
                }
                catch (Exception e)
                {

                }



                try {
                    eventid = extras.getString("eventid");
                }
                catch (Exception e)
                {

                }
            }


            // The bold face is applied to both the heading and the no-content text.
            Typeface type = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");


            TextView title = findViewById(R.id.title);
            title.setTypeface(type);
            title.setText(getResources().getString(R.string.presenterquestions));

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            // Built once here for the first load. eventid must already be read above, because its
            // value goes into this Call.
            getQuestions = App.getPresenter( getApplicationContext()).
                    getQuestions(sharedPreferences.getString("api_key", ""),eventid);

            final RecyclerView recyclerView = findViewById(R.id.recycler_view);

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);

            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(type);
            textView.setVisibility(View.GONE);

            // Posting runs the first load after layout, so the spinner shows while the request
            // runs.
            swipeRefreshLayout.post(
                new Runnable() {
                @Override
                public void run() {
                swipeRefreshLayout.setRefreshing(true);

                try {


                    getQuestions.enqueue(new Callback<ArrayList<Questions>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Questions>> call, Response<ArrayList<Questions>> response) {

                            try
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                if (response.code() == 200) {
                                    questionsArrayList = response.body();
                                    PresenterQuestionAdapter adapter = new PresenterQuestionAdapter(PresenterQuestionsActivity.this, questionsArrayList,PresenterQuestionsActivity.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                }

                                if (questionsArrayList.size() > 0) {
                                    textView.setVisibility(View.GONE);
                                } else {
                                    textView.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception e)
                            {

                            }

                        }

                        @Override
                        public void onFailure(Call<ArrayList<Questions>> call, Throwable t) {

                            try {
                                swipeRefreshLayout.setRefreshing(false);
                                if (questionsArrayList.size() > 0) {
                                    textView.setVisibility(View.GONE);
                                } else {
                                    textView.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception e)
                            {

                            }

                        }
                    });


                }
                catch (Exception e)
                {
                    // If enqueue throws (for example on a Call that was already enqueued), no
                    // callback will run, so the spinner is stopped here instead.
                    swipeRefreshLayout.setRefreshing(false);

                }


                }
            }
            );
        }
        catch (Exception e)
        {

        }



    }

    /**
     * Opens the reply list for a question. The Events value is used as a carrier: its description
     * must hold a decimal row index, so "2" selects questionsArrayList.get(2). Non-numeric text or
     * an index past the end throws, and the tap is dropped. Its category name, address, title,
     * subtitle and category id fill the userfullname, pictureurl, body, dateinterval and
     * questionid extras.
     */
    @Override
    public void eventClicked(Events events) {

        try
        {

            Intent intent = new Intent(getApplicationContext(), ReplyListActivity.class);

            intent.putExtra("userfullname", events.getCategoryName());
            intent.putExtra("pictureurl", events.getAddress());

            int pos = Integer.parseInt(events.getDescription());

            intent.putExtra("eventid", questionsArrayList.get(pos).getEventId());
            intent.putExtra("eventtitle", questionsArrayList.get(pos).getEventTitle());
            intent.putExtra("subtitle", questionsArrayList.get(pos).getSubtitle());
            intent.putExtra("name", questionsArrayList.get(pos).getUserFullName());
            intent.putExtra("pic", questionsArrayList.get(pos).getProfilePicture());
            intent.putExtra("replyTo", questionsArrayList.get(pos).getQuestionId());

            intent.putExtra("body", events.getTitle());
            intent.putExtra("dateinterval", events.getSubtitle());
            intent.putExtra("questionid", events.getCategoryId());
            // Marks the reply list as opened from the presenter flow. presenterid is passed as it
            // is, so it can be null here.
            intent.putExtra("frompresenters","Y");
            intent.putExtra("presenterid",presenterid);

            startActivity(intent);
        }
        catch (Exception e)
        {

        }

    }

    /**
     * The argument is parsed as a decimal row index, and that question's ids and poster details
     * are sent to the forward-question screen. A bad index or non-numeric text drops the call.
     */
    @Override
    public void openUrl(String url) {

        try
        {
            int pos = Integer.parseInt(url);

            Intent intent = new Intent(getApplicationContext(), ForwardQuestionActivity.class);

            // Concatenating with "" turns a null presenterid into the text "null", unlike
            // eventClicked, which passes presenterid unchanged.
            intent.putExtra("presenterId",""+presenterid);
            intent.putExtra("eventid", questionsArrayList.get(pos).getEventId());
            intent.putExtra("eventtitle", questionsArrayList.get(pos).getEventTitle());
            intent.putExtra("subtitle", questionsArrayList.get(pos).getSubtitle());
            intent.putExtra("name", questionsArrayList.get(pos).getUserFullName());
            intent.putExtra("pic", questionsArrayList.get(pos).getProfilePicture());
            intent.putExtra("replyTo", questionsArrayList.get(pos).getQuestionId());

            startActivity(intent);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Same index parsing and the same extras as openUrl; only the target screen differs, here the
     * reply-question screen.
     */
    @Override
    public void openPresenter(String presenter) {
        try
        {

            int pos = Integer.parseInt(presenter);

            Intent intent = new Intent(getApplicationContext(), ReplyQuestionActivity.class);

            intent.putExtra("presenterId",""+presenterid);
            intent.putExtra("eventid", questionsArrayList.get(pos).getEventId());
            intent.putExtra("eventtitle", questionsArrayList.get(pos).getEventTitle());
            intent.putExtra("subtitle", questionsArrayList.get(pos).getSubtitle());
            intent.putExtra("name", questionsArrayList.get(pos).getUserFullName());
            intent.putExtra("pic", questionsArrayList.get(pos).getProfilePicture());
            intent.putExtra("replyTo", questionsArrayList.get(pos).getQuestionId());

            startActivity(intent);

        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try
        {
            // Cancelling sends a pending enqueued call to onFailure. The onRefresh callback
            // returns early for cancelled calls, while the first-load callback just stops the
            // spinner inside its try.
            if(getQuestions!=null)
                getQuestions.cancel();
        }
        catch (Exception e)
        {

        }

    }


}
