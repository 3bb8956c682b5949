/*
 * Shows a presenter's profile as one scrolling list built from three chained network requests, and
 * routes taps from that list to favourite toggling, links and other screens. onCreate reads the
 * presenter and user fields from the intent extras and, through a posted runnable, starts the
 * favourite check. onRefresh runs the same chain after clearing the list. Each response callback
 * appends to the shared eventsArrayList and then starts the next request, so the list fills in the
 * order header, events, content marker, and loadContent's callbacks hand it to the final adapter.
 * The shared state field records the favourite result, and positionClicked later changes the
 * Header's state when an add or remove request succeeds.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.zalnetor.civilaffairs.adapter.PresenterDetailsAdapter;
import com.zalnetor.civilaffairs.model.Content;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Header;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter profile screen. Loading runs as a chain of three calls: favourite check, then events
 * (loadEvents), then content (loadContent). Each link starts the next one whether it succeeded or not, so the
 * list is always shown at the end.
 */
public class PresenterDetailsActivity extends AppCompatActivity implements MethodCallback, Methods,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Presenter profile values read from the intent extras in onCreate. They start as empty
     * strings and are copied into a new Header each time the favourite check returns 200.
     */
    String imageurl = "";
    String name = "";
    String jobname = "";
    String presenterId = "";
    String facebook = "";
    String youtube = "";
    String twitter = "";
    String resume = "";

    /**
     * Mixed-type list fed to PresenterDetailsAdapter. It holds a Header at index 0 when the
     * favourite check returned 200, then Events, then at most one Content marker. positionClicked
     * relies on index 0 holding the Header.
     */
    ArrayList<Object> eventsArrayList = new ArrayList<>();

    RecyclerView recyclerView;
    /**
     * Kept as fields so onDestroy can cancel whichever requests are still pending.
     */
    Call<ResponseResult> favorite, addFavorite, removeFavorite;
    Call<ArrayList<Content>> getContent;
    Call<ArrayList<Events>> getEvent;
    private SwipeRefreshLayout swipeRefreshLayout;
    PresenterDetailsAdapter adapter;

    /**
     * Signed-in user details that this screen only passes on to MainMenuActivity in eventClicked.
     */
    String mobilenumber = "", emailaddress = "", idnum = "", user = "", username = "", userid = "", profilepic = "", jobtitle = "";

    /**
     * Builds the toolbar back arrow tinted black. The tint is set on the wrapped drawable, which
     * is the one returned and shown.
     */
    private Drawable getColoredArrow(){
        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable circle = DrawableCompat.wrap(arrow);
        if (arrow != null && circle != null) {
            // mutate gives the arrow its own state, so the tint does not spread to other drawables
            // loaded from the same resource.
            arrow.mutate();
            //The following two can be two ways to do the same thing.  Explicitly setting the tint via .setTint
            //or wrap the drawable arrow with the drawable circle then use .setTintList via that circle instance.
            DrawableCompat.setTint(circle, Color.BLACK);
            DrawableCompat.setTintList(circle, ColorStateList.valueOf(Color.BLACK));
        }
        return circle;
    }

    /**
     * Swipe handler that restarts the whole load chain from an empty list. The spinner is already
     * showing, because the swipe gesture turns it on.
     */
    @Override
    public void onRefresh() {
        try {
            // Looks up the same view that onCreate stored in the recyclerView field, which
            // loadContent later fills.
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            try {
                // A fresh list and adapter empty the screen at once, so rows from the previous
                // load disappear before the new ones arrive. Because the old list is not reused,
                // its entries are never doubled.
                eventsArrayList = new ArrayList<>();
                adapter = new PresenterDetailsAdapter(getApplicationContext(), eventsArrayList, this, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The favourite check must finish before loadEvents so that the Header can land at
                // index 0.
                favorite = App.getPresenter(getApplicationContext()).favorite(sp.getString("api_key", ""), presenterId);
                favorite.enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        try {
                            // A non-200 reply skips the Header, so the list then starts with
                            // events, and positionClicked's cast of index 0 fails inside its
                            // catch.
                            if (response.code() == 200) {
                                // A 200 reply means state 1 unless the body code is "1000", which
                                // gives 2. These match the values positionClicked sets after
                                // removeFavorite and addFavorite succeed.
                                state = 1;
                                if (response.body().getCode().trim().equals("1000"))
                                    state = 2;

                                if(state == 1){

                                }else if(state == 2){

                                }

                                // The Header is added before loadEvents runs, which keeps it ahead of
                                // all events in the list.
                                Header header = new Header();
                                header.setImageurl(imageurl);
                                header.setState(state);
                                header.setName(name);
                                header.setJobname(jobname);
                                header.setFacebook(facebook);
                                header.setTwitter(twitter);
                                header.setYoutube(youtube);
                                header.setResume(resume);
                                eventsArrayList.add(header);

                                loadEvents();
                            }else {
                                try {loadEvents();}catch (Exception e){}
                            }
                        }catch (Exception e){}
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        // A failed check still moves on to the events request, leaving the list
                        // without a Header.
                        try {loadEvents();}catch (Exception e){}
                    }
                });
            }catch (Exception e){}
        }catch (Exception e){}
    }

    /**
     * Sets up the toolbar, reads the extras and then starts the first load. Unlike onRefresh, it
     * keeps the field's initial empty list and adapter-less view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presenter_details1);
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
                            // The back arrow closes this screen instead of navigating to a parent
                            // activity.
                            PresenterDetailsActivity.this.finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // The action bar indicator and the toolbar navigation icon each get their own
                    // tinted arrow from separate getColoredArrow calls.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                }catch (Exception e){}
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

            TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);

            // Bundle.getString returns null for a missing key. A missing extra therefore replaces
            // the empty-string default with null, which then reaches the Header and the outgoing
            // intents.
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                try {
                    profilepic = extras.getString("profilepic");
                    imageurl = extras.getString("imageurl");
                    jobname = extras.getString("jobname");
                    name = extras.getString("name");
                    presenterId = extras.getString("presenterId");
                    youtube  = extras.getString("youtube");
                    twitter  = extras.getString("twitter");
                    facebook  = extras.getString("facebook");
                    mobilenumber = extras.getString("mobilenumber");
                    idnum = extras.getString("idnum");
                    emailaddress = extras.getString("emailaddress");
                    user = extras.getString("user");
                    username = extras.getString("username");
                    userid = extras.getString("userid");
                    jobtitle = extras.getString("jobtitle");
                    resume  = extras.getString("resume");
                }catch (Exception e){}
            }

            // Stored for loadContent, which attaches the final adapter to this view.
            recyclerView = findViewById(R.id.recycler_view);

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"),Color.parseColor("#D0B668"),Color.parseColor("#D0B668"),Color.parseColor("#D0B668"));
            // Later swipes call onRefresh. The first load is started by the runnable below
            // instead.
            swipeRefreshLayout.setOnRefreshListener(this);
            // Posting runs the first load after onCreate returns, once the view is in place, so
            // setRefreshing(true) shows the spinner on launch.
            swipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    // The indicator is switched off only in loadContent's callbacks, or in the catch
                    // below if the first call cannot be created.
                    swipeRefreshLayout.setRefreshing(true);
                    try {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        favorite = App.getPresenter(getApplicationContext()).favorite(sp.getString("api_key", ""), presenterId);
                        favorite.enqueue(new Callback<ResponseResult>() {
                            @Override
                            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                try {
                                    // Same favourite check and Header build as in onRefresh. The
                                    // two copies must stay in step so both paths produce the same
                                    // list shape.
                                    if (response.code() == 200) {
                                        state = 1;
                                        if (response.body().getCode().trim().equals("1000"))
                                            state = 2;

                                        if(state == 1){

                                        }else if(state == 2){

                                        }

                                        Header header = new Header();
                                        header.setImageurl(imageurl);
                                        header.setState(state);
                                        header.setName(name);
                                        header.setJobname(jobname);
                                        header.setFacebook(facebook);
                                        header.setTwitter(twitter);
                                        header.setYoutube(youtube);
                                        header.setResume(resume);
                                        eventsArrayList.add(header);

                                        loadEvents();
                                    }else {
                                        try {loadEvents();}catch (Exception e){}
                                    }
                                }catch (Exception e){}
                            }

                            @Override
                            public void onFailure(Call<ResponseResult> call, Throwable t) {
                                try {loadEvents();}catch (Exception e){}
                            }
                        });
                    }catch (Exception e){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Cancels each request that has been started. Each field is null until its request is first
     * created, hence the null checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if(favorite != null)
                favorite.cancel();
            if(addFavorite != null)
                addFavorite.cancel();
            if(removeFavorite != null)
                removeFavorite.cancel();
            if(getContent != null)
                getContent.cancel();
            if(getEvent != null)
                getEvent.cancel();
        }catch (Exception e){}
    }

    // Last step of loading: fetches the content and then shows the collected list.
    public void loadContent(){
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Only the size of the returned list is used later; its items are never added to
            // eventsArrayList.
            getContent = App.getPresenter(getApplicationContext()).getContent(sp.getString("api_key", ""), presenterId, "0", "10000000", "N", "+position");
            getContent.enqueue(new Callback<ArrayList<Content>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Content>> call, Response<ArrayList<Content>> response) {
                        try {
                            // Stopped before the response is inspected, so the spinner ends even
                            // if building the adapter throws.
                            swipeRefreshLayout.setRefreshing(false);
                            if(response.code() == 200){
                                if(response.body().size() > 0){
                                    // A single Content entry carrying the presenter id stands for
                                    // the whole content section. For example, a Header plus three
                                    // events plus a non-empty content reply gives five list
                                    // entries, with the Content last.
                                    Content content = new Content();
                                    content.setContentId(presenterId);
                                    eventsArrayList.add(content);

                                    adapter = new PresenterDetailsAdapter(getApplicationContext(), eventsArrayList, PresenterDetailsActivity.this, PresenterDetailsActivity.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                }else {
                                    // An empty content reply adds nothing, so the list ends with
                                    // the last event.
                                    adapter = new PresenterDetailsAdapter(getApplicationContext(), eventsArrayList, PresenterDetailsActivity.this, PresenterDetailsActivity.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                }
                            }else {
                                // Every branch rebuilds the adapter, so whatever loadEvents and the
                                // favourite check collected is still displayed.
                                adapter = new PresenterDetailsAdapter(getApplicationContext(), eventsArrayList, PresenterDetailsActivity.this, PresenterDetailsActivity.this);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Content>> call, Throwable t) {
                        try {
                            // On a network failure the list is still shown with whatever the
                            // favourite check and loadEvents added.
                            swipeRefreshLayout.setRefreshing(false);
                            adapter = new PresenterDetailsAdapter(getApplicationContext(), eventsArrayList, PresenterDetailsActivity.this, PresenterDetailsActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }catch (Exception e){

                        }
                    }
                });
        }catch (Exception e){}
    }

    // Second step of loading: adds the presenter's events, then continues with loadContent.
    public void loadEvents(){
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            getEvent = App.getPresenter(getApplicationContext()).event(sp.getString("api_key", ""), presenterId, "0", "1000000", "N");
            getEvent.enqueue(new Callback<ArrayList<Events>>() {
                @Override
                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                    try {
                        if(response.code() == 200){
                            // Each returned event is appended after the Header, in the order the
                            // server sent them.
                            for (Events events : response.body()){
                                eventsArrayList.add(events);
                            }
                            // loadContent runs whether or not events were received.
                            loadContent();
                        }else {
                            // Without a 200 reply no events are added, and the chain goes on to
                            // content.
                            try {loadContent();}catch (Exception e){}
                        }
                    }catch (Exception e){}
                }
                @Override
                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                    try {loadContent();}catch (Exception e){}
                }
            });
        }catch (Exception e){}
    }

    /**
     * Written by both favourite-check callbacks before the Header is built. It stays 0 only until
     * the first 200 reply arrives and keeps its last value across refreshes.
     */
    int state = 0;

    /**
     * Adapter callback for the favourite button. Position 1 asks to add the presenter to
     * favourites and 2 asks to remove it; other values do nothing. The Header is changed only
     * after a 200 reply with code "1000", and notifyDataSetChanged redraws it with the new state.
     * A failed request leaves the Header unchanged.
     */
    @Override
    public void positionClicked(int position) {
        try {
            // If the list is empty or index 0 is not a Header, this throws and the catch drops the
            // click.
            Header header = (Header) eventsArrayList.get(0);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if(position == 1){
                addFavorite = App.getPresenter(getApplicationContext()).addFavorite(sp.getString("api_key", ""), presenterId);
                addFavorite.enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        try {
                            if (response.code() == 200){
                                if (response.body().getCode().trim().equals("1000")) {
                                    header.setState(2);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }catch (Exception e){}
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                    }
                });
            }else if(position == 2){
                removeFavorite = App.getPresenter(getApplicationContext()).removeFavorite(sp.getString("api_key", ""), presenterId);
                removeFavorite.enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        try {
                            if (response.code() == 200){
                                if (response.body().getCode().trim().equals("1000")) {
                                    header.setState(1);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }catch (Exception e){}
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                    }
                });
            }
        }catch (Exception e){}
    }

    @Override
    public void openUrl(String url) {
        try {
            if (url.toLowerCase().contains("facebook.com")) {
                startActivity(getFacebookIntent(url));
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        }catch (Exception e){

        }
    }

    public Intent getFacebookIntent(String url) {
        PackageManager pm = getPackageManager();
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens ContentDetailsActivity for the given id under the extra key "presenterid".
     */
    @Override
    public void openPresenter(String presenter) {
        try {
            Intent intent = new Intent(getApplicationContext(), ContentDetailsActivity.class);
            intent.putExtra("presenterid",presenter);
            startActivity(intent);
        }catch (Exception e){}
    }

    /**
     * Opens MainMenuActivity for the tapped event. It passes on the user details received in
     * onCreate together with the event's own fields, each under its own extra key.
     */
    @Override
    public void eventClicked(Events events) {
        try {
            Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
            intent.putExtra("mobilenumber", mobilenumber);
            intent.putExtra("emailaddress", emailaddress);
            intent.putExtra("profilepic", profilepic);
            intent.putExtra("idnum", idnum);
            intent.putExtra("user", user);
            intent.putExtra("username", username);
            intent.putExtra("userid", userid);
            intent.putExtra("jobtitle", jobtitle);
            intent.putExtra("sketchurl", events.getSketchUrl());
            intent.putExtra("eventTitle", events.getTitle());
            intent.putExtra("pictureurl", events.getPictureUrl());
            intent.putExtra("address", events.getAddress());
            intent.putExtra("coverpicture", events.getCoverPicture());
            intent.putExtra("dateinterval", events.getDateInterval());
            intent.putExtra("description", events.getDescription());
            intent.putExtra("disabled", events.getDisabled());
            intent.putExtra("endate", events.getEndDate());
            intent.putExtra("eventid", events.getEventId());
            intent.putExtra("gregoriantime", events.getHijriDate());
            intent.putExtra("lastupdatedstamp", events.getLastUpdatedStamp());
            intent.putExtra("latitude", events.getLatitude());
            intent.putExtra("longitude", events.getLongitude());
            intent.putExtra("qrcode", events.getQrCode());
            intent.putExtra("seats", events.getSeats());
            intent.putExtra("sketch", events.getSketch());
            intent.putExtra("startdate", events.getStartDate());
            intent.putExtra("subtitle", events.getSubtitle());
            intent.putExtra("liveStreaming1", events.getLiveStreaming1());
            intent.putExtra("liveStreaming2", events.getLiveStreaming2());
            startActivity(intent);
        }catch (Exception e){}
    }
}
