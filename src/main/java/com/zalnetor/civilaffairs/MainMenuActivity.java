/*
 * An "eventid" extra switches the screen into detail mode: the tabs are hidden, the event's title
 * is shown, only the details fragment is shown, and no menu appears. Otherwise each tab replaces
 * the container's fragment, passing a copy of the launch extras plus its own key: "selval" for
 * events, and "state" "" or "1" for presenters. The category choice is kept only in selval, so
 * reopening the events tab keeps the filter until the activity is recreated. The menu items reuse
 * the same extras, and the notification switch and logout update shared preferences from the
 * server's replies.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalnetor.civilaffairs.model.Category;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in hub. Started with the profile extras; with an event's extras ("eventid") it hosts
 * EventDetailsFragment for that event, otherwise it is the home: the events, presenters,
 * favourite presenters and tickets tabs, and a menu to every other screen, the category filter,
 * the notifications switch and logout.
 */
public class MainMenuActivity extends AppCompatActivity {

    /**
     * Never null after onCreate. Each fragment and intent gets a copy or the extras themselves, so
     * fragments cannot change this Bundle.
     */
    Bundle extras;
    /**
     * Comma-separated category ids, "" until the user confirms the category dialog. It is not
     * saved, so it goes back to "" when the activity is recreated.
     */
    String selval = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        setSupportActionBar(findViewById(R.id.toolbar));
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        // getString with a default never returns null, so equals is safe even without the extra.
        if (!extras.getString("eventid", "").equals("")) {
            findViewById(R.id.tabs).setVisibility(View.GONE);
            getSupportActionBar().setTitle(extras.getString("eventTitle", ""));
            show(new EventDetailsFragment(), new Bundle(extras));
            // Returning here skips the tab listeners and the initial events list, so the details
            // fragment is all this screen shows.
            return;
        }
        findViewById(R.id.tab_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEvents();
            }
        });
        findViewById(R.id.tab_presenters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresenters("");
            }
        });
        findViewById(R.id.tab_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresenters("1");
            }
        });
        findViewById(R.id.tab_tickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new MyTicketsFragment(), new Bundle(extras));
            }
        });
        showEvents();
    }

    private void show(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        // replace drops the previous fragment and nothing is added to the back stack, so Back
        // leaves the activity instead of stepping through earlier tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void showEvents() {
        Bundle arguments = new Bundle(extras);
        arguments.putString("selval", selval);
        show(new EventsFragment(), arguments);
    }

    private void showPresenters(String state) {
        Bundle arguments = new Bundle(extras);
        arguments.putString("state", state);
        show(new PresenterFragment(), arguments);
    }

    private SharedPreferences prefs() {
        // Read fresh on each call, so values written by other screens, such as the api key, are
        // always current.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown in detail mode.
        if (!extras.getString("eventid", "").equals("")) {
            return false;
        }
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Shown only when "isPresenter", trimmed, equals "y" ignoring case. Example: " Y" shows
        // the item, "yes" does not.
        menu.findItem(R.id.menu_presenter_questions).setVisible(prefs().getString("isPresenter", "").trim().equalsIgnoreCase("y"));
        // Any value other than exactly "off", including a missing key, counts as on.
        menu.findItem(R.id.menu_notifications).setChecked(!prefs().getString("notifications", "on").equals("off"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_categories) {
            chooseCategories();
        } else if (id == R.id.menu_news) {
            open(LatestNewsActivity.class);
        } else if (id == R.id.menu_inbox) {
            open(InboxActivity.class);
        } else if (id == R.id.menu_past_events) {
            open(PastEventsActivity.class);
        } else if (id == R.id.menu_attended_events) {
            open(UserProfileAttendedEventsActivity.class);
        } else if (id == R.id.menu_personal_info) {
            open(PersonalInfoActivity.class);
        } else if (id == R.id.menu_my_questions) {
            open(EventQuestionsActivity.class);
        } else if (id == R.id.menu_presenter_questions) {
            Intent intent = new Intent(getApplicationContext(), PresQuesActivity.class);
            intent.putExtras(extras);
            // Put after the copied extras, so the signed-in user's "userid" overrides any
            // "presenterid" already there.
            intent.putExtra("presenterid", extras.getString("userid", ""));
            startActivity(intent);
        } else if (id == R.id.menu_content) {
            // The content screen is the only one started without the extras.
            startActivity(new Intent(getApplicationContext(), ContentDetailsActivity.class));
        } else if (id == R.id.menu_notifications) {
            toggleNotifications(item);
        } else if (id == R.id.menu_logout) {
            logout();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(getApplicationContext(), screen);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Event/Categories/List, then a multiple choice; the chosen ids become the events list's
     * comma-separated selval.
     */
    private void chooseCategories() {
        App.getEvent(getApplicationContext()).getCategories(prefs().getString("api_key", ""), "0", "1000000", "N")
                .enqueue(new Callback<ArrayList<Category>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                        // Skipped on a non-200 reply, or when the activity is finishing, where
                        // showing a dialog would fail.
                        if (response.code() != 200 || isFinishing()) {
                            return;
                        }
                        final ArrayList<Category> categories = response.body();
                        String[] names = new String[categories.size()];
                        final boolean[] checked = new boolean[categories.size()];
                        for (int i = 0; i < categories.size(); i++) {
                            names[i] = categories.get(i).getCategoryName();
                            // Wrapping both sides in commas makes the match whole-id only.
                            // Example: with selval "3,12", the id "12" is checked but the id "1"
                            // is not.
                            checked[i] = ("," + selval + ",").contains("," + categories.get(i).getCategoryId() + ",");
                        }
                        new AlertDialog.Builder(MainMenuActivity.this)
                                .setTitle(R.string.categories)
                                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // The checked array is shared with the OK handler. Closing
                                        // the dialog any other way leaves selval unchanged, and
                                        // the next dialog builds a fresh array.
                                        checked[which] = isChecked;
                                    }
                                })
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ArrayList<String> ids = new ArrayList<>();
                                        for (int i = 0; i < checked.length; i++) {
                                            if (checked[i]) {
                                                ids.add(categories.get(i).getCategoryId());
                                            }
                                        }
                                        // Example: checking ids 3 and 12 gives "3,12", and
                                        // checking none gives "". The events fragment is then
                                        // rebuilt with the new value.
                                        selval = android.text.TextUtils.join(",", ids);
                                        showEvents();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                    }
                });
    }

    /**
     * Notifications/Toggle; the pref "notifications" ("on"/"off") follows the server's answer.
     */
    private void toggleNotifications(final MenuItem item) {
        // Worked from the stored value before the request. Example: "on" makes turnOff true, sends
        // "Y", and on success stores "off" and unchecks the item.
        final boolean turnOff = !prefs().getString("notifications", "on").equals("off");
        App.getNotifications(getApplicationContext()).setNotification(prefs().getString("api_key", ""),
                prefs().getString("uuidGenerated", ""), "android", prefs().getString("token", ""), "EM_ANDROID",
                turnOff ? "Y" : "N").enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                if (response.code() == 200) {
                    // Changed only on a 200 reply, so a failure leaves both the preference and the
                    // checkbox as they were. Checkable menu items do not toggle themselves, hence
                    // setChecked.
                    prefs().edit().putString("notifications", turnOff ? "off" : "on").commit();
                    item.setChecked(!turnOff);
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
            }
        });
    }

    /**
     * User/Logout, then the stored keys are dropped, "update" = "1" tells LoginActivity to clear
     * its form, and the app goes back to its signed-out start.
     */
    private void logout() {
        App.getUser(getApplicationContext()).logout(prefs().getString("api_key", "")).enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                // Both callbacks sign out locally, so logout completes even if the server is
                // unreachable.
                signedOut();
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                signedOut();
            }
        });
    }

    private void signedOut() {
        // commit writes synchronously, so the removed keys and the "update" flag are in place
        // before MainActivity starts.
        prefs().edit().remove("api_key").remove("api_key1").putString("update", "1").commit();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Clearing the task removes every signed-in screen, so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
