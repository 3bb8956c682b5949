/*
 * Shows one question followed by its replies in a RecyclerView inside a SwipeRefreshLayout, with
 * the question's values taken from the launching Intent's extras. onCreate reads the extras,
 * styles the toolbar, builds a Retrofit call keyed by the stored api_key and questionid, and posts
 * a task that starts the spinner and enqueues that call. A pull-to-refresh runs onRefresh instead,
 * which builds a fresh call. Each fetch outcome (status 200, another status, or a failure) stops
 * the spinner and sets a new MyReplyAdapter whose row 0 is the question. When frompresenters is
 * "y", a menu opens the forward or reply screen with the same event extras.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Reply;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyListActivity extends AppCompatActivity implements MethodCallback,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Question and event values from the Intent extras. The "" defaults only survive when no
     * extras bundle arrives at all, because Bundle.getString returns null for a missing key and
     * that null overwrites the default.
     */
    String userfullname="";
    String pictureurl="";
    String body="";
    String questionid="";
    String dateinterval="";
    String presenterid="";
    String frompresenters="";
    String eventid="";
    String eventTitle="";
    String subtitle="";
    String name="";
    String pic="";
    String replyTo="";

    /**
     * Holds the most recent replies request. onRefresh replaces it, so onDestroy can cancel only
     * the latest call, not an earlier one still in flight.
     */
    Call<ArrayList<Reply>> getReplies;
    /**
     * Backing list of the adapter last set. Each callback assigns a new list rather than clearing
     * this one, and after any callback its index 0 holds the question row.
     */
    ArrayList<Reply> repliesArrayList=new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the black back arrow for the toolbar. mutate() gives the loaded drawable its own
     * state so the tint does not spread to other users of the same resource, and the wrapped
     * drawable is the one tinted and returned. Each call loads a separate drawable, and onCreate
     * calls it once for the up indicator and once for the navigation icon.
     */
    private Drawable getColoredArrow(){
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapDrawable = DrawableCompat.wrap(upArrow);
        if (upArrow != null && wrapDrawable != null) {
            upArrow.mutate();
            int arrowColor = Color.BLACK;
            DrawableCompat.setTint(wrapDrawable, arrowColor);
            DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(arrowColor));
        }
        return  wrapDrawable;
    }

    @Override
    public void onRefresh() {
        try {
            RecyclerView rv= findViewById(R.id.recycler_view);

            repliesArrayList=new ArrayList<>();
            MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,this);
            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);

            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
             // The key is the api_key preference, or "" when none is stored. questionid may be
             // null if the sender left that extra out.
             getReplies= App.getUser(getApplicationContext()).getReplies(sharedPreferences.getString("api_key", ""),questionid);
            getReplies.enqueue(new Callback<ArrayList<Reply>>() {
                @Override
                public void onResponse(Call<ArrayList<Reply>> call, Response<ArrayList<Reply>> response) {

                    try {
                        // Stopped before the response is inspected, so the spinner ends even if
                        // building the list below throws.
                        swipeRefreshLayout.setRefreshing(false);

                        // Only a 200 uses the body. Any other status, such as 404 or 500, goes to
                        // the else branch and shows the question alone.
                        if (response.code() == 200) {

                            // A null body counts as no replies, so the question row still shows.
                            repliesArrayList = response.body() != null ? response.body() : new ArrayList<Reply>();
                            // the question itself is shown as the first row
                           Reply r=new Reply();
                            // The question's values fill these Reply fields: body into body,
                            // userfullname into userId, dateinterval into eventId and pictureurl
                            // into userFullName, so whatever renders row 0 finds them there.
                            // add(0, r) shifts every reply down one, so three replies from the
                            // server give four rows.
                            r.setBody(body);
                            r.setUserId(userfullname);
                            r.setEventId(dateinterval);
                            r.setUserFullName(pictureurl);
                            repliesArrayList.add(0,r);
                            // A new adapter is set rather than notifying the old one, because
                            // repliesArrayList now refers to a different list from the one the
                            // previous adapter holds.
                            MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,ReplyListActivity.this);
                            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            rv.setItemAnimator(new DefaultItemAnimator());
                            rv.setAdapter(adapter);
                        }
                        else
                        {
                            // For a non-200 status the question still appears, as a one-row list.
                            repliesArrayList = new ArrayList<>();
                            Reply r=new Reply();
                            r.setBody(body);
                            r.setUserId(userfullname);
                            r.setEventId(dateinterval);
                            r.setUserFullName(pictureurl);
                            repliesArrayList.add(0,r);
                            MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,ReplyListActivity.this);
                            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            rv.setItemAnimator(new DefaultItemAnimator());
                            rv.setAdapter(adapter);

                        }

                    } catch (Exception e) {

                    }
                }


                @Override
                public void onFailure(Call<ArrayList<Reply>> call, Throwable t) {
                    try {
                        // A network or conversion failure, or a cancel from onDestroy, ends like a
                        // non-200 status: spinner off and a list holding only the question.
                        swipeRefreshLayout.setRefreshing(false);
                        repliesArrayList = new ArrayList<>();
                        Reply r=new Reply();
                        r.setBody(body);
                        r.setUserId(userfullname);
                        r.setEventId(dateinterval);
                        r.setUserFullName(pictureurl);
                        repliesArrayList.add(0,r);
                        MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,ReplyListActivity.this);
                        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        rv.setItemAnimator(new DefaultItemAnimator());
                        rv.setAdapter(adapter);
                    } catch (Exception e) {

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
        // The layout must be set before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replies);
        try {
            //Instantiate the Toolbar
            Toolbar mToolBar = findViewById(R.id.toolbar);
            // Without a toolbar in the layout, only the action bar setup is skipped; the replies
            // still load.
            if (mToolBar != null) {
                //Set the Toolbar as the Action Bar
                try {
                    setSupportActionBar(mToolBar);
                    //Show the Up Button
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    //Close the screen on navigation click
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // This listener replaces the toolbar's default navigation handling, so
                           // the up button closes the screen without reaching
                           // onOptionsItemSelected.
                           finish();
                        }
                    });
                    //Set the Title
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");

                    // Two separate drawables from getColoredArrow, one for each setter.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                }
                catch (Exception e)
                {

                }
            }
            // Any key read here is null if the sender omitted it. The event fields, name, pic and
            // replyTo are not used on this screen; they are only passed on by forwardQuestion and
            // replyToQuestion.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    userfullname = extras.getString("userfullname");
                    pictureurl = extras.getString("pictureurl");
                    body = extras.getString("body");
                    dateinterval = extras.getString("dateinterval");
                    questionid = extras.getString("questionid");
                    frompresenters = extras.getString("frompresenters");
                    presenterid = extras.getString("presenterid");
                    eventid = extras.getString("eventid");
                    eventTitle = extras.getString("eventtitle");
                    subtitle = extras.getString("subtitle");
                    name = extras.getString("name");
                    pic = extras.getString("pic");
                    replyTo = extras.getString("replyTo");
                } catch (Exception e) {
                }
            }
            Typeface fontBold;

            // If the font asset cannot be loaded, createFromAsset throws and the outer catch skips
            // all the remaining setup, including the refresh listener and the first fetch.
            fontBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");

            TextView txttitle=findViewById(R.id.title);
            txttitle.setTypeface(fontBold);

            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The first call is built here but only enqueued later, from the posted Runnable.
            getReplies= App.getUser(getApplicationContext()).getReplies(sharedPreferences.getString("api_key", ""),questionid);


            final RecyclerView rv= findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // The same colour four times, so the spinner does not cycle through colours.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"),Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));

            swipeRefreshLayout.setOnRefreshListener(this);
            // Posting waits until the layout is attached before calling setRefreshing(true), so
            // the spinner shows on first display. The first fetch starts from the same task.
            swipeRefreshLayout.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            swipeRefreshLayout.setRefreshing(true);


                                            try {
                                                getReplies.enqueue(new Callback<ArrayList<Reply>>() {
                                                    @Override
                                                    public void onResponse(Call<ArrayList<Reply>> call, Response<ArrayList<Reply>> response) {

                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);


                                                            if (response.code() == 200) {

                                                                // As in onRefresh, a 200 with an empty or null body
                                                                // leaves only the question row.
                                                                repliesArrayList = response.body() != null ? response.body() : new ArrayList<Reply>();


                                                                // Row 0 is built from the question with the same
                                                                // field mapping as in onRefresh.
                                                                Reply r=new Reply();
                                                                r.setBody(body);
                                                                r.setUserId(userfullname);
                                                                r.setEventId(dateinterval);
                                                                r.setUserFullName(pictureurl);
                                                                repliesArrayList.add(0,r);
                                                                MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,ReplyListActivity.this);
                                                               rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                               rv.setItemAnimator(new DefaultItemAnimator());
                                                                rv.setAdapter(adapter);
                                                            }
                                                            else
                                                            {
                                                                repliesArrayList = new ArrayList<>();


                                                                Reply r=new Reply();
                                                                r.setBody(body);
                                                                r.setUserId(userfullname);
                                                                r.setEventId(dateinterval);
                                                                r.setUserFullName(pictureurl);
                                                                repliesArrayList.add(0,r);
                                                                MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,ReplyListActivity.this);
                                                                rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                                rv.setItemAnimator(new DefaultItemAnimator());
                                                                rv.setAdapter(adapter);

                                                            }

                                                        } catch (Exception e) {

                                                        }
                                                    }


                                                    @Override
                                                    public void onFailure(Call<ArrayList<Reply>> call, Throwable t) {
                                                        try {
                                                            swipeRefreshLayout.setRefreshing(false);

                                                            repliesArrayList = new ArrayList<>();
                                                            Reply r=new Reply();
                                                            r.setBody(body);
                                                            r.setUserId(userfullname);
                                                            r.setEventId(dateinterval);
                                                            r.setUserFullName(pictureurl);


                                                            repliesArrayList.add(0,r);

                                                            MyReplyAdapter adapter=new MyReplyAdapter(getApplicationContext(),repliesArrayList,ReplyListActivity.this);
                                                            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                            rv.setItemAnimator(new DefaultItemAnimator());
                                                            rv.setAdapter(adapter);
                                                        } catch (Exception e) {

                                                        }
                                                    }



                                                });

                                            }
                                            catch (Exception e)
                                            {
                                                // If enqueue itself throws, for example because this
                                                // call was already executed, the spinner stops and
                                                // no rows are shown.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu appears only when frompresenters is "y" after trimming and lower-casing, so
            // " Y " also qualifies. A null or any other value falls through to the default menu
            // handling.
            if (frompresenters!=null && frompresenters.trim().toLowerCase().equals("y")) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menudots, menu);
                return true;
            }
        }
        catch (Exception e)
        {

        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void positionClicked(int position) {
    }
    /**
     * Opens ForwardQuestionActivity with the presenter and event extras. presenterId is sent by
     * appending to "", so a null presenterid arrives as the text "null", while the other extras
     * arrive as null.
     */
    public void forwardQuestion()
    {
        try {
            Intent intent = new Intent(getApplicationContext(), ForwardQuestionActivity.class);
            intent.putExtra("presenterId",""+presenterid);
            intent.putExtra("eventid",eventid);
            intent.putExtra("eventtitle",eventTitle);
            intent.putExtra("subtitle",subtitle);
            intent.putExtra("name",name);
            intent.putExtra("pic",pic);
            intent.putExtra("replyTo",replyTo);
            startActivity(intent);
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Started from the reply menu item. If starting the screen throws, the exception is caught and
     * the user stays here.
     */
    public void replyToQuestion()
    {
        try {

            // Passes the same extras as forwardQuestion, but opens ReplyQuestionActivity.
            Intent intent = new Intent(getApplicationContext(), ReplyQuestionActivity.class);
            intent.putExtra("presenterId",""+presenterid);
            intent.putExtra("eventid",eventid);
            intent.putExtra("eventtitle",eventTitle);
            intent.putExtra("subtitle",subtitle);
            intent.putExtra("name",name);
            intent.putExtra("pic",pic);
            intent.putExtra("replyTo",replyTo);
            startActivity(intent);
        }
        catch (Exception e)
        {

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the forward and reply items. Any other id returns false without
        // calling super, which lets the framework continue its default handling.
        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.forward:
                forwardQuestion();
                break;
            case R.id.reply:

                replyToQuestion();
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try {
            // Only the latest call is cancelled. Retrofit then delivers onFailure to its pending
            // callback, which rebuilds the question-only list inside its own try block.
            if(getReplies!=null)
            getReplies.cancel();
        }
        catch (Exception e)
        {

        }
    }

}
