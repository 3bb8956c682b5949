/*
 * Shows one message and its replies, a page at a time, in a pull-to-refresh list. The header
 * message is built from the launching intent's extras. Its attachments are fetched first, and
 * whatever that call returns, loadReplies() then asks for a page of replies and puts the header at
 * item 0 with the replies after it, plus a UserEvents footer when a full page arrived. Tapping the
 * footer in positionClicked fetches the next page and appends it in place, guarded by loadedCount
 * and loadingMark, while tapping a message opens its first attachment. The first load in onCreate,
 * a swipe refresh and onResume (when the "updatessss" preference is "10") each load from page 0,
 * and onDestroy cancels the pending calls.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Attachment;
import com.zalnetor.civilaffairs.model.Messages;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * positionClicked implements MethodCallback, and the activity passes itself to each RepliesAdapter
 * it creates; it is also its own refresh listener.
 */
public class RepliesActivity extends AppCompatActivity implements MethodCallback,SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Replaced by a new instance in fetch() and on every successful first-page load; the load-more
     * path changes messagesArrayList in place and only notifies the current adapter.
     */
    RepliesAdapter adapter;
    /**
     * Holds only the latest reply call, first page or load-more, so fetch() and onDestroy() can
     * cancel just that one.
     */
    Call<ArrayList<Messages>> getMessages ;
    Call<ArrayList<Attachment>> getAttachments ;
    /**
     * Mark-as-read request, sent again on every first-page load; its result is ignored.
     */
    Call<ResponseResult> readMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * loadedCount and loadingMark act only as a guard against concurrent load-more requests.
     */
    String eventid ="";
    /**
     * Zero-based page number, sent as a string; load-more raises it before sending and steps it
     * back if that page fails.
     */
    int pageIndex =0;
    /**
     * A page returning exactly this many replies is taken to mean more may follow, which is when
     * the footer is shown.
     */
    int pageSize=20;
    /**
     * Item count after the last successful page, or -1 while a load-more request is pending and
     * before the first page arrives.
     */
    int loadedCount =-1;
    /**
     * Only ever assigned -1, so the load-more guard compares loadedCount with -1.
     */
    int loadingMark=-1;
    String myuserid ="";
    /**
     * Selects whose attachments, replies and read state are requested, and is handed to
     * AddReplyActivity.
     */
    String messageid="";
    /**
     * These header fields are filled from intent extras in onCreate; Bundle.getString returns null
     * for a missing key, so an absent extra replaces the default with null.
     */
    String pictureurl = "";
    String fromfullname = "";
    String gregoriantime = "";
    String message = "";
    String sentdate = "";
    String subject = "";
    /**
     * Rebuilt from the fields above each time the attachments call ends; loadReplies() reads it,
     * so it has to be set before loadReplies runs.
     */
    Messages messageValue;
    String dateinterval = "";
    /**
     * Rows in display order: item 0 is the header Messages, then reply Messages, then at most one
     * UserEvents footer, which is always last.
     */
    ArrayList<Object> messagesArrayList = new ArrayList<Object>();
    /**
     * Returns the back arrow tinted black; mutate() detaches the drawable from the state shared
     * with other users of the resource, so the tint does not recolor them. Each call builds a new
     * drawable, and onCreate calls it twice, once for the action bar and once for the toolbar.
     */
    private Drawable getColoredArrow() {
        final Drawable centerIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        final Drawable centerIconCompat = DrawableCompat.wrap(centerIcon);
        if (centerIcon != null && centerIconCompat != null) {
            centerIcon.mutate();
            DrawableCompat.setTint(centerIconCompat, Color.BLACK);
            DrawableCompat.setTintList(centerIconCompat, ColorStateList.valueOf(Color.BLACK));
        }
        return centerIconCompat;
    }
    String presenterid = "";
    /**
     * Called by the SwipeRefreshLayout on a pull; fetch() loads again from page 0.
     */
    @Override
    public void onRefresh() {
        try {
            fetch ();

        }catch (Exception oe){}

    }
    /**
     * Full reload: shows an empty list at once through a fresh adapter, resets paging to page 0
     * and the load-more guard, cancels the pending reply call, then runs the same
     * attachments-then-loadReplies() flow as onCreate. The spinner is stopped only by the reply
     * callbacks, so it keeps spinning if anything throws before loadReplies runs.
     */
    public void fetch() {
        try{

            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            messagesArrayList = new ArrayList<Object>();
            adapter = new RepliesAdapter(getApplicationContext(), messagesArrayList,RepliesActivity.this,myuserid);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pageIndex=0;
            loadedCount =-1;
            loadingMark =-1;
            // Stops a pending page, first or load-more, from arriving on top of the list that was
            // just reset.
            getMessages.cancel();

            // Every request in this class sends the api_key kept in default shared preferences.
            getAttachments = App.getMessages(getApplicationContext()).getAttachments(sharedPreferences.getString("api_key","")
                    ,messageid);
            getAttachments.enqueue(new Callback<ArrayList<Attachment>>() {
                @Override
                public void onResponse(Call<ArrayList<Attachment>> call, Response<ArrayList<Attachment>> response) {
                    try{

                        // Whatever the attachments result, the header message is built from the
                        // intent extras and loadReplies() still runs, so replies load even when
                        // attachments fail. A non-200 response or a failed call gives the header
                        // an empty attachment list.
                        if (response.code()==200) {
                            messageValue = new Messages();
                            messageValue.setFromFullName(fromfullname);
                            messageValue.setBody(message);
                            messageValue.setSubject(subject);
                            messageValue.setSentDate(sentdate);
                            messageValue.setProfileImageURL(pictureurl);
                            messageValue.setAttachments(response.body());

                            loadReplies();

                        } else {
                            messageValue = new Messages();
                            messageValue.setFromFullName(fromfullname);
                            messageValue.setBody(message);
                            messageValue.setSubject(subject);
                            messageValue.setSentDate(sentdate);
                            messageValue.setProfileImageURL(pictureurl);
                            messageValue.setAttachments(new ArrayList<Attachment>());

                            loadReplies();

                        }

                    } catch (Exception e){}
                }

                @Override
                public void onFailure(Call<ArrayList<Attachment>> call, Throwable t) {
                    try{

                        messageValue = new Messages();
                        messageValue.setFromFullName(fromfullname);
                        messageValue.setBody(message);
                        messageValue.setSubject(subject);
                        messageValue.setSentDate(sentdate);
                        messageValue.setProfileImageURL(pictureurl);
                        messageValue.setAttachments(new ArrayList<Attachment>());

                        loadReplies();


                    } catch (Exception e){}
                }
            });


        } catch (Exception e){}
    }
    /**
     * Sets up the toolbar and title font, reads the message from the intent extras, then posts the
     * first load. The posted runnable repeats fetch()'s network steps but attaches no adapter; the
     * list stays empty until loadReplies() creates one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inbox1);
        try{
            Toolbar mToolBar = findViewById(R.id.toolbar);

            if ( mToolBar != null)
            {
                try {

                    setSupportActionBar(mToolBar);
                    // The close icon set here is replaced below by the black arrow, and a
                    // navigation tap finishes the activity instead of navigating up.
                    getSupportActionBar().setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                }catch (Exception oe){}
            }

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Clearing the flag here keeps the onResume() that always follows onCreate() from
            // starting a second load on top of the one posted below.
            if (sharedPreferences.getString("updatessss","").trim().equals("10")){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("updatessss", "");
                editor.commit();
            }
            Bundle extras = getIntent().getExtras();
            if (extras!= null){
                try{
                    myuserid = extras.getString("myuserid");
                    messageid = extras.getString("messageid");
                    pictureurl = extras.getString("pictureurl");
                    fromfullname = extras.getString("fromfullname");
                    gregoriantime = extras.getString("gregoriantime");
                    message = extras.getString("message");
                    sentdate = extras.getString("sentdate");
                    messageid = extras.getString("messageid");
                    subject = extras.getString("subject");
                    dateinterval = extras.getString("dateinterval");
                }catch (Exception oe){}
            }
            Typeface typeface = Typeface.createFromAsset(getAssets(),"Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(),"Rene.Bieder_Campton.Book.Italic.otf");
            TextView title = findViewById(R.id.title);
            title.setTypeface(typeface);

            final RecyclerView recyclerView = findViewById(R.id.recycler_view);

            // SWIPE REFRESH LAYOUT
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // The same color four times, so the spinner shows a single color.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"),Color.parseColor("#D0B668"),Color.parseColor("#D0B668"),Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);
            // Posted so setRefreshing(true) runs later on the UI thread, once the current layout
            // pass is done; the spinner then stops in the reply callbacks, or at once if building
            // the call throws.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {

                    swipeRefreshLayout.setRefreshing(true);
                    try{

                        // pageIndex still holds its initial 0 here, so the first page is
                        // requested.
                        loadedCount =-1;
                        loadingMark=-1;
                        getAttachments = App.getMessages(getApplicationContext()).getAttachments(sharedPreferences.getString("api_key","")
                                ,messageid);
                        getAttachments.enqueue(new Callback<ArrayList<Attachment>>() {
                            @Override
                            public void onResponse(Call<ArrayList<Attachment>> call, Response<ArrayList<Attachment>> response) {
                                try{

                                    if (response.code()==200) {
                                        messageValue = new Messages();
                                        messageValue.setFromFullName(fromfullname);
                                        messageValue.setBody(message);
                                        messageValue.setSubject(subject);
                                        messageValue.setSentDate(sentdate);
                                        messageValue.setProfileImageURL(pictureurl);
                                        messageValue.setAttachments(response.body());

                                        loadReplies();

                                    } else {
                                        messageValue = new Messages();
                                        messageValue.setFromFullName(fromfullname);
                                        messageValue.setBody(message);
                                        messageValue.setSubject(subject);
                                        messageValue.setSentDate(sentdate);
                                        messageValue.setProfileImageURL(pictureurl);
                                        messageValue.setAttachments(new ArrayList<Attachment>());

                                        loadReplies();

                                    }

                                } catch (Exception e){}
                            }

                            @Override
                            public void onFailure(Call<ArrayList<Attachment>> call, Throwable t) {
                                try{

                                    messageValue = new Messages();
                                    messageValue.setFromFullName(fromfullname);
                                    messageValue.setBody(message);
                                    messageValue.setSubject(subject);
                                    messageValue.setSentDate(sentdate);
                                    messageValue.setProfileImageURL(pictureurl);
                                    messageValue.setAttachments(new ArrayList<Attachment>());

                                    loadReplies();


                                } catch (Exception e){}
                            }
                        });


                    } catch (Exception e){
                        swipeRefreshLayout.setRefreshing(false);

                    }

                }
            });


        } catch (Exception e){}

    }
    /**
     * Reloads from page 0 only when "updatessss" holds "10" after trimming, clearing it first so
     * each setting causes one reload; swipeRefreshLayout is already set because onCreate runs
     * before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (sharedPreferences.getString("updatessss","").trim().equals("10")){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("updatessss", "");
                editor.commit();
                swipeRefreshLayout.setRefreshing(true);
                fetch();
            }
        } catch (Exception e){}

    }
    /**
     * Requests page pageIndex of replies and, on a 200, rebuilds the list as header plus that page
     * and gives it a new adapter. Only the attachments callbacks call it, and they set
     * messageValue first. Each call also resends the mark-as-read request and rewires the
     * add-reply button, so a refresh repeats both; setting the listener again replaces the earlier
     * one.
     */
    public void loadReplies(){
        try{
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);



            getMessages = App.getMessages(getApplicationContext()).getReplies(sharedPreferences.getString("api_key","")
                    ,messageid,pageIndex+"",pageSize+"");
            getMessages.enqueue(new Callback<ArrayList<Messages>>() {
                @Override
                public void onResponse(Call<ArrayList<Messages>> call, Response<ArrayList<Messages>> response) {
                    try{
                        // The spinner stops whatever the status, and a non-200 leaves the current
                        // list as it was.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.code()==200) {
                            messagesArrayList = new ArrayList<Object>();

                            messagesArrayList.add(messageValue);
                            messagesArrayList.addAll(response.body());
                            loadedCount =messagesArrayList.size();
                            // Item 0 is the header message, so replyCount counts only the replies. For
                            // example, 20 replies give a size of 21 and a replyCount of 20.
                            int replyCount = (loadedCount-1);
                            // a full page of replies: append a load-more footer item
                            if (replyCount==pageSize){
                                messagesArrayList.add(new UserEvents());

                            }

                            // The list built above is the one positionClicked and the load-more
                            // path then change through messagesArrayList.
                            adapter = new RepliesAdapter(getApplicationContext(), messagesArrayList,RepliesActivity.this,myuserid);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                        }

                    } catch (Exception e){}
                }

                @Override
                public void onFailure(Call<ArrayList<Messages>> call, Throwable t) {
                    try{
                        swipeRefreshLayout.setRefreshing(false);


                    } catch (Exception e){}
                }
            });
            // Both callbacks ignore the outcome, so a failed mark-as-read is neither reported nor
            // retried.
            readMessage = App.getNews(getApplicationContext()).readMessage(sharedPreferences.getString("api_key","")
                    ,messageid);
            readMessage.enqueue(new Callback<ResponseResult>() {
                @Override
                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                    try{

                    } catch (Exception e){}
                }

                @Override
                public void onFailure(Call<ResponseResult> call, Throwable t) {
                    try{

                    } catch (Exception e){}
                }
            });
            // The add-reply button is shown and wired here, once a reply load has begun.
            LinearLayout add = findViewById(R.id.add);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent i = new Intent(getApplicationContext(),AddReplyActivity.class);
                        // AddReplyActivity gets the id under the key "messageId"; on return, this
                        // activity's onResume reloads only if the "updatessss" flag reads "10".
                        i.putExtra("messageId",messageid);
                        startActivity(i);

                    }catch (Exception e){}
                }
            });

        } catch (Exception e){}
    }

    /**
     * Handles a row tap. On the footer it loads the next page unless one is pending. Any other row
     * must be a Messages, header included, and a tap opens its first attachment. A bad position or
     * failed cast lands in the catch and the tap does nothing.
     */
    @Override
    public void positionClicked(int position) {
        try{
            if (messagesArrayList.get(position) instanceof UserEvents){
                // Before each page request loadedCount is set equal to loadingMark (always -1
                // here), so further taps on the footer do nothing until the answer sets
                // loadedCount back to the list size (a failed one also steps pageIndex back).
                if (loadedCount==loadingMark){
                    // do nothing
                }else {
                    // Set before the request is queued; the footer stays on screen while it runs,
                    // so this is what blocks a second tap.
                    loadedCount = loadingMark;
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Raised before sending: after the first load pageIndex is 0, so the first
                    // footer tap asks for page 1.
                    pageIndex++;
                    getMessages = App.getMessages(getApplicationContext()).getReplies(sharedPreferences.getString("api_key","")
                            ,messageid,pageIndex+"",pageSize+"");
                    getMessages.enqueue(new Callback<ArrayList<Messages>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Messages>> call, Response<ArrayList<Messages>> response) {
                            try{
                                if (response.code()==200) {
                                    // The last item is the footer that was tapped, removed so the
                                    // new replies follow the old ones and the footer can be added
                                    // back at the end.
                                    messagesArrayList.remove(messagesArrayList.size()-1);
                                    messagesArrayList.addAll(response.body());
                                    loadedCount =messagesArrayList.size();
                                    int replyCount = (loadedCount-1);
                                    // replyCount is the number of replies shown, without the header. A
                                    // whole number of full pages with a non-empty last page keeps
                                    // the footer. For example, 20 + 20 replies gives 41 items, replyCount
                                    // 40, so the footer is added; 20 + 7 gives replyCount 27, so there is
                                    // no footer.
                                    if (replyCount%pageSize==0){
                                        // An empty page ends paging: 40 replies shown plus an
                                        // empty page gives replyCount 40, a multiple of 20, yet no
                                        // footer is added.
                                        if (response.body().size()>0)
                                            messagesArrayList.add(new UserEvents());

                                    }

                                    // The current adapter was built on this same list object, so
                                    // notifying it is enough.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // On a non-200 the footer stays; loadedCount becomes size
                                    // minus 1, at least 1 since header and footer are both
                                    // present, so it no longer equals -1 and a tap on the footer
                                    // asks for the same page again.
                                    loadingMark =-1;
                                    loadedCount = messagesArrayList.size() - 1;
                                    pageIndex -= 1;

                                }

                            } catch (Exception e){}
                        }

                        @Override
                        public void onFailure(Call<ArrayList<Messages>> call, Throwable t) {
                            try{
                                // For a cancelled call loadedCount stays -1, so footer taps stay
                                // blocked until the refresh's loadReplies() sets it to the new
                                // size.
                                loadingMark =-1;
                                // A cancelled call was replaced by a refresh, which resets the paging itself.
                                if (!call.isCanceled()) {
                                    loadedCount = messagesArrayList.size() - 1;
                                    pageIndex -= 1;
                                }


                            } catch (Exception e){}
                        }
                    });

                }
            }else{
                // Only the first attachment is opened, as a URL built by joining App.globalUrl()
                // and the attachment's path with a slash.
                Messages messages = (Messages)messagesArrayList.get(position);
                if (messages.getAttachments().size()>0){
                    // ACTION_VIEW lets the system choose the app; if none can open the URL,
                    // startActivity throws, the catch swallows it, and the tap does nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(App.globalUrl()+"/"+messages.getAttachments().get(0).getAttachmentURL()));
                    startActivity(i);

                }
            }
        } catch (Exception e){}
    }


    /**
     * Cancels the calls still held so no response rebuilds the list after the activity is gone;
     * Retrofit delivers a cancelled call to onFailure, where every handler is wrapped in try.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if (getMessages !=null)getMessages.cancel();
            if (getAttachments !=null)getAttachments.cancel();
            if (readMessage !=null)readMessage.cancel();
        }catch (Exception oe){}
    }
}
