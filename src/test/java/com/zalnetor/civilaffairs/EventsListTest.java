/*
 * Drives the home screen's events list under Robolectric against the test server. Before each
 * test, openHome signs in as user1 and opens MainMenuActivity with user id 100. Each test then
 * switches tabs, taps rows, picks a category or rebuilds the fragment. It checks which event
 * titles appear and what the next started intent carries. The shown helper is the common waiting
 * point: it returns only once the list holds exactly the expected titles. A separate test checks
 * that four model types format one instant as the same Hijri date.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Answer;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Messages;
import com.zalnetor.civilaffairs.model.Reply;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.joda.time.DateTimeZone;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The events list in the home. */
public class EventsListTest extends ServerTest {

    /**
     * Key returned by signIn; the favourites test uses it to change favourites on the server
     * without going through the UI.
     */
    private String key;
    private MainMenuActivity home;

    /**
     * setup() takes the activity through create, start and resume, so its views exist before any
     * test reads them.
     */
    @Before
    public void openHome() throws Exception {
        key = signIn("user1", "pass1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
        // The home's user id 100 is what the event intents are later expected to carry back.
        intent.putExtra("userid", "100");
        intent.putExtra("user", "user1");
        home = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    /**
     * Waits until the list contains every expected title and the adapter count equals their
     * number, then returns all texts of the list. The count check rejects extra rows. For example,
     * on the past tab exactly two rows must be present: a third row, such as a leftover ongoing
     * event, keeps it waiting.
     */
    private List<String> shown(String... expected) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).containsAll(Arrays.asList(expected)) && list.getAdapter().getItemCount() == expected.length);
        return texts(list);
    }

    private void tab(int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void tabsShowTheEventsTheServerComputesFromTheirDates() {
        shown("Citizen Services Conference");
        // The ongoing tab is selected on open: its label is black, while the past tab keeps the
        // unselected colour.
        assertEquals(Color.BLACK, ((TextView) home.findViewById(R.id.ongoingtext)).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.tabunselectedcolor), ((TextView) home.findViewById(R.id.pasttext)).getCurrentTextColor());
        tab(R.id.upcoming);
        shown("Open Data Workshop", "Leadership Roundtable");
        tab(R.id.past);
        List<String> past = shown("Annual Civil Affairs Forum", "Records Digitisation Workshop");
        assertFalse(past.contains("Citizen Services Conference"));
    }

    @Test
    public void tappingAnEventOpensItsDetailsMarkedPastFromThePastTab() {
        // Tapping the first ongoing row starts an intent with event id 3 and the home's user id
        // 100, and no ispast extra.
        shown("Citizen Services Conference");
        ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent ongoing = nextStarted(home);
        assertEquals("3", ongoing.getStringExtra("eventid"));
        assertEquals("100", ongoing.getStringExtra("userid"));
        assertNull(ongoing.getStringExtra("ispast"));

        tab(R.id.past);
        shown("Annual Civil Affairs Forum", "Records Digitisation Workshop");
        ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent past = nextStarted(home);
        // Past events open their details in MainMenuActivity itself, flagged by ispast set to y.
        assertEquals(MainMenuActivity.class.getName(), past.getComponent().getClassName());
        assertEquals("y", past.getStringExtra("ispast"));
    }

    @Test
    public void favouritesFollowTheServerOnRefresh() throws Exception {
        shown("Citizen Services Conference");
        tab(R.id.favoritetab);
        shown("Citizen Services Conference", "Annual Civil Affairs Forum");

        // Event 4 is favourited straight through the API. Only the fragment's onRefresh then makes
        // the favourites tab fetch again, so the third title shows the list following the server.
        App.getEvent(home).addFavorite(key, "4").execute();
        ((EventsFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        shown("Citizen Services Conference", "Annual Civil Affairs Forum", "Open Data Workshop");
    }

    /**
     * Opens the categories menu, waits for its dialog, selects the item at this index and confirms
     * with the positive button. The index is a position in the dialog's list.
     */
    private void chooseCategory(int index) {
        shadowOf(home).clickMenuItem(R.id.menu_categories);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aChosenCategoryFiltersTheListAndAnEmptyTabSaysSo() {
        shown("Citizen Services Conference");
        // Category 1 leaves the ongoing tab empty, so the no-content view must appear. The
        // upcoming tab still holds one matching event, and the view is hidden again there.
        chooseCategory(1);

        waitFor(() -> home.findViewById(R.id.no_content_found).getVisibility() == View.VISIBLE);
        tab(R.id.upcoming);
        shown("Open Data Workshop");
        assertTrue(home.findViewById(R.id.no_content_found).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aRecreatedViewShowsTheFilteredOngoingListOnceAndOpensItUnmarked() {
        shown("Citizen Services Conference");
        chooseCategory(0);
        shown("Citizen Services Conference");
        EventsFragment fragment = (EventsFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching the fragment rebuilds its view. The filtered ongoing event must
        // then appear exactly once, because shown demands a count of one.
        home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shown("Citizen Services Conference");

        tab(R.id.past);
        shown("Annual Civil Affairs Forum");
        // Rebuilding the view while on the past tab brings back the ongoing list. A tap there must
        // open the event without the ispast flag.
        home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shown("Citizen Services Conference");
        ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertNull(nextStarted(home).getStringExtra("ispast"));
    }

    @Test
    public void hijriDatesKeepTheirDayEastOfUtc() {
        // The java.util and Joda default zones are process-wide. Both are saved, set to Riyadh
        // (UTC+3) and restored in finally, so a failing assertion cannot leak the zone into other
        // tests.
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Riyadh"));
        try {
            // One instant, 10:00 at +03:00, which is 07:00 UTC on the same Gregorian day. Every
            // model's Hijri getter must render it as the same string.
            String date = "2017-03-06T10:00:00+0300";
            Events event = new Events();
            event.setEndDate(date);
            Answer answer = new Answer();
            answer.setQuestionDate(date);
            Messages message = new Messages();
            message.setSentDate(date);
            Reply reply = new Reply();
            reply.setQuestionDate(date);
            assertEquals(Arrays.asList("07.06.1438", "07.06.1438", "07.06.1438", "07.06.1438"),
                    Arrays.asList(event.getHijriDate(), answer.getHijriDate(), message.getHijriDate(), reply.getHijriDate()));
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }
}
