/*
 * Exercises the home's Tickets tab against the test server: listing joined events, refreshing, the
 * bottom sheet of actions for each ticket, and the two QR scan screens for checking in and out.
 * The helpers chain. openTickets signs in, builds the home, opens the tab and waits for its first
 * load to end. sheet taps a row and one sheet item. scan runs the started scan activity on a QR
 * text while the home is paused. pressOk reads and dismisses the resulting dialog. Server changes
 * are confirmed both in the list and through the user-events API.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.kennyc.bottomsheet.BottomSheet;
import com.zalnetor.civilaffairs.model.UserEvents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** The Tickets tab, its sheet (view, leave, check in, check out) and the QR scan screens. */
public class MyTicketsTest extends ServerTest {

    /**
     * Kept as a controller rather than an activity, so scan can pause and resume the home around
     * the scanner.
     */
    private ActivityController<MainMenuActivity> home;

    /** Signs in as LoginActivity does (api_key from User/Login) and opens the home's Tickets tab. */
    private View openTickets(String user, String password) throws Exception {
        signIn(user, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
        intent.putExtra("userid", "100").putExtra("username", user).putExtra("user", user);
        home = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        home.get().findViewById(R.id.tab_tickets).performClick();
        // Waits first for the tab's content to be inflated (its no-content view exists), then for
        // the refresh indicator to stop. Rows read afterwards reflect the first load.
        waitFor(() -> home.get().findViewById(R.id.no_content_found) != null);
        View root = home.get().findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !((SwipeRefreshLayout) root).isRefreshing());
        // The swipe layout's parent is the tab's root, from which callers find both the list and
        // the no-content view.
        return (View) root.getParent();
    }

    /**
     * Reads the title view of each laid-out child, not each adapter item. Only rows currently
     * attached to the RecyclerView are listed, in screen order.
     */
    private static ArrayList<String> rows(View tickets) {
        RecyclerView list = tickets.findViewById(R.id.recycler_view);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** Taps the ticket row, then the sheet's item with this title; returns the sheet's items. */
    private static ArrayList<String> sheet(View tickets, int row, int item) {
        RecyclerView list = tickets.findViewById(R.id.recycler_view);
        list.getChildAt(row).performClick();
        // Requiring the latest dialog to be a showing BottomSheet avoids reading an earlier
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheet && ShadowDialog.getLatestDialog().isShowing());
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Items are collected before the click, since the click may dismiss the sheet or raise
        // another dialog.
        ArrayList<String> items = texts(content);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the resource string, ignoring case.
        // The first match is clicked.
        content.findViewsWithText(found, string(item), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return items;
    }

    /** The scan screen that the sheet started reads this QR text; the home then comes back. */
    private void scan(Intent started, String text) throws Exception {
        // The scan screen class is loaded from the started intent, so one helper serves both
        // ScanActivity for check-in and ScanAct for check-out.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // The home is paused while the scanner runs and resumed after it finishes. Whatever the
        // home does on resume therefore runs before pressOk looks for a dialog.
        home.pause();
        Activity scanner = Robolectric.buildActivity(type, started).setup().get();
        assertTrue(scanner.findViewById(R.id.scanner1) instanceof ZXingScannerView);
        ((ZXingScannerView.ResultHandler) scanner).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        home.resume();
    }

    /** Waits for the app's dialog, returns its message and presses its OK. */
    private static String pressOk() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The OK this presses is the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return text;
    }

    private static void waitForList(View tickets) {
        // A stopped refresh indicator marks the end of the latest reload. Tests call this after
        // any action that reloads the list.
        waitFor(() -> !((SwipeRefreshLayout) tickets.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    private static ArrayList<UserEvents> serverTickets() throws Exception {
        // Fetches the signed-in user's tickets from the server with the stored api_key, so tests
        // can check what the server recorded rather than what the list shows.
        return App.getUser(RuntimeEnvironment.getApplication()).userEvents(prefs().getString("api_key", "")).execute().body();
    }

    // ---- one test per job

    @Test
    public void ticketsTabListsJoinedEventsAndRefreshes() throws Exception {
        View tickets = openTickets("user1", "pass1");
        // user1 starts with one joined event.
        assertEquals("[Citizen Services Conference]", rows(tickets).toString());
        assertEquals(View.GONE, tickets.findViewById(R.id.no_content_found).getVisibility());

        // Joining event 4 through the API changes only the server; the list must pick it up on
        // refresh.
        App.getEvent(RuntimeEnvironment.getApplication()).joinEvent(prefs().getString("api_key", ""), "4").execute();
        SwipeRefreshLayout swipe = tickets.findViewById(R.id.swipe_refresh_layout);
        // The listener is read from SwipeRefreshLayout's private mListener field, because no swipe
        // gesture is simulated. Setting refreshing first gives waitForList a spinner that the
        // reload must clear.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForList(tickets);
        waitFor(() -> rows(tickets).size() == 2);
        assertEquals("[Citizen Services Conference, Open Data Workshop]", rows(tickets).toString());
    }

    @Test
    public void noTicketsShowsNothingFound() throws Exception {
        // presenter2 holds no tickets, so the list is empty and the no-content view shows its
        // string.
        View tickets = openTickets("presenter2", "pass5");
        assertTrue(rows(tickets).isEmpty());
        TextView none = tickets.findViewById(R.id.no_content_found);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(string(R.string.no_content_found), none.getText().toString());
    }

    @Test
    public void sheetViewsAndLeavesTheEvent() throws Exception {
        View tickets = openTickets("user1", "pass1");
        // A ticket not yet checked in offers view, leave and check in, in that order. Choosing
        // view starts MainMenuActivity with the event's id, title and user.
        ArrayList<String> items = sheet(tickets, 0, R.string.ticket_view_event);
        assertEquals("[" + string(R.string.ticket_view_event) + ", " + string(R.string.ticket_leave_event) + ", "
                + string(R.string.ticket_check_in) + "]", items.toString());
        Intent view = nextStarted(home.get());
        assertEquals(MainMenuActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("3", view.getStringExtra("eventid"));
        assertEquals("Citizen Services Conference", view.getStringExtra("eventTitle"));
        assertEquals("user1", view.getStringExtra("user"));

        // Leaving returns the leaveevent_success message. After the reload, both the list and the
        // server have no tickets.
        sheet(tickets, 0, R.string.ticket_leave_event);
        assertEquals(string(R.string.leaveevent_success), pressOk());
        waitForList(tickets);
        waitFor(() -> tickets.findViewById(R.id.no_content_found).getVisibility() == View.VISIBLE);
        assertTrue(rows(tickets).isEmpty());
        assertTrue(serverTickets().isEmpty());
    }

    @Test
    public void checkInByScanningTheEventsCode() throws Exception {
        View tickets = openTickets("user1", "pass1");
        // Before check-in the row's check-in marker is gone. After scanning the code naming event
        // 3, this ticket's event, the marker shows and the server has a check-in date.
        assertEquals(View.GONE, ((RecyclerView) tickets.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.checkin).getVisibility());
        sheet(tickets, 0, R.string.ticket_check_in);
        Intent started = nextStarted(home.get());
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
        scan(started, "CA-EVENT-3");
        assertEquals(string(R.string.checkinsuccessful), pressOk());
        waitForList(tickets);
        waitFor(() -> rows(tickets).size() == 1 && ((RecyclerView) tickets.findViewById(R.id.recycler_view))
                .getChildAt(0).findViewById(R.id.checkin).getVisibility() == View.VISIBLE);
        assertTrue(!serverTickets().get(0).getCheckInDate().isEmpty());
    }

    @Test
    public void checkOutByScanningTheEventsCode() throws Exception {
        View tickets = openTickets("reporter1", "pass3");
        // reporter1 holds two tickets, so the row is found by title rather than position.
        int row = rows(tickets).indexOf("Citizen Services Conference");
        ArrayList<String> items = sheet(tickets, row, R.string.ticket_check_out);
        // Once checked in, the sheet offers only view and check out, and check-out starts ScanAct.
        assertEquals("[" + string(R.string.ticket_view_event) + ", " + string(R.string.ticket_check_out) + "]", items.toString());
        Intent started = nextStarted(home.get());
        assertEquals(ScanAct.class.getName(), started.getComponent().getClassName());
        scan(started, "CA-EVENT-3");
        assertEquals(string(R.string.checkoutsuccessful), pressOk());
        waitForList(tickets);
        waitFor(() -> rows(tickets).size() == 2);
        assertTrue(!serverTickets().get(0).getCheckOutDate().isEmpty());
    }

    // ---- the rules the jobs rest on

    @Test
    public void wrongCodeOrCheckoutBeforeCheckInGetsTheServersDescription() throws Exception {
        View tickets = openTickets("user1", "pass1");
        sheet(tickets, 0, R.string.ticket_check_in);
        // A code naming event 1 is refused with the server's own description text, and the
        // check-in date stays empty.
        scan(nextStarted(home.get()), "CA-EVENT-1");
        assertEquals("This QR code is not the code of this event.", pressOk());
        waitForList(tickets);
        assertEquals("", serverTickets().get(0).getCheckInDate());

        // The sheet offers checkout only once checked in; a checkout scan for this ticket anyway:
        RecyclerView list = tickets.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        // The sheet is opened and cancelled without choosing an item. The check-out screen is then
        // built from a plain explicit intent, since the sheet would not offer it.
        list.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheet);
        ShadowDialog.getLatestDialog().cancel();
        scan(new Intent(home.get(), ScanAct.class), "CA-EVENT-3");
        // The server refuses check-out before check-in with its description, and nothing is
        // recorded.
        assertEquals("You have not checked in to this event.", pressOk());
        assertEquals("", serverTickets().get(0).getCheckInDate());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicDeviceGetsTheArabicDescription() throws Exception {
        View tickets = openTickets("user1", "pass1");
        sheet(tickets, 0, R.string.ticket_check_in);
        scan(nextStarted(home.get()), "CA-EVENT-1");
        // With the Arabic qualifier the same refusal comes back as the server's Arabic
        // description.
        assertEquals("رمز الاستجابة السريعة لا يخص هذه الفعالية.", pressOk());
    }

    @Test
    public void checkedOutTicketCannotBeLeft() throws Exception {
        View tickets = openTickets("reporter1", "pass3");
        sheet(tickets, rows(tickets).indexOf("Citizen Services Conference"), R.string.ticket_check_out);
        // A wrong code on check-out is refused and both rows remain. The right code then checks
        // the ticket out.
        scan(nextStarted(home.get()), "CA-EVENT-5");
        assertEquals("This QR code is not the code of this event.", pressOk());
        waitForList(tickets);
        waitFor(() -> rows(tickets).size() == 2);
        sheet(tickets, rows(tickets).indexOf("Citizen Services Conference"), R.string.ticket_check_out);
        scan(nextStarted(home.get()), "CA-EVENT-3");
        assertEquals(string(R.string.checkoutsuccessful), pressOk());
        waitForList(tickets);
        waitFor(() -> rows(tickets).size() == 2);

        int row = rows(tickets).indexOf("Citizen Services Conference");
        // After check-out the row's check-in marker is gone. The sheet still lists leave, but
        // choosing it is refused with a dialog and the server keeps both tickets.
        assertEquals(View.GONE, ((RecyclerView) tickets.findViewById(R.id.recycler_view)).getChildAt(row)
                .findViewById(R.id.checkin).getVisibility());
        ArrayList<String> items = sheet(tickets, row, R.string.ticket_leave_event);
        assertTrue(items.contains(string(R.string.ticket_leave_event)));
        assertEquals("You have checked in to this event and cannot leave it", dialogMessage());
        assertEquals(2, serverTickets().size());
    }
}
