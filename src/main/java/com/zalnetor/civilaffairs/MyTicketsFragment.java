/*
 * Shows the signed-in user's event tickets in a pull-to-refresh list and lets them view, leave,
 * check in to or check out of an event. The list is loaded in onCreateView and reloaded by
 * fetchData, which runs on a swipe or after a refreshing alert. A tap reaches positionClicked,
 * which opens one of two bottom sheets depending on the ticket's check-in dates. Check-in and
 * check-out start a scanner activity; when the fragment resumes, onResume reads a stored barcode
 * from shared preferences and submits it for the last tapped event. Every server reply is reported
 * through alertMessage.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.zalnetor.civilaffairs.adapter.UserEventsAdapter;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.zalnetor.civilaffairs.model.UserEvents;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTicketsFragment extends Fragment implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    View root = null;
    RecyclerView recyclerView;
    /**
     * Holds only the most recent list request: fetchData replaces it with a new call, so onDestroy
     * can cancel only the latest one.
     */
    Call<ArrayList<UserEvents>> userEvents;
    /**
     * One slot per action. Each is overwritten whenever that action runs again, so only the newest
     * request of each kind can be cancelled in onDestroy.
     */
    Call<ResponseResult> leaveEvent, checkout, checkin;
    String eventTitle = "", pictureurl = "", address = "", coverpicture = "", dateinterval = "", description = "", disabled = "", endate = "";
    String eventid = "", gregoriantime = "", lastupdatedstamp = "", latitude = "", longitude = "", qrcode = "", seats = "", sketch = "";
    String startdate = "", subtitle = "";
    String mobilenumber = "", emailaddress = "", idnum = "", user = "", username = "", userid = "", jobtitle = "", profilepic = "";

    /**
     * The row most recently passed to positionClicked. It stays set after the bottom sheet closes,
     * so onResume can still read its event id when the scanner activity returns.
     */
    UserEvents userEventsItem = null;

    /**
     * Replaced rather than mutated on each load. positionClicked indexes it with adapter
     * positions, so it must stay the same list object the current adapter was built with.
     */
    ArrayList<UserEvents> userEventsArrayList = new ArrayList<UserEvents>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            root = inflater.inflate(R.layout.tickets, container, false);

            try {
                // The arguments are optional. Every key falls back to "", so these fields are
                // never null when viewEvent forwards the user fields as extras.
                final Bundle bundle = getArguments();
                if (bundle != null) {

                    profilepic = bundle.getString("profilepic", "");
                    mobilenumber = bundle.getString("mobilenumber", "");
                    idnum = bundle.getString("idnum", "");
                    emailaddress = bundle.getString("emailaddress", "");
                    user = bundle.getString("user", "");
                    username = bundle.getString("username", "");
                    userid = bundle.getString("userid", "");
                    jobtitle = bundle.getString("jobtitle", "");

                    eventid = bundle.getString("eventid", "");
                    eventTitle = bundle.getString("eventTitle", "");
                    pictureurl = bundle.getString("pictureurl", "");
                    address = bundle.getString("address", "");
                    coverpicture = bundle.getString("coverpicture", "");
                    dateinterval = bundle.getString("dateinterval", "");
                    description = bundle.getString("description", "");
                    disabled = bundle.getString("disabled", "");
                    endate = bundle.getString("endate", "");
                    gregoriantime = bundle.getString("gregoriantime", "");
                    lastupdatedstamp = bundle.getString("lastupdatedstamp", "");
                    latitude = bundle.getString("latitude", "");
                    longitude = bundle.getString("longitude", "");
                    qrcode = bundle.getString("qrcode", "");
                    seats = bundle.getString("seats", "");
                    sketch = bundle.getString("sketch", "");
                    startdate = bundle.getString("startdate", "");
                    subtitle = bundle.getString("subtitle", "");
                }
            } catch (Exception e) {
            }

            recyclerView = root.findViewById(R.id.recycler_view);

            // A missing key yields an empty string, which is still sent to the server rather than
            // skipping the request.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            String api_key = prefs.getString("api_key", "");

            // This only builds the request. Nothing is sent until enqueue runs inside the posted
            // Runnable below.
            userEvents = App.getUser(root.getContext()).userEvents(api_key);

            Typeface fontBold = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface fontBookItalic = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface fontBook = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.otf");

            final TextView no_content_found = root.findViewById(R.id.no_content_found);
            no_content_found.setTypeface(fontBold);
            no_content_found.setVisibility(View.GONE);

            swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);

            // Posting defers the spinner and the first request to the view's message queue, so
            // they run after onCreateView has returned the inflated layout.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);

                    try {
                        userEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                            @Override
                            public void onResponse(Call<ArrayList<UserEvents>> call, Response<ArrayList<UserEvents>> response) {

                                try {

                                    swipeRefreshLayout.setRefreshing(false);

                                    // Only a 200 replaces the list and installs a fresh adapter.
                                    // Any other status keeps the previous list, which is the
                                    // initial empty one on first load, so the placeholder text is
                                    // shown. A 200 with a null body throws at the size check and
                                    // is swallowed, leaving the placeholder hidden.
                                    if (response.code() == 200) {
                                        userEventsArrayList = response.body();
                                        UserEventsAdapter userEventsAdapter = new UserEventsAdapter(root.getContext(),
                                                userEventsArrayList, MyTicketsFragment.this);

                                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(userEventsAdapter);
                                        recyclerView.setAdapter(userEventsAdapter);
                                    }

                                    // The placeholder is shown only when the list in use has no
                                    // rows, whether it was just received or kept from before.
                                    if (userEventsArrayList.size() > 0) {
                                        no_content_found.setVisibility(View.GONE);
                                    } else {
                                        no_content_found.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception ex) {

                                }

                            }

                            @Override
                            public void onFailure(Call<ArrayList<UserEvents>> call, Throwable t) {
                                try {

                                    swipeRefreshLayout.setRefreshing(false);

                                    // On a network failure the list is left as it was, so rows
                                    // from an earlier load stay visible and the placeholder
                                    // appears only if there were none.
                                    if (userEventsArrayList.size() > 0) {
                                        no_content_found.setVisibility(View.GONE);
                                    } else {
                                        no_content_found.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception ex) {

                                }
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            });

        } catch (Exception ex) {

        }

        return root;
    }

    @Override
    public void onRefresh() {
        try {
            // The swipe gesture has already started the spinner, so only the reload is needed
            // here. alertMessage sets the spinner itself before calling fetchData.
            fetchData();
        } catch (Exception ex) {

        }
    }

    public void fetchData() {

        try {

            // Looked up again here because the TextView from onCreateView is a local variable
            // there and cannot be reached from this method.
            final TextView no_content_found = root.findViewById(R.id.no_content_found);
            no_content_found.setVisibility(View.GONE);

            // Clearing the list and installing an empty adapter first blanks the screen while
            // loading. If the request then fails, size() is 0 and the placeholder is shown instead
            // of stale rows.
            userEventsArrayList = new ArrayList<UserEvents>();

            UserEventsAdapter userEventsAdapter = new UserEventsAdapter(root.getContext(),
                    userEventsArrayList, MyTicketsFragment.this);

            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(userEventsAdapter);
            recyclerView.setAdapter(userEventsAdapter);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            String api_key = prefs.getString("api_key", "");

            // A new call is created on every refresh because a Retrofit Call can be enqueued only
            // once. Reusing the one from onCreateView would throw, and the catch below would
            // swallow it.
            userEvents = App.getUser(root.getContext()).userEvents(api_key);

            userEvents.enqueue(new Callback<ArrayList<UserEvents>>() {
                @Override
                public void onResponse(Call<ArrayList<UserEvents>> call, Response<ArrayList<UserEvents>> response) {

                    try {

                        swipeRefreshLayout.setRefreshing(false);

                        if (response.code() == 200) {
                            userEventsArrayList = response.body();
                            UserEventsAdapter userEventsAdapter = new UserEventsAdapter(root.getContext(),
                                    userEventsArrayList, MyTicketsFragment.this);

                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(userEventsAdapter);
                            recyclerView.setAdapter(userEventsAdapter);
                        }

                        if (userEventsArrayList.size() > 0) {
                            no_content_found.setVisibility(View.GONE);
                        } else {
                            no_content_found.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onFailure(Call<ArrayList<UserEvents>> call, Throwable t) {
                    try {

                        swipeRefreshLayout.setRefreshing(false);

                        if (userEventsArrayList.size() > 0) {
                            no_content_found.setVisibility(View.GONE);
                        } else {
                            no_content_found.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    public void positionClicked(int position) {
        try {

            // An out-of-range position throws here and is swallowed by the outer catch, so no
            // sheet opens.
            userEventsItem = userEventsArrayList.get(position);

            // 2: checked in but not yet checked out; 1: otherwise
            int checkInState = 1;
            // A blank or whitespace-only date counts as missing. With a check-in date and a null
            // or blank check-out date the state is 2 and the check-out sheet opens. With both
            // dates set, or no check-in date at all, it is 1 and the view/leave/check-in sheet
            // opens.
            if (userEventsItem.getCheckInDate() != null && !userEventsItem.getCheckInDate().trim().equals("")) {

                if (userEventsItem.getCheckOutDate() != null && !userEventsItem.getCheckOutDate().trim().equals("")) {
                    checkInState = 1;
                } else {
                    checkInState = 2;
                }
            } else {
                checkInState = 1;
            }

            if (checkInState == 2) {
                new BottomSheet.Builder(root.getContext())
                        .setStyle(R.style.MyBottomSheetStyle)
                        .setSheet(R.menu.menu_bottom_sheet2)
                        .setListener(new BottomSheetListener() {
                            @Override
                            public void onSheetShown(@NonNull BottomSheet bottomSheet) {

                            }

                            @Override
                            public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem item) {

                                try {

                                    // Both sheets route through userEventsItem rather than the
                                    // position, so the item must already be stored before the
                                    // listener fires. The assignment above guarantees this.
                                    if (item.getItemId() == R.id.viewEvent) {

                                        viewEvent(userEventsItem);
                                    } else if (item.getItemId() == R.id.checkout) {

                                        checkout(userEventsItem);
                                    }

                                } catch (Exception ex) {

                                    checkout(userEventsItem);
                                }
                            }

                            @Override
                            public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int i) {

                            }
                        })
                        .show();
            } else if (checkInState == 1) {

                new BottomSheet.Builder(root.getContext())
                        .setStyle(R.style.MyBottomSheetStyle)
                        .setSheet(R.menu.menu_bottom_sheet)
                        .setListener(new BottomSheetListener() {
                            @Override
                            public void onSheetShown(@NonNull BottomSheet bottomSheet) {

                            }

                            @Override
                            public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem item) {

                                try {

                                    if (item.getItemId() == R.id.viewEvent) {

                                        viewEvent(userEventsItem);
                                    } else if (item.getItemId() == R.id.leavevent) {

                                        leaveEvent(userEventsItem);
                                    } else if (item.getItemId() == R.id.checkin) {

                                        // Only opens the scanner. The actual check-in request is
                                        // sent from onResume when this fragment comes back to the
                                        // foreground.
                                        checkin();
                                    }

                                } catch (Exception ex) {

                                }

                            }

                            @Override
                            public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int i) {

                            }
                        })
                        .show();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Shows a non-cancelable dialog with a single OK button. When refresh is true, pressing OK
     * starts the spinner and reloads through fetchData. Callers pass true after any 200 reply and
     * false after errors or network failures, so the list reloads only when the server answered.
     */
    public void alertMessage(String message, final Boolean refresh) {

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(root.getContext());
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            // The button text is the platform's standard OK string, so it follows the device
            // language.
            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (refresh) {
                        try {

                            swipeRefreshLayout.setRefreshing(true);
                            fetchData();
                        } catch (Exception ex) {

                        }
                    }
                }
            });

            AlertDialog alert = alertDialog.create();
            // Applies the dialog's enter and exit animation style. The window attributes must be
            // set after create() and before show() for the style to take effect.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();

        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from a scanner activity. A non-blank
        // "barcode" value triggers a check-in. Only when it is blank is "barcode111" checked, and
        // a non-blank value there triggers a check-out, so at most one request is sent per resume.
        super.onResume();
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            String barcode = prefs.getString("barcode", "");

            if (barcode != null && !barcode.trim().equals("")) {

                String api_key = prefs.getString("api_key", "");
                String eventIDStr = "";
                // The event id comes from the last tapped row. If nothing has been tapped since
                // this fragment was created, an empty id is sent.
                if (userEventsItem != null) {
                    eventIDStr = userEventsItem.getEventId();
                }

                checkin = App.getEvent(root.getContext()).checkin(api_key, barcode, eventIDStr);
                checkin.enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {

                        try {

                            // Body code "1000" is the only 200 reply treated as success. Any other
                            // 200 shows the server's own description text, and because that dialog
                            // also refreshes, the list reloads in both cases. Non-200 replies fall
                            // through to the error-body branch.
                            if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {
                                alertMessage(getResources().getString(R.string.checkinsuccessful), true);
                            } else if (response.code() == 200) {

                                Configuration conf = getResources().getConfiguration();
                                // The first two characters of the locale string pick the language.
                                // For example, a locale beginning "ar" selects getDescriptionAR
                                // and anything else selects getDescription. A locale string
                                // shorter than two characters throws here, the outer catch
                                // swallows it, and no dialog is shown.
                                String lang = conf.locale.toString().substring(0, 2).equals("ar") ? "ar" : "en";

                                if (lang.trim().equals("ar")) {
                                    alertMessage(response.body().getDescriptionAR(), true);
                                } else {
                                    alertMessage(response.body().getDescription(), true);
                                }

                            } else {
                                try {
                                    // Shows the "errors" field of a JSON error body, or an empty
                                    // message if that field is absent. An unreadable or non-JSON
                                    // body falls back to the generic failure string.
                                    String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                    alertMessage(errors, false);
                                } catch (Exception ex) {
                                    alertMessage(getResources().getString(R.string.checkinfailed), false);
                                }
                            }

                        } catch (Exception ex) {

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        try {
                            alertMessage(getResources().getString(R.string.checkinfailed), false);
                        } catch (Exception ex) {

                        }
                    }
                });

            } else {

                // Read only when "barcode" was blank. It follows the same reply handling as
                // check-in but calls the checkout endpoint and uses the checkout strings.
                barcode = prefs.getString("barcode111", "");
                if (barcode != null && !barcode.trim().equals("")) {

                    String api_key = prefs.getString("api_key", "");
                    String eventIDStr = "";
                    if (userEventsItem != null) {
                        eventIDStr = userEventsItem.getEventId();
                    }

                    checkout = App.getEvent(root.getContext()).checkout(api_key, barcode, eventIDStr);
                    checkout.enqueue(new Callback<ResponseResult>() {
                        @Override
                        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {

                            try {

                                if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {
                                    alertMessage(getResources().getString(R.string.checkoutsuccessful), true);
                                } else if (response.code() == 200) {

                                    Configuration conf = getResources().getConfiguration();
                                    String lang = conf.locale.toString().substring(0, 2).equals("ar") ? "ar" : "en";

                                    if (lang.trim().equals("ar")) {
                                        alertMessage(response.body().getDescriptionAR(), true);
                                    } else {
                                        alertMessage(response.body().getDescription(), true);
                                    }

                                } else {
                                    try {
                                        String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                        alertMessage(errors, false);
                                    } catch (Exception ex) {
                                        alertMessage(getResources().getString(R.string.checkoutfailed), false);
                                    }
                                }

                            } catch (Exception ex) {

                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseResult> call, Throwable t) {
                            try {
                                alertMessage(getResources().getString(R.string.checkoutfailed), false);
                            } catch (Exception ex) {

                            }
                        }
                    });

                }
            }


            // Both keys are cleared on every resume, even when no request was sent, so each stored
            // barcode is submitted at most once. The requests above were only enqueued, so
            // clearing here does not affect them.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("barcode", "");
            editor.putString("barcode111", "");
            editor.commit();

        } catch (Exception ex) {

        }
    }

    /**
     * Any failure to start the activity is swallowed, so the tap then does nothing visible.
     */
    public void checkin() {
        try {

            startActivity(new Intent(root.getContext(), ScanActivity.class));
        } catch (Exception ex) {

        }
    }

    public void checkout() {

        try {

            startActivity(new Intent(root.getContext(), ScanAct.class));
        } catch (Exception ex) {

        }
    }

    /**
     * Delegates to the no-argument checkout, which opens a different scanner activity than
     * check-in. The id sent later in onResume comes from the userEventsItem field, not from this
     * parameter.
     */
    public void checkout(UserEvents userEventsItem) {

        try {

            checkout();
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the leave request for the given item's event id straight away, with no scanner step. A
     * success alert reloads the list, so the left event's row is refreshed from the server.
     */
    public void leaveEvent(UserEvents userEventsItem) {

        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            String api_key = prefs.getString("api_key", "");

            leaveEvent = App.getEvent(root.getContext()).leaveEvent(api_key, userEventsItem.getEventId());
            leaveEvent.enqueue(new Callback<ResponseResult>() {
                @Override
                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {

                    try {

                        // Only a 200 with body code "1001" counts as success, as on the event screen.
                        if (response.code() == 200 && response.body().getCode().trim().equals("1001")) {
                            alertMessage(getResources().getString(R.string.leaveevent_success), true);
                        } else {
                            try {
                                // Any non-success reply, including a 200 carrying another code,
                                // reads errorBody. That is null on a 200, so the call throws and
                                // the generic leave-failed message is shown instead.
                                String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                alertMessage(errors, false);
                            } catch (Exception ex) {
                                alertMessage(getResources().getString(R.string.leaveeventfailed), false);
                            }
                        }

                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onFailure(Call<ResponseResult> call, Throwable t) {

                    try {
                        alertMessage(getResources().getString(R.string.leaveeventfailed), false);

                    } catch (Exception ex) {

                    }
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Opens the main menu screen, passing the user fields received in this fragment's arguments
     * together with the tapped event's own fields. The event fields loaded from the arguments are
     * not used here.
     */
    public void viewEvent(UserEvents userEventsItem) {

        try {

            Intent intent = new Intent(root.getContext(), MainMenuActivity.class);
            intent.putExtra("mobilenumber", mobilenumber);
            intent.putExtra("profilepic", profilepic);
            intent.putExtra("emailaddress", emailaddress);
            intent.putExtra("idnum", idnum);
            intent.putExtra("user", user);
            intent.putExtra("username", username);
            intent.putExtra("userid", userid);
            intent.putExtra("jobtitle", jobtitle);

            intent.putExtra("sketchurl", userEventsItem.getSketchUrl());
            intent.putExtra("eventTitle", userEventsItem.getTitle());
            intent.putExtra("pictureurl", userEventsItem.getPictureUrl());
            intent.putExtra("address", userEventsItem.getAddress());
            intent.putExtra("coverpicture", userEventsItem.getCoverPicture());
            intent.putExtra("dateinterval", userEventsItem.getDateInterval());
            intent.putExtra("description", userEventsItem.getDescription());
            intent.putExtra("disabled", userEventsItem.getDisabled());
            intent.putExtra("endate", userEventsItem.getEndDate());
            intent.putExtra("eventid", userEventsItem.getEventId());
            intent.putExtra("gregoriantime", userEventsItem.getHijriDate());
            intent.putExtra("lastupdatedstamp", userEventsItem.getLastUpdatedStamp());
            intent.putExtra("latitude", userEventsItem.getLatitude());
            intent.putExtra("longitude", userEventsItem.getLongitude());
            intent.putExtra("qrcode", userEventsItem.getQrCode());
            intent.putExtra("seats", userEventsItem.getSeats());
            intent.putExtra("sketch", userEventsItem.getSketch());
            intent.putExtra("startdate", userEventsItem.getStartDate());
            intent.putExtra("subtitle", userEventsItem.getSubtitle());

            intent.putExtra("liveStreaming1", userEventsItem.getLiveStreaming1());
            intent.putExtra("liveStreaming2", userEventsItem.getLiveStreaming2());
            startActivity(intent);

        } catch (Exception ex) {

        }
    }

    /**
     * Cancels whichever requests are still held, so their callbacks do not run after the fragment
     * is destroyed. Calls that were replaced earlier are no longer referenced and cannot be
     * cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (userEvents != null) {
                userEvents.cancel();
            }

            if (leaveEvent != null) {
                leaveEvent.cancel();
            }

            if (checkout != null) {
                checkout.cancel();
            }

            if (checkin != null) {
                checkin.cancel();
            }
        } catch (Exception ex) {

        }
    }
}
