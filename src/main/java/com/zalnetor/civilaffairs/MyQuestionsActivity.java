/*
 * Shows the questions of one event in a RecyclerView with pull-to-refresh, loading them through a
 * Retrofit call from App.getUser(...).getQuestions with the stored "api_key" and the "eventid"
 * extra. onCreate sets up the toolbar, fonts and refresh layout, then starts the first load from a
 * posted runnable. onRefresh empties the list and issues a fresh call. Both loads share
 * questionsArrayList, which positionClicked reads to open ReplyListActivity, and the getQuestions
 * field, which onDestroy cancels. After each load ends, a "no content" text is shown if the list
 * is empty.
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

import com.zalnetor.civilaffairs.adapter.MyQuestionsAdapter;
import com.zalnetor.civilaffairs.model.Questions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MyQuestionsActivity extends AppCompatActivity implements MethodCallback,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filled from the launching intent's "eventid" extra in onCreate before any call is built;
     * stays empty if the intent has no extras.
     */
    String eventid="";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced rather than updated on each load, so positionClicked always indexes the same list
     * the current adapter was built with.
     */
    ArrayList<Questions> questionsArrayList=new ArrayList<>();
    /**
     * Holds the most recent call so onDestroy can cancel it; each refresh overwrites it with a new
     * call.
     */
    Call<ArrayList<Questions>> getQuestions;
    /**
     * Returns the support library's back arrow wrapped and tinted black, used for both the action
     * bar up indicator and the toolbar navigation icon.
     */
    private Drawable getColoredArrow() {

        Drawable back = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(back);
        if (back != null && wrapped != null) {
            back.mutate();

            DrawableCompat.setTint(wrapped,Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));

        }
        return wrapped;
    }
    /**
     * Rebuilds the layout manager, animator and adapter both before and after the request, each
     * time passing this activity as the adapter's MethodCallback so row taps reach
     * positionClicked.
     */
    @Override
    public void onRefresh() {
        try {
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            // Clearing the list and showing an empty adapter at once removes stale rows and their
            // click positions while the request runs.
            questionsArrayList=new ArrayList<>();
            MyQuestionsAdapter mAdapter = new MyQuestionsAdapter(getApplicationContext(), questionsArrayList,MyQuestionsActivity.this);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);


            // The no-content text stays hidden while loading and is decided again only when the
            // request ends.
            final TextView textView=findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A Retrofit call can be enqueued only once, so each refresh builds a new call rather
            // than reusing the one from onCreate.
            getQuestions = App.getUser(getApplicationContext()).getQuestions(sp.getString("api_key",""),eventid);
            getQuestions.enqueue(new retrofit2.Callback<ArrayList<Questions>>() {
                @Override
                public void onResponse(Call<ArrayList<Questions>> call, Response<ArrayList<Questions>> response) {
                    try {
                        // The spinner stops on every response, whatever its status code.
                        swipeRefreshLayout.setRefreshing(false);
                        switch (response.code()) {
                            case 200:

                                // Only status 200 replaces the list; any other code keeps the
                                // empty list set at the start of the refresh, so the no-content
                                // text appears.
                                questionsArrayList = response.body();

                                MyQuestionsAdapter mAdapter = new MyQuestionsAdapter(getApplicationContext(), questionsArrayList,MyQuestionsActivity.this);

                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(mAdapter);
                                break;

                        }
                        // E.g. a 200 with three questions hides the text, while a 404 leaves zero
                        // items and shows it.
                        if(questionsArrayList.size()>0)
                        {
                            textView.setVisibility(View.GONE);
                        }
                        else
                        {
                            textView.setVisibility(View.VISIBLE);
                        }

                    }  catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Questions>> call, Throwable t) {
                    try {
                        // On a network failure the list is usually still the one emptied at the
                        // start of this refresh, so the no-content text shows.
                        swipeRefreshLayout.setRefreshing(false);
                        if(questionsArrayList.size()>0)
                        {
                            textView.setVisibility(View.GONE);
                        }
                        else
                        {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }  catch (Exception e) {

                    }
                }
            });}
        catch(Exception ex)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_questions);
        try {

            // Toolbar setup has its own try, so a failure there does not stop the list from
            // loading.
            Toolbar mToolBar=findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);


                    // Up navigation just finishes this activity, returning to whatever launched
                    // it.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();


                        }
                    });
                    // Both toolbar titles are blanked so only the layout's own title view shows
                    // text.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");

                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception ex) {

                }
            }

            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                try {

                    eventid = extras.getString("eventid");}
                catch(Exception ex)
                {
                }

            }

            // Only the bold face is applied, to the title and to the no-content text.
            Typeface ReneBiederCamptonBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            TextView title=findViewById(R.id.title);
            title.setTypeface(ReneBiederCamptonBold);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Built here but enqueued only from the posted runnable below, after the refresh
            // layout is ready.
            getQuestions = App.getUser(getApplicationContext()).getQuestions(sp.getString("api_key",""),eventid);
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);




            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // The same color is given for all four progress stages, so the spinner never changes
            // color.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            // Pulling the list down calls onRefresh on this activity.
            swipeRefreshLayout.setOnRefreshListener(this);

            final TextView textView=findViewById(R.id.no_content_found);
            textView.setTypeface(ReneBiederCamptonBold);
            textView.setVisibility(View.GONE);

/*
* Showing Swipe Refresh animation on activity create
* As animation won't start on onCreate, post runnable is used
*/
            swipeRefreshLayout.post(new Runnable() {

                                        @Override

                                        public void run() {

                                            swipeRefreshLayout.setRefreshing(true);

                                            try {
                                                // This first load starts from the empty list set by
                                                // the field initializer, so its no-content logic
                                                // behaves like onRefresh's.
                                                getQuestions.enqueue(new retrofit2.Callback<ArrayList<Questions>>() {
                                                    @Override
                                                    public void onResponse(Call<ArrayList<Questions>> call, Response<ArrayList<Questions>> response) {
                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);

                                                            switch (response.code()) {
                                                                case 200:


                                                                    questionsArrayList = response.body();

                                                                    MyQuestionsAdapter mAdapter = new MyQuestionsAdapter(getApplicationContext(), questionsArrayList,MyQuestionsActivity.this);

                                                                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                                    recyclerView.setAdapter(mAdapter);
                                                                    break;

                                                            }
                                                            if(questionsArrayList.size()>0)
                                                            {
                                                                textView.setVisibility(View.GONE);
                                                            }
                                                            else
                                                            {
                                                                textView.setVisibility(View.VISIBLE);
                                                            }
                                                        }  catch (Exception e) {

                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ArrayList<Questions>> call, Throwable t) {
                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);
                                                            if(questionsArrayList.size()>0)
                                                            {
                                                                textView.setVisibility(View.GONE);
                                                            }
                                                            else
                                                            {
                                                                textView.setVisibility(View.VISIBLE);
                                                            }
                                                        }  catch (Exception e) {
                                                        }
                                                    }
                                                });
                                            } catch (Exception ex) {
                                                // If enqueuing itself throws, no callback will run,
                                                // so the spinner is stopped here.
                                                swipeRefreshLayout.setRefreshing(false);

                                            }
                                        }

                                    }

            );



        } catch (Exception ex) {

        }
    }

    @Override
    public void positionClicked(int position) {
        try {

            // position comes from MyQuestionsAdapter and indexes the list that adapter was built
            // with, which is this same field.
            Questions questions = questionsArrayList.get(position);
            // ReplyListActivity receives the question's author, picture, body and id as separate
            // extras.
            Intent intent = new Intent(getApplicationContext(), ReplyListActivity.class);
            intent.putExtra("userfullname",questions.getUserFullName());
            intent.putExtra("pictureurl",questions.getPictureUrl());
            intent.putExtra("body",questions.getBody());
            intent.putExtra("questionid",questions.getQuestionId());
            // Sent as one string: the Hijri date, a space, then the time.
            intent.putExtra("dateinterval",questions.getHijriDate()+" "+questions.getTime());
            startActivity(intent);
        }catch(Exception ex)
        {}
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();

        try {

            // Null only if onCreate failed before building the call; after a refresh this cancels
            // the refresh's call rather than the first one.
            if (getQuestions != null) {
                getQuestions.cancel();
            }


        }catch (Exception ex)
        {
        }

    }
}
