/*
 * Shows events in a RecyclerView under four tabs (ongoing, upcoming, past and favourites) and
 * opens MainMenuActivity with the chosen event's details. onCreateView wires the tab listeners and
 * posts a first load of ongoing events. Each tab handler cancels the pending Retrofit call,
 * rebuilds eventsArrayList from that tab's cached list filtered by the comma-separated category
 * IDs in selval, and asks the server only when the result is empty. Each reply refills the tab's
 * cache, rebuilds the shown list and adapter, and sets the empty-state text. The fields state,
 * getEvent and eventsArrayList are shared by every handler: state chooses what onRefresh replays
 * and how positionClicked flags past events, getEvent is the one call that can be cancelled, and
 * eventsArrayList is what positionClicked indexes.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.adapter.EventsAdapter;
import com.zalnetor.civilaffairs.model.Events;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the swipe-to-refresh listener and also as the MethodCallback handed to every
 * EventsAdapter it builds.
 */
public class EventsFragment extends Fragment implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The inflated layout. The tab listeners, onRefresh and positionClicked all find views and the
     * Context through it, so onCreateView must have set it before any of them run.
     */
    View root;
    RecyclerView recyclerView;
    /**
     * The most recently enqueued events call, whichever tab made it. Every tab click and onDestroy
     * cancel it, and every new fetch overwrites it, so only one call is tracked at a time.
     */
    Call<ArrayList<Events>> getEvent;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list currently given to the adapter and indexed by positionClicked. It is either a new
     * filtered list or, when selval is blank, the very same object as one of the tab caches below.
     */
    ArrayList<Events> eventsArrayList = new ArrayList<Events>();
    /**
     * Per-tab caches filled from server replies. An empty cache means the tab has not been loaded
     * yet, or onRefresh has just cleared it, and this makes the tab handler fetch again.
     */
    ArrayList<Events> upcomingeventsArrayList = new ArrayList<Events>();
    ArrayList<Events> ongoingeventsArrayList = new ArrayList<Events>();
    ArrayList<Events> pasteventsArrayList = new ArrayList<Events>();
    /**
     * Holds the last favourites reply. The favourites handler refetches on every selection, so
     * this list is written by replies but not read before the next fetch.
     */
    ArrayList<Events> faveventsArrayList = new ArrayList<Events>();
    /**
     * User details copied from the fragment arguments in onCreateView and passed unchanged to
     * MainMenuActivity by positionClicked. Each stays empty when there are no arguments or its key
     * is absent.
     */
    String mobilenumber = "", emailaddress = "", idnum = "", user = "", username = "", userid = "", jobtitle = "", profilepic = "";
    /**
     * Comma-separated category IDs that filter every tab. When it is empty or blank, no filtering
     * happens and the whole cached list is shown.
     */
    String selval = "";
    /**
     * Selected tab: 0 ongoing, 1 upcoming, 2 past, 3 favourites. Only the tab click handlers and
     * the first-load runnable change it.
     */
    int state = 0;

    /**
     * Empties every cache and then replays the click of the current tab. Because the caches are
     * now empty, the handler's filtered list comes out empty and it fetches afresh. For example,
     * with state 1, upcoming.callOnClick cancels getEvent, finds upcomingeventsArrayList empty and
     * enqueues upcomingEvent.
     */
    @Override
    public void onRefresh() {
        try {
            eventsArrayList = new ArrayList<Events>();
            ongoingeventsArrayList = new ArrayList<Events>();
            upcomingeventsArrayList = new ArrayList<Events>();
            pasteventsArrayList = new ArrayList<Events>();
            faveventsArrayList = new ArrayList<Events>();

            // These are the same layouts that received listeners in onCreateView. callOnClick runs
            // those listeners directly, so a refresh goes through exactly the code path of a tap,
            // including the cancel of any pending call.
            LinearLayout ongoing = root.findViewById(R.id.ongoing);
            LinearLayout upcoming = root.findViewById(R.id.upcoming);
            LinearLayout past = root.findViewById(R.id.past);
            LinearLayout favoritetab = root.findViewById(R.id.favoritetab);
            if (state == 0) {
                ongoing.callOnClick();
            } else if (state == 1) {
                upcoming.callOnClick();
            } else if (state == 2) {
                past.callOnClick();
            } else if (state == 3) {
                favoritetab.callOnClick();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Inflates the events layout, reads the user details and selval from the arguments, styles the
     * tabs, and installs the refresh and tab listeners. The first load is posted to the
     * SwipeRefreshLayout so that it runs once the view is attached and the spinner can show. Any
     * exception during setup is caught, and root is returned as it stands.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            root = inflater.inflate(R.layout.events, container, false);
            recyclerView = root.findViewById(R.id.recycler_view);
            // Read inside every fetch to get the api_key sent with the request. A missing key is
            // sent as an empty string.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            try {
                // Arguments are optional. Without them, every user field and selval keep their
                // empty defaults.
                Bundle extras = getArguments();

                if (extras != null) {
                    mobilenumber = extras.getString("mobilenumber", "");
                    idnum = extras.getString("idnum", "");
                    emailaddress = extras.getString("emailaddress", "");
                    user = extras.getString("user", "");
                    username = extras.getString("username", "");
                    userid = extras.getString("userid", "");
                    jobtitle = extras.getString("jobtitle", "");
                    profilepic = extras.getString("profilepic", "");
                    selval = extras.getString("selval", "");
                }
            } catch (Exception ex) {

            }
            final TextView ongoingtext = root.findViewById(R.id.ongoingtext);
            final TextView upcomingtext = root.findViewById(R.id.upcomingtext);
            final TextView pasttext = root.findViewById(R.id.pasttext);
            // Heart image for the favourites tab. It is gray while any of the other three tabs is
            // selected and brown while favourites is.
            final ImageView heartIcon = root.findViewById(R.id.dsad);

            // Bold face loaded from assets and applied to the three tab labels and the empty-state
            // text.
            Typeface typeBold = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.otf");
            ongoingtext.setTypeface(typeBold);
            upcomingtext.setTypeface(typeBold);
            pasttext.setTypeface(typeBold);

            // Tab containers. Their click listeners below do all the loading, and onRefresh finds
            // them again by id to replay a click.
            final LinearLayout ongoing = root.findViewById(R.id.ongoing);
            final LinearLayout upcoming = root.findViewById(R.id.upcoming);
            final LinearLayout past = root.findViewById(R.id.past);
            final LinearLayout favoritetab = root.findViewById(R.id.favoritetab);

            swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
            // All four colours are the same, so the refresh spinner stays one colour instead of
            // cycling.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"),
                    Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            // Pull-to-refresh goes to onRefresh, which replays whichever tab is selected.
            swipeRefreshLayout.setOnRefreshListener(this);

            // Empty-state message. It is hidden while a load is pending and shown only when a
            // reply or failure leaves eventsArrayList empty.
            final TextView textView = root.findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            textView.setVisibility(View.GONE);

            // Runs after the view is attached, so setRefreshing(true) takes effect. It loads
            // ongoing events directly instead of through the ongoing click handler, so the tab
            // label colours and heart stay as the layout defines them.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // A recreated view starts on ongoing again, so the tab state follows it.
                    state = 0;
                    swipeRefreshLayout.setRefreshing(true);
                    textView.setVisibility(View.GONE);
                    try {
                        // The call is stored in getEvent before it is enqueued, so a tab tap made
                        // while it is in flight can cancel it. The three trailing string arguments
                        // are the same as in every other fetch here.
                        getEvent = App.getEvent(root.getContext()).ongoingEvent(sharedPreferences.getString("api_key", ""), "0", "1000000", "N");
                        getEvent.enqueue(new Callback<ArrayList<Events>>() {
                            @Override
                            public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                                try {
                                    swipeRefreshLayout.setRefreshing(false);
                                    // Only a 200 reply replaces the cache and the adapter. Any
                                    // other code just stops the spinner and leaves the current
                                    // list and adapter in place.
                                    if (response.code() == 200) {
                                        ongoingeventsArrayList = response.body();
                                        // An event is kept when its trimmed category ID exactly
                                        // equals one of the parts. With selval "2,7", an event in
                                        // category " 7" is kept and one in "17" is not. Parts are
                                        // not trimmed, so "2, 7" yields " 7", which no trimmed ID
                                        // equals. A part repeated in selval adds the same event
                                        // twice.
                                        if (selval != null && !selval.trim().equals("")) {
                                            String[] parts = selval.split(",");
                                            eventsArrayList = new ArrayList<Events>();
                                            for (Events v : ongoingeventsArrayList) {
                                                for (String s : parts) {
                                                    if (v.getCategoryId().trim().equals(s)) {
                                                        // Appends to the fresh list made above, so rows shown
                                                        // by an earlier view never stay in it.
                                                        eventsArrayList.add(v);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Without a filter, the shown list is the cache object
                                            // itself, not a copy.
                                            eventsArrayList = ongoingeventsArrayList;
                                        }
                                        // A new adapter and layout manager replace the old ones on
                                        // every load instead of the old adapter being told about
                                        // changes.
                                        EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);
                                    }
                                    // Runs after every reply, including non-200 ones, so the
                                    // empty-state text matches whatever list is on screen now.
                                    if (eventsArrayList.size() > 0) {
                                        textView.setVisibility(View.GONE);
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {

                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                                // Runs on network errors, and Retrofit also routes a cancelled
                                // call here. A cancelled call belongs to a tab no longer shown, so
                                // it leaves the newer fetch's spinner alone. Otherwise the list is
                                // left as it is and only the spinner and empty-state text are
                                // updated.
                                if (call.isCanceled()) {
                                    return;
                                }
                                try {
                                    // The list on screen is whatever was set before this call. A
                                    // first load that fails therefore leaves the initial empty
                                    // list and shows the message.
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (eventsArrayList.size() > 0) {
                                        textView.setVisibility(View.GONE);
                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            });

            ongoing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // state is set first, so onRefresh and positionClicked see this tab even
                        // when the fetch below fails or is still pending.
                        state = 0;
                        textView.setVisibility(View.GONE);
                        // The pending call is cancelled first so that a late reply for another tab
                        // cannot overwrite eventsArrayList after this tab is selected. The
                        // cancelled call's onFailure then returns at once.
                        if (getEvent != null) {
                            getEvent.cancel();
                        }
                        // Rebuilt from the cache, so switching back to a tab that is already
                        // loaded shows it at once, with no request.
                        eventsArrayList = new ArrayList<Events>();
                        if (selval != null && !selval.trim().equals("")) {
                            String[] parts = selval.split(",");
                            for (Events v : ongoingeventsArrayList) {
                                for (String s : parts) {
                                    if (v.getCategoryId().trim().equals(s)) {
                                        eventsArrayList.add(v);
                                    }
                                }
                            }
                        } else {
                            // Unfiltered, the shown list aliases ongoingeventsArrayList, as in the
                            // first load.
                            eventsArrayList = ongoingeventsArrayList;
                        }
                        // The adapter is replaced before any fetch, so rows from the previously
                        // selected tab disappear right away.
                        EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                        // The selected label turns black and the other two take the unselected
                        // colour.
                        ongoingtext.setTextColor(getResources().getColor(android.R.color.black));
                        upcomingtext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));
                        pasttext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));

                        // Gray heart, because favourites is not the selected tab.
                        heartIcon.setImageResource(R.drawable.heart_gray);

                        // An empty result triggers a fetch when the cache was never filled, was
                        // cleared by onRefresh, or holds no event in the selected categories. In
                        // that last case the server is asked again each time the tab is chosen.
                        if (eventsArrayList.size() == 0) {
                            swipeRefreshLayout.setRefreshing(true);
                            textView.setVisibility(View.GONE);
                            // Same request as the first load. The new call replaces the cancelled
                            // one in getEvent.
                            getEvent = App.getEvent(root.getContext()).ongoingEvent(sharedPreferences.getString("api_key", ""), "0", "1000000", "N");
                            getEvent.enqueue(new Callback<ArrayList<Events>>() {
                                @Override
                                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (response.code() == 200) {
                                            // The full reply refills the ongoing cache, and the
                                            // filter is applied again to build the shown list, so
                                            // later visits can reuse the cache.
                                            ongoingeventsArrayList = response.body();
                                            eventsArrayList = new ArrayList<Events>();
                                            if (selval != null && !selval.trim().equals("")) {
                                                String[] parts = selval.split(",");
                                                for (Events v : ongoingeventsArrayList) {
                                                    for (String s : parts) {
                                                        if (v.getCategoryId().trim().equals(s)) {
                                                            eventsArrayList.add(v);
                                                        }
                                                    }
                                                }
                                            } else {
                                                eventsArrayList = ongoingeventsArrayList;
                                            }
                                            EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                        }
                                        // This check sees the list just built, or on a non-200
                                        // reply the empty list set by the click above.
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                                    // A cancelled call touches no view, as in the first load's
                                    // failure handler.
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {

                    }

                }
            });

            upcoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Upcoming tab: the same steps as ongoing, but against
                        // upcomingeventsArrayList and the upcomingEvent request.
                        state = 1;
                        textView.setVisibility(View.GONE);
                        if (getEvent != null) {
                            getEvent.cancel();
                        }
                        // A new empty list here is required: the filter loop below appends to it,
                        // and reusing the previous list would mix in another tab's rows.
                        eventsArrayList = new ArrayList<Events>();
                        if (selval != null && !selval.trim().equals("")) {
                            String[] parts = selval.split(",");
                            for (Events v : upcomingeventsArrayList) {
                                for (String s : parts) {
                                    if (v.getCategoryId().trim().equals(s)) {
                                        eventsArrayList.add(v);
                                    }
                                }
                            }
                        } else {
                            eventsArrayList = upcomingeventsArrayList;
                        }
                        EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                        // Upcoming label black, the other two unselected.
                        upcomingtext.setTextColor(getResources().getColor(android.R.color.black));
                        pasttext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));
                        ongoingtext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));

                        heartIcon.setImageResource(R.drawable.heart_gray);

                        // Fetches only when the filtered upcoming list is empty, using the same
                        // rule as the ongoing tab.
                        if (eventsArrayList.size() == 0) {
                            swipeRefreshLayout.setRefreshing(true);
                            textView.setVisibility(View.GONE);
                            // The upcoming request takes the same arguments as the other tabs.
                            getEvent = App.getEvent(root.getContext()).upcomingEvent(sharedPreferences.getString("api_key", ""), "0", "1000000", "N");
                            getEvent.enqueue(new Callback<ArrayList<Events>>() {
                                @Override
                                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (response.code() == 200) {
                                            // The reply replaces the upcoming cache that later
                                            // upcoming clicks filter from.
                                            upcomingeventsArrayList = response.body();
                                            eventsArrayList = new ArrayList<Events>();
                                            if (selval != null && !selval.trim().equals("")) {
                                                String[] parts = selval.split(",");
                                                for (Events v : upcomingeventsArrayList) {
                                                    for (String s : parts) {
                                                        if (v.getCategoryId().trim().equals(s)) {
                                                            eventsArrayList.add(v);
                                                        }
                                                    }
                                                }
                                            } else {
                                                eventsArrayList = upcomingeventsArrayList;
                                            }
                                            EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                        }
                                        // Shows the empty-state text when the upcoming list, after
                                        // filtering, has no rows.
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                                    // Returns early for a call cancelled by a later tap or by
                                    // onDestroy.
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {

                    }
                }
            });


            past.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Past tab. state 2 also makes positionClicked mark every event opened
                        // from here as past.
                        state = 2;

                        textView.setVisibility(View.GONE);
                        if (getEvent != null) {
                            getEvent.cancel();
                        }
                        // The list is emptied before filtering the past cache, for the same reason
                        // as in the other tabs.
                        eventsArrayList = new ArrayList<Events>();
                        if (selval != null && !selval.trim().equals("")) {
                            String[] parts = selval.split(",");
                            for (Events v : pasteventsArrayList) {
                                for (String s : parts) {
                                    if (v.getCategoryId().trim().equals(s)) {
                                        eventsArrayList.add(v);
                                    }
                                }
                            }
                        } else {
                            eventsArrayList = pasteventsArrayList;
                        }
                        EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                        // Past label black, the other two unselected.
                        pasttext.setTextColor(getResources().getColor(android.R.color.black));
                        ongoingtext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));
                        upcomingtext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));

                        heartIcon.setImageResource(R.drawable.heart_gray);
                        // A past tab with cached rows that match the filter shows them without a
                        // request.
                        if (eventsArrayList.size() == 0) {
                            swipeRefreshLayout.setRefreshing(true);
                            textView.setVisibility(View.GONE);
                            // The past request takes the same arguments as the other tabs.
                            getEvent = App.getEvent(root.getContext()).pastEvent(sharedPreferences.getString("api_key", ""), "0", "1000000", "N");
                            getEvent.enqueue(new Callback<ArrayList<Events>>() {
                                @Override
                                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (response.code() == 200) {
                                            // Replaces the past cache read by later past clicks
                                            // and by onRefresh's replay.
                                            pasteventsArrayList = response.body();
                                            eventsArrayList = new ArrayList<Events>();
                                            if (selval != null && !selval.trim().equals("")) {
                                                String[] parts = selval.split(",");
                                                for (Events v : pasteventsArrayList) {
                                                    for (String s : parts) {
                                                        if (v.getCategoryId().trim().equals(s)) {
                                                            eventsArrayList.add(v);
                                                        }
                                                    }
                                                }
                                            } else {
                                                eventsArrayList = pasteventsArrayList;
                                            }
                                            EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                        }
                                        // The empty-state text reflects the filtered past rows.
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                                    // A cancelled call leaves the spinner to the newer fetch.
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {

                    }
                }
            });

            favoritetab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Favourites tab. Unlike the other three, it never shows cached rows.
                        state = 3;
                        textView.setVisibility(View.GONE);
                        if (getEvent != null) {
                            getEvent.cancel();
                        }
                        // The list is emptied and shown before the fetch, so rows from another tab
                        // disappear while favourites load. Because the list is always empty at
                        // this point, the size check below always passes, and favourites are
                        // requested on every selection, including replays from onRefresh.
                        eventsArrayList = new ArrayList<Events>();
                        EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                        // All three text labels take the unselected colour; the brown heart marks
                        // this tab instead.
                        pasttext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));
                        ongoingtext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));
                        upcomingtext.setTextColor(getResources().getColor(R.color.tabunselectedcolor));

                        heartIcon.setImageResource(R.drawable.heart_brown);
                        if (eventsArrayList.size() == 0) {
                            swipeRefreshLayout.setRefreshing(true);
                            textView.setVisibility(View.GONE);
                            // Favourites come from App.getUser rather than App.getEvent, with the
                            // same arguments as the other tabs.
                            getEvent = App.getUser(root.getContext()).favoredEvent(sharedPreferences.getString("api_key", ""), "0", "1000000", "N");
                            getEvent.enqueue(new Callback<ArrayList<Events>>() {
                                @Override
                                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (response.code() == 200) {
                                            faveventsArrayList = response.body();
                                            eventsArrayList = new ArrayList<Events>();
                                            // The same category filter applies to favourites, so a
                                            // favourite outside the selected categories stays
                                            // hidden.
                                            if (selval != null && !selval.trim().equals("")) {
                                                String[] parts = selval.split(",");
                                                for (Events v : faveventsArrayList) {
                                                    for (String s : parts) {
                                                        if (v.getCategoryId().trim().equals(s)) {
                                                            eventsArrayList.add(v);
                                                        }
                                                    }
                                                }
                                            } else {
                                                eventsArrayList = faveventsArrayList;
                                            }
                                            EventsAdapter adapter = new EventsAdapter(root.getContext(), eventsArrayList, EventsFragment.this);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                        }
                                        // The empty-state text reflects the filtered favourites.
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                                    // Skips views for a cancelled call, so a quick switch away
                                    // from favourites leaves the new tab's spinner alone.
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    try {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (eventsArrayList.size() > 0) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
        // Returned even when setup above stopped part way through.
        return root;
    }

    /**
     * Opens MainMenuActivity for the event at position in eventsArrayList, sending the user
     * details from the arguments plus the event's fields as extras. position must index the list
     * currently shown; an out-of-range value throws inside the try, and no activity starts.
     */
    @Override
    public void positionClicked(int position) {
        try {
            // Indexes the shown list, which may be a filtered subset, so position 0 is the first
            // visible row and not the first row in the cache.
            Events eventData = eventsArrayList.get(position);
            Intent intent = new Intent(root.getContext(), MainMenuActivity.class);
            // The user details are passed along as received, so each can be an empty string.
            intent.putExtra("mobilenumber", mobilenumber);
            intent.putExtra("emailaddress", emailaddress);
            intent.putExtra("idnum", idnum);
            intent.putExtra("profilepic", profilepic);
            intent.putExtra("user", user);
            intent.putExtra("username", username);
            intent.putExtra("userid", userid);
            intent.putExtra("jobtitle", jobtitle);

            // Event fields are copied under these keys. The extra named gregoriantime is filled
            // from getHijriDate.
            intent.putExtra("sketchurl", eventData.getSketchUrl());
            intent.putExtra("eventTitle", eventData.getTitle());
            intent.putExtra("pictureurl", eventData.getPictureUrl());
            intent.putExtra("address", eventData.getAddress());
            intent.putExtra("coverpicture", eventData.getCoverPicture());
            intent.putExtra("dateinterval", eventData.getDateInterval());
            intent.putExtra("description", eventData.getDescription());
            intent.putExtra("disabled", eventData.getDisabled());
            intent.putExtra("endate", eventData.getEndDate());
            intent.putExtra("eventid", eventData.getEventId());
            intent.putExtra("gregoriantime", eventData.getHijriDate());
            intent.putExtra("lastupdatedstamp", eventData.getLastUpdatedStamp());
            intent.putExtra("latitude", eventData.getLatitude());
            intent.putExtra("longitude", eventData.getLongitude());
            intent.putExtra("qrcode", eventData.getQrCode());
            intent.putExtra("seats", eventData.getSeats());
            intent.putExtra("sketch", eventData.getSketch());
            intent.putExtra("startdate", eventData.getStartDate());
            intent.putExtra("subtitle", eventData.getSubtitle());
            intent.putExtra("liveStreaming1", eventData.getLiveStreaming1());
            intent.putExtra("liveStreaming2", eventData.getLiveStreaming2());
            // ispast is "y" for every event opened from the past tab, and for a favourite only
            // when the event reports isPast(). For ongoing and upcoming events the extra is not
            // put at all, so the receiver finds it absent rather than set to another value.
            if (state == 2) {
                intent.putExtra("ispast", "y");
            } else if (state == 3 && eventData.isPast()) {
                intent.putExtra("ispast", "y");
            }
            // Started from the fragment, so the fragment must still be attached; if it is not, the
            // exception is caught and nothing opens.
            startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * Cancels any in-flight fetch, so its reply handlers do not update views after the fragment is
     * destroyed. The cancelled call goes to onFailure, which returns at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getEvent != null) {
                getEvent.cancel();
            }
        } catch (Exception ex) {

        }
    }
}
