/*
 * Drives the presenter and question screens end to end against the per-test server, whose data
 * stays changed for the rest of a test. Helpers start one screen, wait for its RecyclerView rows,
 * tap a row or a popup-menu item and then build the activity that was started. Each later screen
 * is built with the exact intent the app produced, so its extras are tested too. Several steps
 * depend on earlier ones in the same test: a reply or forward sent on one screen is checked by
 * reopening or refreshing another. The fixed users are presenter1 (id 101), presenter2 (id 104)
 * and user1 (id 100).
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The presenters tab and the question flows; a tall screen, so that every row is laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class QuestionFlowsTest extends ServerTest {

    /** Signs in as LoginActivity does (prefs api_key, isPresenter) and returns the intent of the home, with its profile extras. */
    private Intent homeOf(String user, String password, String userId) throws Exception {
        // Sign-in comes first so the prefs exist before the caller builds the home; the extras
        // only name the user, and userId must be the server's id for that user.
        signIn(user, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("username", user);
        return intent;
    }

    /** Waits until the screen's list shows n rows and returns each row's texts. */
    private static ArrayList<ArrayList<String>> rows(Activity activity, int n) {
        // Both counts must equal n: the adapter may hold items before the RecyclerView lays them
        // out, and only laid-out rows are children. A list with more than n rows never matches and
        // times out.
        waitFor(() -> {
            RecyclerView list = list(activity);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n;
        });
        ArrayList<ArrayList<String>> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each row's texts are its visible non-empty TextViews in layout order, so tests index
            // them by position, for example get(2) for the question text.
            out.add(texts(list(activity).getChildAt(i)));
        }
        return out;
    }

    private static RecyclerView list(Activity activity) {
        // Every list screen here uses the same recycler_view id.
        return activity.findViewById(R.id.recycler_view);
    }

    private static void tapRow(Activity activity, int i) {
        // i is a child index, so it picks the i-th row on screen.
        list(activity).getChildAt(i).performClick();
    }

    /** Starts the next screen the given one started, as the app asked for it. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Checking the class first makes a wrong screen fail as a name mismatch before anything is
        // built.
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the captured intent, so the new screen sees
        // the extras as the app sent them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row's ⋮ button and the popup menu's item with this title. */
    private static void dotsMenu(Activity activity, int row, String title) {
        // The popup opens in its own window, so the search covers every root view the shadow
        // window manager lists, not just the activity's.
        list(activity).getChildAt(row).findViewById(R.id.threedots).performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The one-element array lets the lambda store what it finds.
        ListView[] menu = new ListView[1];
        waitFor(() -> {
            for (View root : windows.getViews()) {
                ListView found = findList(root);
                // The last ListView found across roots wins; a pass that finds none keeps the
                // earlier result.
                menu[0] = found != null ? found : menu[0];
            }
            // Waiting for children means the menu items are laid out and can be matched by their
            // text.
            return menu[0] != null && menu[0].getChildCount() > 0;
        });
        for (int i = 0; i < menu[0].getChildCount(); i++) {
            if (texts(menu[0].getChildAt(i)).contains(title)) {
                // performItemClick calls the list's item-click listener with the view, position
                // and id, as a tap would.
                menu[0].performItemClick(menu[0].getChildAt(i), i, menu[0].getItemIdAtPosition(i));
                return;
            }
        }
        // The menu held no item with this title.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The presenter's home → options menu "presenter questions" → PresQuesActivity. */
    private PresQuesActivity presQues(String user, String password, String userId) throws Exception {
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class, homeOf(user, password, userId)).setup().get();
        // clickMenuItem runs the home's options-item handling for this id as if it were chosen
        // from the menu.
        shadowOf(home).clickMenuItem(R.id.menu_presenter_questions);
        Intent intent = nextStarted(home);
        // The started intent must carry the signed-in presenter's id.
        assertEquals(userId, intent.getStringExtra("presenterid"));
        assertEquals(PresQuesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PresQuesActivity.class, intent).setup().get();
    }

    /** presenter1's questions at the forum (event 1), as PresQuesActivity opens them. */
    private PresenterQuestionsActivity forumQuestions() throws Exception {
        // Row 2 is the Annual Civil Affairs Forum, which has one question for presenter1.
        PresQuesActivity events = presQues("presenter1", "pass2", "101");
        // Waiting for all three rows first makes sure the row tapped next exists.
        rows(events, 3);
        tapRow(events, 2);
        return follow(events, PresenterQuestionsActivity.class);
    }

    /**
     * The reply and forward screens both use comment_followup for the text.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_followup)).setText(text);
    }

    private static boolean nothingFound(Activity activity) {
        // The empty state counts as shown only when no_content_found is VISIBLE.
        return activity.findViewById(R.id.no_content_found).getVisibility() == View.VISIBLE;
    }

    // ---- one test per job

    @Test
    public void presentersTabListsAllAndFavourites() throws Exception {
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class, homeOf("user1", "pass1", "100")).setup().get();
        // The presenters tab replaces the home's list with all three presenters.
        home.findViewById(R.id.tab_presenters).performClick();
        assertEquals(Arrays.asList(Arrays.asList("Dr. Sara Al-Qahtani"), Arrays.asList("Eng. Omar Al-Shehri"),
                Arrays.asList("Nora Al-Mutairi")), rows(home, 3));
        tapRow(home, 1);
        Intent details = nextStarted(home);
        assertEquals(PresenterDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping row 1 opens Omar's details with his id 104.
        assertEquals("104", details.getStringExtra("presenterId"));
        assertEquals("Eng. Omar Al-Shehri", details.getStringExtra("name"));

        home.findViewById(R.id.tab_favourites).performClick();
        // user1 has only Sara among favourites.
        assertEquals(Arrays.asList(Arrays.asList("Dr. Sara Al-Qahtani")), rows(home, 1));
    }

    @Test
    public void presenterSeesEventsQuestionsAndReplies() throws Exception {
        PresQuesActivity events = presQues("presenter1", "pass2", "101");
        ArrayList<ArrayList<String>> rows = rows(events, 3);
        assertEquals("Leadership Roundtable", rows.get(0).get(0));
        // The last text of each row is a count: 0 for the roundtable and 1 for the forum, whose
        // single question is listed next.
        assertEquals("0", rows.get(0).get(rows.get(0).size() - 1));
        assertEquals("Annual Civil Affairs Forum", rows.get(2).get(0));
        assertEquals("1", rows.get(2).get(rows.get(2).size() - 1));

        tapRow(events, 2);
        PresenterQuestionsActivity questions = follow(events, PresenterQuestionsActivity.class);
        rows = rows(questions, 1);
        assertEquals("Ahmed Al-Harbi", rows.get(0).get(0));
        assertEquals("Will the slides be shared after the forum?", rows.get(0).get(2));

        tapRow(questions, 0);
        ReplyListActivity replies = follow(questions, ReplyListActivity.class);
        // Row 0 of the reply list repeats the question and row 1 is the reply.
        rows = rows(replies, 2);
        assertEquals(Arrays.asList("Ahmed Al-Harbi", "Will the slides be shared after the forum?"),
                Arrays.asList(rows.get(0).get(0), rows.get(0).get(2)));
        assertEquals(Arrays.asList("Dr. Sara Al-Qahtani", "Yes, they are in the event's content."),
                Arrays.asList(rows.get(1).get(0), rows.get(1).get(2)));
    }

    @Test
    public void presenterRepliesFromTheDotsMenu() throws Exception {
        PresenterQuestionsActivity questions = forumQuestions();
        rows(questions, 1);
        dotsMenu(questions, 0, string(R.string.menu_reply));
        ReplyQuestionActivity reply = follow(questions, ReplyQuestionActivity.class);
        // Whitespace only is refused like an empty text.
        type(reply, "   ");
        reply.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_required), dialogMessage());

        type(reply, "The slides are in the content tab.");
        reply.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), dialogMessage());

        tapRow(questions, 0);
        // The server kept the new reply, so a reopened list has three rows with it last, under
        // presenter1's full name.
        ArrayList<ArrayList<String>> rows = rows(follow(questions, ReplyListActivity.class), 3);
        assertEquals(Arrays.asList("Dr. Sara Al-Qahtani", "The slides are in the content tab."),
                Arrays.asList(rows.get(2).get(0), rows.get(2).get(2)));
    }

    @Test
    public void presenterForwardsFromTheReplyList() throws Exception {
        PresenterQuestionsActivity questions = forumQuestions();
        rows(questions, 1);
        tapRow(questions, 0);
        ReplyListActivity replies = follow(questions, ReplyListActivity.class);
        rows(replies, 2);
        Toolbar toolbar = replies.findViewById(R.id.toolbar);
        // A presenter's reply list carries the forward item in its toolbar.
        assertNotNull(toolbar.getMenu().findItem(R.id.forward));
        shadowOf(replies).clickMenuItem(R.id.forward);
        Intent intent = nextStarted(replies);
        assertEquals("Annual Civil Affairs Forum", intent.getStringExtra("eventtitle"));
        ForwardQuestionActivity forward = Robolectric.buildActivity(ForwardQuestionActivity.class, intent).setup().get();
        Spinner spinner = forward.findViewById(R.id.spinner);
        // Two entries at the forum. Position 0 gives no name (the last test shows it contributes
        // no text), so asking while it is selected is refused.
        waitFor(() -> spinner.getAdapter().getCount() == 2);
        forward.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.presenter_required), dialogMessage());

        // Position 1 is the one other presenter offered; later steps show presenter2 (104)
        // received the question.
        spinner.setSelection(1);
        type(forward, "Omar covers the slides.");
        forward.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), dialogMessage());

        // Signing in as presenter2 overwrites the prefs; the forum now lists one question for
        // them.
        PresQuesActivity events = presQues("presenter2", "pass5", "104");
        ArrayList<ArrayList<String>> rows = rows(events, 3);
        assertEquals("Annual Civil Affairs Forum", rows.get(2).get(0));
        assertEquals("1", rows.get(2).get(rows.get(2).size() - 1));
        tapRow(events, 2);
        rows = rows(follow(events, PresenterQuestionsActivity.class), 1);
        assertEquals("Will the slides be shared after the forum?", rows.get(0).get(2));
    }

    @Test
    public void userSeesOwnQuestionsAndReplies() throws Exception {
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class, homeOf("user1", "pass1", "100")).setup().get();
        // "My questions" opens the events in which user1 asked something.
        shadowOf(home).clickMenuItem(R.id.menu_my_questions);
        EventQuestionsActivity events = follow(home, EventQuestionsActivity.class);
        ArrayList<ArrayList<String>> rows = rows(events, 3);
        assertEquals(Arrays.asList("Citizen Services Conference", "Annual Civil Affairs Forum", "Records Digitisation Workshop"),
                Arrays.asList(rows.get(0).get(0), rows.get(1).get(0), rows.get(2).get(0)));
        assertEquals("1", rows.get(1).get(rows.get(1).size() - 1));
        View picture = list(events).getChildAt(0).findViewById(R.id.eventimage);
        waitFor(() -> {
            // idleFor moves the looper clock 100 ms on each pass so delayed tasks run; the idle()
            // in waitFor alone runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getVisibility() == View.VISIBLE;
        });

        tapRow(events, 1);
        MyQuestionsActivity questions = follow(events, MyQuestionsActivity.class);
        rows = rows(questions, 1);
        assertEquals("Will the slides be shared after the forum?", rows.get(0).get(2));

        tapRow(questions, 0);
        ReplyListActivity replies = follow(questions, ReplyListActivity.class);
        rows = rows(replies, 2);
        assertEquals("Will the slides be shared after the forum?", rows.get(0).get(2));
        assertEquals("Yes, they are in the event's content.", rows.get(1).get(2));
        // the forward/reply menu is the presenters' only
        Toolbar toolbar = replies.findViewById(R.id.toolbar);
        // A plain user's toolbar has no forward item.
        assertNull(toolbar.getMenu().findItem(R.id.forward));
    }

    // ---- the branches the jobs rest on

    @Test
    public void emptyListsShowNothingFound() throws Exception {
        // presenter1 favours no presenter
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class, homeOf("presenter1", "pass2", "101")).setup().get();
        home.findViewById(R.id.tab_favourites).performClick();
        // Checking the adapter type means the empty state is judged once the presenters adapter is
        // installed.
        waitFor(() -> list(home).getAdapter() instanceof com.zalnetor.civilaffairs.adapter.PresenterAdapter && nothingFound(home));
        // nobody asked presenter1 at the roundtable
        PresQuesActivity events = presQues("presenter1", "pass2", "101");
        rows(events, 3);
        // Row 0 is the roundtable, whose count is 0.
        tapRow(events, 0);
        PresenterQuestionsActivity questions = follow(events, PresenterQuestionsActivity.class);
        waitFor(() -> nothingFound(questions));
        assertEquals(0, list(questions).getAdapter().getItemCount());
        // presenter2 only replied, and replies are no questions of theirs
        MainMenuActivity home2 = Robolectric.buildActivity(MainMenuActivity.class, homeOf("presenter2", "pass5", "104")).setup().get();
        shadowOf(home2).clickMenuItem(R.id.menu_my_questions);
        EventQuestionsActivity mine = follow(home2, EventQuestionsActivity.class);
        waitFor(() -> nothingFound(mine));
    }

    @Test
    public void replyFromTheReplyListShowsOnRefresh() throws Exception {
        PresenterQuestionsActivity questions = forumQuestions();
        rows(questions, 1);
        tapRow(questions, 0);
        ReplyListActivity replies = follow(questions, ReplyListActivity.class);
        rows(replies, 2);
        // The reply list's own reply item opens the reply screen.
        shadowOf(replies).clickMenuItem(R.id.reply);
        ReplyQuestionActivity reply = follow(replies, ReplyQuestionActivity.class);
        TextView title = reply.findViewById(R.id.eventitle);
        // The event's title reaches the reply screen.
        assertEquals("Annual Civil Affairs Forum", title.getText().toString());
        type(reply, "Yes, from tomorrow.");
        reply.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), dialogMessage());

        // The refresh callback is called directly instead of by a swipe, to reload the list after
        // the reply.
        replies.onRefresh();
        ArrayList<ArrayList<String>> rows = rows(replies, 3);
        assertEquals("Will the slides be shared after the forum?", rows.get(0).get(2));
        assertEquals("Yes, from tomorrow.", rows.get(2).get(2));
    }

    @Test
    public void forwardOffersTheOtherPresentersAndShowsServerRefusals() throws Exception {
        PresQuesActivity events = presQues("presenter1", "pass2", "101");
        rows(events, 3);
        // Row 1 is the middle event, whose single question is used here.
        tapRow(events, 1);
        PresenterQuestionsActivity questions = follow(events, PresenterQuestionsActivity.class);
        rows(questions, 1);
        dotsMenu(questions, 0, string(R.string.menu_reply));
        // This reply screen is opened before the forward, so its later send shows what happens
        // once the question has moved.
        ReplyQuestionActivity staleReply = follow(questions, ReplyQuestionActivity.class);
        dotsMenu(questions, 0, string(R.string.menu_forward));
        ForwardQuestionActivity forward = follow(questions, ForwardQuestionActivity.class);
        Spinner spinner = forward.findViewById(R.id.spinner);
        // Three entries: an empty first one and the two presenters other than presenter1.
        waitFor(() -> spinner.getAdapter().getCount() == 3);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds each entry's view from the adapter, since a
            // closed spinner lays out only the selected one.
            names.addAll(texts(spinner.getAdapter().getView(i, null, spinner)));
        }
        assertEquals(Arrays.asList("Eng. Omar Al-Shehri", "Nora Al-Mutairi"), names);

        // Position 2 is Nora.
        spinner.setSelection(2);
        forward.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), dialogMessage());
        // the question is Nora's now: presenter1 can neither forward it again nor reply to it
        forward.findViewById(R.id.ask).performClick();
        // The second press sends the same forward again; the dialog shows the server's text as it
        // is, not a string resource.
        assertEquals("Only the presenter the question was asked to can forward it", dialogMessage());
        type(staleReply, "Two weeks.");
        staleReply.findViewById(R.id.ask).performClick();
        // The reply screen opened before the forward is refused as well.
        assertEquals("You cannot reply to this question", dialogMessage());
    }
}
