/*
 * Robolectric tests that drive one event's screen and the screens it opens, checking views,
 * started intents and, for favourites, the server's own lists. Each test signs in first, because
 * key() and open() read the api_key that signIn leaves in prefs, and then opens an event by id.
 * Loads finish asynchronously, so every check on loaded content goes through waitFor, and list
 * rows are reached through rows() and row(), which wait for layout. A screen opened by a tap is
 * rebuilt from the intent nextStarted captured, through start().
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Presenters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * One event's details (EventDetailsFragment in MainMenuActivity) and the screens it opens,
 * against the server replacement, signed in as the seed's user1 unless a test says otherwise.
 */
public class EventDetailsTest extends ServerTest {

    /**
     * Robolectric's application, used as the Context for every App client and every Intent built
     * here.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the key signIn stored, so its value changes whenever a test signs in as another user,
     * as joiningAFullOrPastEventShowsTheServersReason does halfway through.
     */
    private static String key() {
        return prefs().getString("api_key", "");
    }

    /** MainMenuActivity with the event extras the events list puts (EventsFragment.positionClicked). */
    private static MainMenuActivity open(String eventId) throws Exception {
        // Loads the event through the app's own client and takes the first element of the response
        // body, so an unknown id fails here rather than inside the screen.
        Events e = App.getEvent(context()).event(key(), eventId, "0", "1", "N").execute().body().get(0);
        Intent intent = new Intent(context(), MainMenuActivity.class);
        intent.putExtra("sketchurl", e.getSketchUrl());
        intent.putExtra("eventTitle", e.getTitle());
        intent.putExtra("pictureurl", e.getPictureUrl());
        intent.putExtra("address", e.getAddress());
        intent.putExtra("dateinterval", e.getDateInterval());
        intent.putExtra("description", e.getDescription());
        intent.putExtra("eventid", e.getEventId());
        intent.putExtra("gregoriantime", e.getHijriDate());
        intent.putExtra("latitude", e.getLatitude());
        intent.putExtra("longitude", e.getLongitude());
        intent.putExtra("seats", e.getSeats());
        intent.putExtra("subtitle", e.getSubtitle());
        intent.putExtra("liveStreaming1", e.getLiveStreaming1());
        intent.putExtra("liveStreaming2", e.getLiveStreaming2());
        // ispast is put only for a past event, and only as "y"; for other events the extra is
        // absent.
        if (e.isPast()) {
            intent.putExtra("ispast", "y");
        }
        // setup() drives the activity through create, start and resume, but its network loads may
        // still be pending when this returns, which is why callers wait before asserting.
        return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow reports the resource the drawable was created from, so tests
     * can compare it with R.drawable ids such as heart_gray and heart_brown.
     */
    private static int drawable(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the RecyclerView holds at least n rows. */
    private static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView list = a.findViewById(id);
        // childCount > 0 also requires a layout pass, so row() can find a holder for the first
        // rows afterwards.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() > 0);
        return list;
    }

    /** Row i of the list, scrolled into view. */
    private static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the scroll
        // comes first and the lookup waits for the next layout.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> favouredPresenters() throws Exception {
        List<String> ids = new ArrayList<>();
        // Asks the server, not the screen, which presenters the signed-in user favours, so a heart
        // change is shown to have reached the server and not just the icon.
        for (Presenters p : App.getUser(context()).favoredPresenter(key(), "0", "100", "N", "+position").execute().body()) {
            ids.add(p.getPresenterId());
        }
        return ids;
    }

    @Test
    public void detailsShowTheEventAndItsAttendance() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("3");
        // Details are asserted only once icon_group is visible, so they are read after the screen
        // has filled in.
        waitFor(() -> a.findViewById(R.id.icon_group).getVisibility() == View.VISIBLE);
        List<String> texts = texts(a.findViewById(R.id.layout1));
        assertTrue(texts.toString(), texts.contains("Citizen Services Conference"));
        assertTrue(texts.contains("Live now"));
        assertTrue(texts.contains("Riyadh International Convention Centre"));
        assertFalse(text(a, R.id.startdatevalue).isEmpty());
        // Start and end times as HH:mm-HH:mm, for example 09:00-17:00.
        assertTrue(text(a, R.id.starttimevalue).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        assertEquals("Digital identity, online appointments and family records.", text(a, R.id.body));
        // 200 seats, two of them joined in the seed
        assertEquals("200", text(a, R.id.seatValue));
        // attendancevalue counts seats left, not people joined: 200 - 2 = 198.
        assertEquals("198", text(a, R.id.attendancevalue));
    }

    /** The titles the favourites tab of the events list shows. */
    private static List<String> favouritesTab() {
        // A MainMenuActivity built without extras is the home screen with the events list,
        // separate from the event screen under test.
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_layout);
        // the first (ongoing) load answers before the user can pick a tab
        waitFor(() -> list.getAdapter() != null && !refresh.isRefreshing());
        // Picking the tab starts another refresh; rows are read only after it stops.
        home.findViewById(R.id.favoritetab).performClick();
        waitFor(() -> !refresh.isRefreshing());
        List<String> texts = new ArrayList<>();
        // Rows are scrolled into view one by one because only laid-out rows exist as children, so
        // a long tab would otherwise be read only in part.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(texts(row(list, i)));
        }
        return texts;
    }

    @Test
    public void heartFavoursAndUnfavours() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("4");
        ImageView heart = a.findViewById(R.id.heartsim);
        waitFor(() -> heart.getVisibility() == View.VISIBLE);
        // Event 4 starts as not favoured, shown by the gray heart.
        assertEquals(R.drawable.heart_gray, drawable(heart));

        a.findViewById(R.id.hearts).performClick();
        waitFor(() -> drawable(heart) == R.drawable.heart_brown);
        // The favourite is checked in a freshly built home screen, so it must come from the server
        // rather than from this screen's state.
        assertTrue(favouritesTab().contains("Open Data Workshop"));

        // The second tap waits until hearts is enabled again after the first request.
        waitFor(() -> a.findViewById(R.id.hearts).isEnabled());
        a.findViewById(R.id.hearts).performClick();
        waitFor(() -> drawable(heart) == R.drawable.heart_gray);
        List<String> tab = favouritesTab();
        assertFalse(tab.contains("Open Data Workshop"));
        // Event 3's title is still in the tab, so the unfavour removed only event 4.
        assertTrue(tab.toString(), tab.contains("Citizen Services Conference"));

        // a favoured event (seed) opens with the brown heart
        ImageView favoured = open("3").findViewById(R.id.heartsim);
        waitFor(() -> favoured.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.heart_brown, drawable(favoured));
    }

    @Test
    public void joinThenLeave() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("4");
        View join = a.findViewById(R.id.joingevent);
        View leave = a.findViewById(R.id.id4);
        // Join and leave are never enabled together: before joining, join is on, leave is off and
        // 30 seats are left.
        waitFor(() -> join.isEnabled() && "30".equals(text(a, R.id.attendancevalue)));
        assertFalse(leave.isEnabled());

        join.performClick();
        assertEquals(string(R.string.joinevent_success), dialogMessage());
        // Joining takes one seat, 30 - 1 = 29, and swaps which button is enabled; leaving below
        // gives the seat back and swaps them again.
        waitFor(() -> leave.isEnabled() && "29".equals(text(a, R.id.attendancevalue)));
        assertFalse(join.isEnabled());

        leave.performClick();
        assertEquals(string(R.string.decline_success), dialogMessage());
        waitFor(() -> join.isEnabled() && "30".equals(text(a, R.id.attendancevalue)));
        assertFalse(leave.isEnabled());
    }

    @Test
    public void joiningAFullOrPastEventShowsTheServersReason() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity full = open("5");
        waitFor(() -> full.findViewById(R.id.joingevent).isEnabled());
        full.findViewById(R.id.joingevent).performClick();
        // The dialog shows the server's message text as sent, not a string resource, so the
        // expected text is the server's wording.
        assertEquals("This event is full, there are no seats left", dialogMessage());

        // a past event reporter1 has not joined
        signIn("reporter1", "pass3");
        // After signIn, key() returns reporter1's key, so open() and the join request run as
        // reporter1.
        MainMenuActivity past = open("2");
        waitFor(() -> past.findViewById(R.id.joingevent).isEnabled());
        past.findViewById(R.id.joingevent).performClick();
        assertEquals("This event has already ended", dialogMessage());
    }

    @Test
    public void mapOpensThePlaceOnlyWithAPosition() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("3");
        // Tapping imsd on event 3 starts MapsActivity with the event's address and coordinates in
        // the intent.
        a.findViewById(R.id.imsd).performClick();
        Intent intent = nextStarted(a);
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        MapsActivity map = start(MapsActivity.class, intent);
        assertEquals("Riyadh International Convention Centre", text(map, R.id.address));
        // Coordinates are shown as latitude and longitude joined by ", ".
        assertEquals("24.7543, 46.7301", text(map, R.id.position));

        MainMenuActivity online = open("4");
        online.findViewById(R.id.imsd).performClick();
        // The always-true wait gives pending work its turn before checking that nothing was
        // started for event 4, which has no position.
        waitFor(() -> true);
        assertNull(shadowOf(online).getNextStartedActivity());
    }

    @Test
    public void galleryOpensTheTappedPicture() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("3");
        // On the event screen recycler_view is the gallery; event 3 has two pictures.
        RecyclerView gallery = rows(a, R.id.recycler_view, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gallery).getVisibility());
        assertEquals(2, gallery.getAdapter().getItemCount());

        row(gallery, 1).performClick();
        Intent intent = nextStarted(a);
        assertEquals(SwipeGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The position travels as a String, and picturel holds the tapped picture's full URL:
        // index 1 is gallery-2.png.
        assertEquals("1", intent.getStringExtra("position"));
        assertEquals(App.globalUrl() + "/files/events/3/gallery-2.png", intent.getStringExtra("picturel"));

        SwipeGalleryActivity swipe = start(SwipeGalleryActivity.class, intent);
        RecyclerView pages = rows(swipe, R.id.recycler_view, 1);
        assertEquals(2, pages.getAdapter().getItemCount());
        // The swipe gallery holds both pictures but opens at the tapped one, so its first child is
        // adapter position 1.
        assertEquals(1, pages.getChildAdapterPosition(pages.getChildAt(0)));
    }

    @Test
    public void contentOfTheEventOpensItsUrl() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("3");
        // contentLayout opens ContentDetailsActivity scoped to this event through the eventid
        // extra.
        a.findViewById(R.id.contentLayout).performClick();
        Intent intent = nextStarted(a);
        assertEquals("3", intent.getStringExtra("eventid"));
        ContentDetailsActivity content = start(ContentDetailsActivity.class, intent);
        RecyclerView list = rows(content, R.id.recycler_view, 2);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Venue map") && texts.contains("Opening talk"));
        assertEquals(2, list.getAdapter().getItemCount());

        // Each content row opens its URL with ACTION_VIEW, the relative path joined to
        // App.globalUrl() with "/".
        row(list, 0).performClick();
        Intent view = nextStarted(content);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(App.globalUrl() + "/files/content/venue-map.png", view.getDataString());
        row(list, 1).performClick();
        // The second row points at an audio file, so what is served at its URL must be audio/mpeg.
        assertEquals("audio/mpeg", served(nextStarted(content).getDataString()));
    }

    @Test
    public void contentOfAPresenterAndAllContent() throws Exception {
        signIn("user1", "pass1");
        Intent intent = new Intent(context(), ContentDetailsActivity.class);
        // With presenterid the screen lists that presenter's content only: one item for presenter
        // 104.
        intent.putExtra("presenterid", "104");
        RecyclerView list = rows(start(ContentDetailsActivity.class, intent), R.id.recycler_view, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Opening talk"));

        // With neither eventid nor presenterid the screen lists all content, four items.
        RecyclerView all = rows(start(ContentDetailsActivity.class, new Intent(context(), ContentDetailsActivity.class)), R.id.recycler_view, 1);
        assertEquals(4, all.getAdapter().getItemCount());
    }

    @Test
    public void presentersRowOpensThePresenter() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("3");
        // recycler_view2 packs several presenters into one row: a single adapter item shows all
        // three names.
        RecyclerView row = rows(a, R.id.recycler_view2, 1);
        assertEquals(1, row.getAdapter().getItemCount());
        assertEquals(List.of("Dr. Sara Al-Qahtani", "Eng. Omar Al-Shehri", "Nora Al-Mutairi"), texts(row));

        // presenter2 is the row's second slot, which holds presenter 104, Eng. Omar Al-Shehri.
        row(row, 0).findViewById(R.id.presenter2).performClick();
        Intent intent = nextStarted(a);
        assertEquals(PresenterDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("104", intent.getStringExtra("presenterId"));

        PresenterDetailsActivity p = start(PresenterDetailsActivity.class, intent);
        // Row 0 is the presenter header, rows 1 and 3 are events and row 4 is the content link, so
        // at least five rows are awaited.
        RecyclerView list = rows(p, R.id.recycler_view, 5);
        List<String> texts = texts(row(list, 0));
        assertTrue(texts.toString(), texts.contains("Eng. Omar Al-Shehri") && texts.contains("Head of e-Services"));
        assertTrue(texts(row(list, 1)).contains("Annual Civil Affairs Forum"));
        assertTrue(texts(row(list, 3)).contains("Open Data Workshop"));

        // the heart toggles the favourite on the server
        ImageView heart = row(list, 0).findViewById(R.id.heartsim);
        assertEquals(R.drawable.heart_gray, drawable(heart));
        row(list, 0).findViewById(R.id.hearts).performClick();
        // The heart is looked up again on each check because the header row may be bound to a new
        // view after the change.
        waitFor(() -> drawable(row(list, 0).findViewById(R.id.heartsim)) == R.drawable.heart_brown);
        assertTrue(favouredPresenters().contains("104"));
        row(list, 0).findViewById(R.id.hearts).performClick();
        waitFor(() -> drawable(row(list, 0).findViewById(R.id.heartsim)) == R.drawable.heart_gray);
        assertFalse(favouredPresenters().contains("104"));

        // social links
        row(list, 0).findViewById(R.id.fbLayout).performClick();
        // Each social layout opens the presenter's link as the intent's data.
        assertEquals("https://www.facebook.com/example.presenter2", nextStarted(p).getDataString());
        row(list, 0).findViewById(R.id.twitterLayout).performClick();
        assertEquals("https://twitter.com/example_presenter2", nextStarted(p).getDataString());
        row(list, 0).findViewById(R.id.youtubeLayout).performClick();
        assertEquals("https://www.youtube.com/@example-presenter2", nextStarted(p).getDataString());

        // an event opens its details, the content row the presenter's content
        row(list, 1).performClick();
        Intent event = nextStarted(p);
        assertEquals(MainMenuActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("1", event.getStringExtra("eventid"));
        row(list, 4).findViewById(R.id.contentLayout).performClick();
        Intent content = nextStarted(p);
        assertEquals(ContentDetailsActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("104", content.getStringExtra("presenterid"));
    }

    @Test
    public void liveStreamLinksOpenTheirUrls() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.streaming).getVisibility());
        a.findViewById(R.id.stream1layout).performClick();
        // stream1layout and stream2layout open the event's first and second live streaming URLs.
        assertEquals("https://www.youtube.com/watch?v=example-live", nextStarted(a).getDataString());
        a.findViewById(R.id.stream2layout).performClick();
        assertEquals("https://www.facebook.com/example/live", nextStarted(a).getDataString());
    }

    @Test
    public void shortPresenterRowAndAFavouredPresenter() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("1");
        // Event 1 has two presenters, so the row fills only its first two slots.
        View first = row(rows(a, R.id.recycler_view2, 1), 0);
        assertEquals(List.of("Dr. Sara Al-Qahtani", "Eng. Omar Al-Shehri"), texts(first));
        // The empty third slot starts nothing when tapped.
        first.findViewById(R.id.presenter3).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(a).getNextStartedActivity());

        // user1 favours presenter 101 in the seed: brown heart, a tap unfavours
        first.findViewById(R.id.presenter1).performClick();
        // The intent from the presenter1 tap is built into PresenterDetailsActivity so the
        // header's heart can be read.
        RecyclerView list = rows(start(PresenterDetailsActivity.class, nextStarted(a)), R.id.recycler_view, 1);
        assertEquals(R.drawable.heart_brown, drawable(row(list, 0).findViewById(R.id.heartsim)));
        row(list, 0).findViewById(R.id.hearts).performClick();
        waitFor(() -> drawable(row(list, 0).findViewById(R.id.heartsim)) == R.drawable.heart_gray);
        // One tap on a brown heart unfavours, so 101 leaves the server's list.
        assertFalse(favouredPresenters().contains("101"));
    }

    @Test
    public void anEventWithoutPicturesStreamsOrContent() throws Exception {
        signIn("user1", "pass1");
        MainMenuActivity a = open("4");
        RecyclerView gallery = a.findViewById(R.id.recycler_view);
        // An adapter is set even when the event has no pictures, so this wait ends with zero items
        // rather than hanging.
        waitFor(() -> gallery.getAdapter() != null);
        assertEquals(0, gallery.getAdapter().getItemCount());
        // Without pictures or streams the gallery and streaming sections are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.streaming).getVisibility());

        a.findViewById(R.id.contentLayout).performClick();
        ContentDetailsActivity content = start(ContentDetailsActivity.class, nextStarted(a));
        // Event 4 has no content, so the content screen shows no_content_found.
        waitFor(() -> content.findViewById(R.id.no_content_found).getVisibility() == View.VISIBLE);
    }
}
