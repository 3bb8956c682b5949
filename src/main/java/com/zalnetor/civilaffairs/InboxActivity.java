/*
 * Shows inbox messages as a paged list loaded through Retrofit, using the api_key string from
 * default SharedPreferences. onCreate sets up the toolbar, fonts and swipe-to-refresh, then posts
 * the load of page 0; onRefresh throws the list away and loads page 0 again. Both swap in a new
 * InboxAdapter over messagesArrayList, where a trailing UserEvents object stands for the load-more
 * row. positionClicked, the MethodCallback this activity hands to the adapter, either fetches and
 * appends the next page or marks a message read and opens RepliesActivity. The single getMessages
 * field holds the latest call, which refresh and onDestroy cancel.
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

import com.zalnetor.civilaffairs.adapter.InboxAdapter;
import com.zalnetor.civilaffairs.model.Messages;
import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts both as its own refresh listener and as the adapter's callback, so the refresh path and the
 * load-more path share the paging fields below.
 */
public class InboxActivity extends AppCompatActivity implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

    String eventid = "";
    /**
     * Zero-based page number, sent to the server as a string; it rises by one per load-more and
     * steps back by one when that load fails, so the same page is asked for again.
     */
    int pageIndex = 0;
    /**
     * Page size sent with every request; a page of exactly this many items is taken to mean more
     * may exist. With 20, a second full page makes 40 rows, 40 % 20 == 0, so the marker row
     * returns.
     */
    int pageSize = 20;
    /**
     * The latest Retrofit call; each new request overwrites it, so cancel() only reaches the most
     * recent one.
     */
    Call<ArrayList<Messages>> getMessages;
    InboxAdapter adapter;

    /**
     * loadedCount and loadingMark act as a paging gate. loadingMark stays -1. loadedCount is -1
     * while a page is in flight and holds the list size after a 200 response, or the loaded count
     * after a failed one, which also steps pageIndex back. A load-more request goes out only when
     * the two differ.
     */
    int loadedCount = -1;
    int loadingMark = -1;
    /**
     * Filled from the "userid" extra and sent on to RepliesActivity under the key "myuserid".
     */
    String userId = "";
    /**
     * Builds the toolbar back arrow tinted black. mutate() gives the drawable its own state before
     * tinting, so the tint does not carry over to other uses of the same resource; both the single
     * tint and the tint list are set, so every state draws black.
     */
    private Drawable getColoredArrow() {
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

        if (drawable != null && wrappedDrawable != null) {
            drawable.mutate();
            DrawableCompat.setTint(wrappedDrawable, Color.BLACK);
            DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(Color.BLACK));
        }
        return wrappedDrawable;
    }
    /**
     * Rows of the list: Messages items, optionally followed by one UserEvents object as the
     * load-more marker. First loads and refreshes replace this list object, while load-more edits
     * it in place.
     */
    ArrayList<Object> messagesArrayList = new ArrayList<>();
    String presenterid = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Clears the screen at once by binding an adapter over a new empty list, resets paging to page
     * 0 and requests the first page again.
     */
    @Override
    public void onRefresh() {
        try {
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            messagesArrayList = new ArrayList<>();
            adapter = new InboxAdapter(getApplicationContext(), messagesArrayList, InboxActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pageIndex = 0;
            loadedCount = -1;
            loadingMark = -1;
            // Stops the call still in flight so a late result from it does not land in the freshly
            // emptied list.
            getMessages.cancel();
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setVisibility(View.GONE);
            getMessages = App.getMessages(getApplicationContext()).getMessages(sharedPreferences.getString("api_key", ""), pageIndex + "", pageSize + "");
            getMessages.enqueue(new retrofit2.Callback<ArrayList<Messages>>() {
                @Override
                public void onResponse(Call<ArrayList<Messages>> call, Response<ArrayList<Messages>> response) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        // Only a 200 replaces the list; any other code leaves the empty list
                        // bound, so the no-content text shows.
                        if (response.code() == 200) {
                            messagesArrayList = new ArrayList<>();
                            messagesArrayList.addAll(response.body());
                            loadedCount = messagesArrayList.size();
                            // a full page means more may follow: append the "load more" row
                            if (loadedCount == pageSize)
                                messagesArrayList.add(new UserEvents());
                            adapter = new InboxAdapter(getApplicationContext(), messagesArrayList, InboxActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                        }

                        // The placeholder text shows only when the list has no rows at all, marker
                        // included.
                        if (messagesArrayList.size() > 0)
                            textView.setVisibility(View.GONE);
                        else
                            textView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Messages>> call, Throwable t) {
                    try {
                        // A network failure only stops the spinner; the list stays as it was,
                        // which after a refresh is empty, so the no-content text appears.
                        swipeRefreshLayout.setRefreshing(false);
                        if (messagesArrayList.size() > 0)
                            textView.setVisibility(View.GONE);
                        else
                            textView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Wires the UI and starts the first load; pageIndex is still 0 here, so page 0 is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox1);
        try {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The navigation button closes the inbox rather than navigating up.
                            finish();
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // Replaces the close icon set above with the black-tinted back arrow, and the
                    // toolbar's navigation icon gets the same arrow.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception ex) {
                }
            }
            // Bundle.getString returns null for a missing key, so userId and eventid become null
            // rather than empty when an extra is absent.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                try {
                    this.userId = extras.getString("userid");
                    this.eventid = extras.getString("eventid");
                } catch (Exception ex) {
                }
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeItalic = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");

            TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final RecyclerView recyclerView = findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // All four colours are the same, so the spinner keeps one colour throughout.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);
            final TextView textView = findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            textView.setVisibility(View.GONE);
            // Posting to the view's queue runs the first load after the layout is attached, so
            // setRefreshing(true) shows the spinner.
            swipeRefreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);

                            try {
                                // Same request as in onRefresh but with nothing to cancel, since
                                // no earlier call exists yet.
                                loadedCount = -1;
                                loadingMark = -1;
                                getMessages = App.getMessages(getApplicationContext()).getMessages(sharedPreferences.getString("api_key", ""), pageIndex + "", pageSize + "");
                                getMessages.enqueue(new retrofit2.Callback<ArrayList<Messages>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<Messages>> call, Response<ArrayList<Messages>> response) {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                            // Example: 20 items give loadedCount 20 and 21 rows
                                            // with the marker; 7 items give 7 rows and no marker,
                                            // so no further page is ever requested.
                                            if (response.code() == 200) {
                                                messagesArrayList = new ArrayList<>();
                                                messagesArrayList.addAll(response.body());
                                                loadedCount = messagesArrayList.size();
                                                if (loadedCount == pageSize)
                                                    messagesArrayList.add(new UserEvents());
                                                adapter = new InboxAdapter(getApplicationContext(), messagesArrayList, InboxActivity.this);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                recyclerView.setAdapter(adapter);

                                            }
                                            if (messagesArrayList.size() > 0)
                                                textView.setVisibility(View.GONE);
                                            else
                                                textView.setVisibility(View.VISIBLE);
                                        } catch (Exception ex) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ArrayList<Messages>> call, Throwable t) {
                                        try {
                                            swipeRefreshLayout.setRefreshing(false);
                                            if (messagesArrayList.size() > 0)
                                                textView.setVisibility(View.GONE);
                                            else
                                                textView.setVisibility(View.VISIBLE);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                // If building or queueing the request throws, the spinner is
                                // stopped so it does not keep turning.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );
        } catch (Exception ex) {
        }
    }

    /**
     * Called by the adapter with a row index. A UserEvents row triggers the next page; any other
     * row is treated as a Messages item and opened.
     */
    @Override
    public void positionClicked(int position) {
        try {
            if (messagesArrayList.get(position) instanceof UserEvents) {
                // Trace: after a first page of 20, loadedCount is 20 and loadingMark -1, so the
                // request goes out and loadedCount drops to -1; further triggers while it runs
                // find -1 == -1 and return at once.
                if (loadedCount != loadingMark) {
                    loadedCount = loadingMark;
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pageIndex += 1;

                    getMessages = App.getMessages(getApplicationContext()).getMessages(sharedPreferences.getString("api_key", ""), pageIndex + "", pageSize + "");
                    getMessages.enqueue(new retrofit2.Callback<ArrayList<Messages>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Messages>> call, Response<ArrayList<Messages>> response) {
                            try {
                                if (response.code() == 200) {
                                    // The marker is only ever appended at the end, so removing the
                                    // last index drops it before the new page is added.
                                    messagesArrayList.remove(messagesArrayList.size() - 1);
                                    messagesArrayList.addAll(response.body());
                                    loadedCount = messagesArrayList.size();
                                    // Trace: 20 rows plus 20 new give 40, 40 % 20 == 0 and the
                                    // body is non-empty, so the marker returns; 20 plus 5 give 25
                                    // and paging ends; 20 plus 0 give 20, a multiple, but the
                                    // empty body keeps the marker off.
                                    if (loadedCount % pageSize == 0) {
                                        if (response.body().size() > 0)
                                            messagesArrayList.add(new UserEvents());
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // On a non-200 code the marker stays in place; loadedCount
                                    // becomes the message count, e.g. 21 rows give 20, which
                                    // differs from loadingMark, so the next trigger retries the
                                    // same page once pageIndex has stepped back.
                                    loadingMark = -1;
                                    loadedCount = messagesArrayList.size() - 1;
                                    pageIndex -= 1;
                                }
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<Messages>> call, Throwable t) {
                            try {
                                loadingMark = -1;
                                // A cancelled call was replaced by a refresh, which resets the paging itself.
                                if (!call.isCanceled()) {
                                    // As with a non-200 code, the marker row stays and the gate
                                    // reopens with the message count, so the same page is
                                    // requested again.
                                    loadedCount = messagesArrayList.size() - 1;
                                    pageIndex -= 1;
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            } else {
                // If this row is not a Messages item the cast throws and the outer catch drops the
                // tap.
                Messages message = (Messages) messagesArrayList.get(position);
                // Marks the row read in memory and redraws the list before leaving, so it shows as
                // read on return.
                message.setIsRead("Y");
                adapter.notifyDataSetChanged();
                // Each field of the tapped message goes to RepliesActivity as a string-keyed
                // extra.
                Intent newIntent = new Intent(getApplicationContext(), RepliesActivity.class);
                newIntent.putExtra("myuserid", userId);
                newIntent.putExtra("userid", message.getUserId());
                newIntent.putExtra("pictureurl", message.getProfileImageURL());
                newIntent.putExtra("enabled", message.getEnabled());
                newIntent.putExtra("fromfullname", message.getFromFullName());
                newIntent.putExtra("fromuserid", message.getFromUserId());
                newIntent.putExtra("gregoriantime", message.getHijriDate());
                newIntent.putExtra("message", message.getBody());
                newIntent.putExtra("messageanduseraccountid", message.getMessageAndUserAccountId());
                newIntent.putExtra("messageid", message.getMessageId());
                newIntent.putExtra("read", message.getRead());
                newIntent.putExtra("replyto", message.getReplyTo());
                newIntent.putExtra("sentdate", message.getSentDate());
                newIntent.putExtra("subject", message.getSubject());
                newIntent.putExtra("tofullname", message.getToFullName());
                newIntent.putExtra("dateinterval", message.getTime());
                startActivity(newIntent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Cancels the outstanding request when the screen goes away; getMessages is still null if the
     * posted first load never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (getMessages != null)
            getMessages.cancel();
        } catch (Exception ex) {
        }
    }
}
