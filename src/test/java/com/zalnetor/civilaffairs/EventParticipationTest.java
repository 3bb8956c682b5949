/*
 * Robolectric tests for questions, comments, ratings, reviews and polls, reached the way a user
 * reaches them: profileOf signs in and builds the profile extras, openEvent taps the event in the
 * home list and builds the screen that tap starts, and tapAndOpen follows one more tap. Results
 * are checked on screen and through the app's own clients. openEvent returns the
 * ActivityController so a test can pause and resume the event screen to make it load again after
 * another screen changed the data.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.zalnetor.civilaffairs.model.Poll;
import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.Questions;
import com.zalnetor.civilaffairs.model.UserInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Questions to presenters, comments, ratings and reviews, polls, from the event screen. */
public class EventParticipationTest extends ServerTest {

    /**
     * Application context for the App clients and the Intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Signs in as LoginActivity does (prefs api_key, isPresenter) and returns the profile extras. */
    private Bundle profileOf(String user, String password) throws Exception {
        // user() gets signIn's return value; the bundle then holds the id, the full name under
        // username and the login name under user.
        UserInformation me = App.getUser(app).user(signIn(user, password)).execute().body();
        Bundle profile = new Bundle();
        profile.putString("userid", me.getUserId());
        profile.putString("username", me.getUserFullName());
        profile.putString("user", me.getUsername());
        return profile;
    }

    private static String key() {
        return prefs().getString("api_key", "");
    }

    /** From the home screen's events list (tab: ongoing or past) opens the event with this title. */
    private ActivityController<MainMenuActivity> openEvent(Bundle profile, int tab, String title) {
        // The home screen is built with the profile extras, as the event screen later receives
        // them through the started intent.
        Activity home = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(app, MainMenuActivity.class).putExtras(profile)).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // the first (ongoing) load answers before the user can pick a tab
        waitFor(() -> list.getAdapter() != null);
        home.findViewById(tab).performClick();
        // Only titles of laid-out rows are seen, so the event must appear in the first screenful
        // of the chosen tab.
        waitFor(() -> texts(list).contains(title));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                // Every visible row whose texts contain the title is clicked, and nextStarted then
                // picks up the event screen it starts.
                list.getChildAt(i).performClick();
            }
        }
        // Returns the controller rather than the activity so callers can pause() and resume() the
        // event screen.
        return Robolectric.buildActivity(MainMenuActivity.class, nextStarted(home)).setup();
    }

    /** Taps the view and builds the screen it starts. */
    private static <T extends Activity> T tapAndOpen(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        Intent next = nextStarted(from);
        // Fails early if the tap started a different screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void askPresenterQuestionFromEventScreen() throws Exception {
        Bundle profile = profileOf("user1", "pass1");
        Activity event = openEvent(profile, R.id.ongoing, "Citizen Services Conference").get();
        AskQuestionActivity ask = tapAndOpen(event, R.id.ask, AskQuestionActivity.class);
        Spinner spinner = ask.findViewById(R.id.spinner);
        // Four entries: the choose-presenter prompt plus three presenters.
        waitFor(() -> spinner.getAdapter().getCount() == 4);
        // Index 2 is the second presenter after the prompt, Eng. Omar Al-Shehri, who signs in as
        // presenter2 below.
        spinner.setSelection(2);
        ((EditText) ask.findViewById(R.id.comment_followup)).setText("When do the e-services open?");
        ask.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), dialogMessage());

        // The asker's question list for event 3 holds the new question first.
        ArrayList<Questions> mine = App.getUser(app).getQuestions(key(), "3").execute().body();
        assertEquals("When do the e-services open?", mine.get(0).getBody());
        // Signing in as presenter2 switches key(), so the next call lists the questions put to
        // that presenter.
        profileOf("presenter2", "pass5");
        ArrayList<Questions> asked = App.getPresenter(app).getQuestions(key(), "3").execute().body();
        assertEquals("When do the e-services open?", asked.get(0).getBody());
    }

    @Test
    public void commentOnEventFromEventScreen() throws Exception {
        Bundle profile = profileOf("user1", "pass1");
        ActivityController<MainMenuActivity> event = openEvent(profile, R.id.past, "Annual Civil Affairs Forum");
        CommentActivity comment = tapAndOpen(event.get(), R.id.commentlayout, CommentActivity.class);
        // The comment screen shows the event's title somewhere in its window.
        assertTrue(texts(comment.getWindow().getDecorView()).contains("Annual Civil Affairs Forum"));
        ((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) comment.findViewById(R.id.comment_followup)).setText("The panels were great.");
        comment.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.comment_success), dialogMessage());

        // back on the event screen the comment is the newest review
        event.pause().resume();
        // After pause() and resume() the event screen loads its reviews again, so the new comment
        // must appear without reopening it.
        View reviews = event.get().findViewById(R.id.layoutplus);
        waitFor(() -> texts(reviews).contains("The panels were great."));
        // The newest review comes first, headed by user1's full name.
        assertEquals("Ahmed Al-Harbi", texts(reviews).get(0));
        assertEquals("3 " + string(R.string.comments), ((TextView) event.get().findViewById(R.id.numcomment)).getText().toString());
    }

    @Test
    public void ratePastEventUpdatesSummaryAndReviews() throws Exception {
        Bundle profile = profileOf("user1", "pass1");
        ActivityController<MainMenuActivity> event = openEvent(profile, R.id.past, "Annual Civil Affairs Forum");
        TextView average = event.get().findViewById(R.id.te1000);
        // Before rating, the average is 4.
        waitFor(() -> average.getText().toString().equals("4"));

        RateEventActivity rate = tapAndOpen(event.get(), R.id.rateeventlayout, RateEventActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(2);
        ((EditText) rate.findViewById(R.id.comment_followup)).setText("Too long.");
        rate.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.rate_success), dialogMessage());

        // pause() then resume() makes the event screen reload its summary, chart and reviews.
        event.pause().resume();
        // A new 2 after three earlier ratings averaging 4: (12 + 2) / 4 = 3.5, and the total in
        // te10000 becomes 4.
        waitFor(() -> average.getText().toString().equals("3.5"));
        assertEquals("4", ((TextView) event.get().findViewById(R.id.te10000)).getText().toString());
        HorizontalBarChart chart = event.get().findViewById(R.id.chart1);
        // The chart has six entries; read as entry i counting i-star ratings, {0,0,1,1,1,1} gives
        // four ratings summing 2+3+4+5 = 14, matching 3.5.
        float[] bars = new float[6];
        for (int i = 0; i < 6; i++) {
            bars[i] = chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
        }
        assertArrayEquals(new float[]{0, 0, 1, 1, 1, 1}, bars, 0f);
        View reviews = event.get().findViewById(R.id.layoutplus);
        waitFor(() -> texts(reviews).contains("Too long."));
        // The event screen shows two reviews, while the all-reviews screen below lists three.
        assertEquals(2, ((ViewGroup) reviews).getChildCount());
        assertTrue(texts(reviews).contains("Very well organised."));

        ReadAllReviewsActivity all = tapAndOpen(event.get(), R.id.realall, ReadAllReviewsActivity.class);
        RecyclerView list = all.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        waitFor(() -> texts(list).contains("Useful sessions, but the hall was cold."));
    }

    @Test
    public void voteInPollShowsShares() throws Exception {
        Bundle profile = profileOf("user1", "pass1");
        Activity event = openEvent(profile, R.id.ongoing, "Citizen Services Conference").get();
        PollsActivity polls = tapAndOpen(event, R.id.polls, PollsActivity.class);
        RecyclerView list = polls.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).contains("Which topic should the next session cover?"));
        View first = list.getChildAt(0);
        // Three votes are counted before this user votes; dsad opens the vote dialog.
        assertTrue(texts(first).contains("3 " + string(R.string.votes)));
        first.findViewById(R.id.dsad).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third choice, Family records, then confirms with the positive button.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The vote raises the total to 4.
        waitFor(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("4 " + string(R.string.votes)));
        // Advances the main looper by two seconds so delayed work posted there runs before the
        // rings are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup results = list.getChildAt(0).findViewById(R.id.da);
        // After voting, dsad is hidden and the results show instead.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.dsad).getVisibility());
        assertEquals(3, results.getChildCount());
        int[] rings = new int[3];
        for (int i = 0; i < 3; i++) {
            rings[i] = ((CircleProgress) results.getChildAt(i).findViewById(R.id.arc_progress)).getProgress();
        }
        // Shares of 4 votes: 1, 2 and 1 give 25, 50 and 25 percent, the chosen choice now at 1.
        assertArrayEquals(new int[]{25, 50, 25}, rings);
        assertEquals(Arrays.asList("Digital ID cards", "25%", "Online appointments", "50%", "Family records", "25%"),
                texts(results));
    }

    @Test
    public void questionNeedsTextAndPresenterAndSkipsTheAsker() throws Exception {
        // presenter2 asks at an event they present.
        Bundle profile = profileOf("presenter2", "pass5");
        Activity event = openEvent(profile, R.id.ongoing, "Citizen Services Conference").get();
        AskQuestionActivity ask = tapAndOpen(event, R.id.ask, AskQuestionActivity.class);
        Spinner spinner = ask.findViewById(R.id.spinner);
        // Three entries: the prompt and the two other presenters, so the asker is left out.
        waitFor(() -> spinner.getAdapter().getCount() == 3);
        ArrayList<String> offered = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            offered.add(((Presenters) spinner.getAdapter().getItem(i)).getUserFullName());
        }
        assertEquals(Arrays.asList(string(R.string.ask_choose_presenter), "Dr. Sara Al-Qahtani", "Nora Al-Mutairi"), offered);

        // A presenter without text is refused with question_required; text without a presenter,
        // selection 0 being the prompt, is refused with presenter_required.
        spinner.setSelection(1);
        ask.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_required), dialogMessage());
        spinner.setSelection(0);
        ((EditText) ask.findViewById(R.id.comment_followup)).setText("Shall we merge our sessions?");
        ask.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.presenter_required), dialogMessage());
        // Neither refused attempt reached the server, so event 3 has no questions from this user.
        assertTrue(App.getUser(app).getQuestions(key(), "3").execute().body().isEmpty());
    }

    @Test
    public void rateScreenShowsEarlierRatingAndReplacesIt() throws Exception {
        Bundle profile = profileOf("user1", "pass1");
        ActivityController<MainMenuActivity> event = openEvent(profile, R.id.past, "Records Digitisation Workshop");
        RateEventActivity rate = tapAndOpen(event.get(), R.id.rateeventlayout, RateEventActivity.class);
        RatingBar stars = rate.findViewById(R.id.ratingbar);
        EditText text = rate.findViewById(R.id.comment_followup);
        // The rate screen prefills user1's earlier rating, 4 stars with its text.
        waitFor(() -> stars.getRating() == 4);
        assertEquals("Hands-on and practical.", text.getText().toString());

        // Zero stars is refused; five stars with empty text is accepted below, so text is
        // optional.
        stars.setRating(0);
        rate.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.rating_required), dialogMessage());
        stars.setRating(5);
        text.setText("");
        rate.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.rate_success), dialogMessage());

        event.pause().resume();
        TextView average = event.get().findViewById(R.id.te1000);
        // The new rating replaced the earlier one: average 5 from a total of 1, and a rating
        // without text counts as no comment.
        waitFor(() -> average.getText().toString().equals("5"));
        assertEquals("1", ((TextView) event.get().findViewById(R.id.te10000)).getText().toString());
        waitFor(() -> ((TextView) event.get().findViewById(R.id.numcomment)).getText().toString()
                .equals("0 " + string(R.string.comments)));
    }

    @Test
    public void allReviewsPageTwentyAtATime() throws Exception {
        // Registration uses the app's basic authorization, not a user key.
        String appAuth = App.getBasicAuthorization();
        for (int i = 1; i <= 21; i++) {
            String name = "rater" + i;
            App.getUser(app).register(appAuth, "Rater " + i, name, "pw", "pw", "2000000" + i, "05000000" + i,
                    name + "@example.com", "", "", "android", "", "EM_ANDROID", "en").execute();
            // Signs in as each new rater so rateEvent runs with that rater's key.
            profileOf(name, "pw");
            App.getEvent(app).rateEvent(key(), "2", "3", "Review " + i).execute();
        }
        profileOf("user1", "pass1");
        ReadAllReviewsActivity all = Robolectric.buildActivity(ReadAllReviewsActivity.class,
                new Intent(app, ReadAllReviewsActivity.class).putExtra("eventid", "2")).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_view);
        // The first load gives 21 items: twenty reviews plus one more row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        // Newest first: Review 21 heads the list.
        assertEquals("Review 21", texts(list.getChildAt(0)).get(2));

        // Scrolling to the last row loads the next page: event 2 then has 22 reviews, 21 added
        // here plus one earlier review, and no row still shows reviews_loading.
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        waitFor(() -> texts(list).contains("Hands-on and practical."));
        assertTrue(!texts(list).contains(string(R.string.reviews_loading)));
    }

    @Test
    public void pollFromNotificationOpensVoteOnceOnly() throws Exception {
        profileOf("user1", "pass1");
        // The extras a poll notification carries: the event and the poll.
        Intent push = new Intent(app, PollsActivity.class).putExtra("eventid", "3").putExtra("pollid", "2");
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, push).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening with a pollid shows the vote dialog at once, listing the poll's three choices.
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = polls.findViewById(R.id.recycler_view);
        // The second row is poll 2, now with 2 votes and its results shown.
        waitFor(() -> list.getChildCount() == 2 && texts(list.getChildAt(1)).contains("2 " + string(R.string.votes)));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.da).getVisibility());

        // a second vote is refused and changes nothing
        assertEquals("1001", App.getEvent(app).vote(key(), "5", "2").execute().body().getCode());
        // The refused repeat vote left the totals unchanged: 2 votes, 1 of them on the first
        // choice.
        ArrayList<Poll> now = App.getEvent(app).eventPolls(key(), "3").execute().body();
        assertEquals("2", now.get(1).getTotalVotes());
        assertEquals("1", now.get(1).getChoices().get(0).getNumberOfVotes());

        // opened again from the notification, the voted poll shows its results without a dialog
        PollsActivity again = Robolectric.buildActivity(PollsActivity.class, push).setup().get();
        RecyclerView list2 = again.findViewById(R.id.recycler_view);
        waitFor(() -> list2.getChildCount() == 2);
        assertEquals(View.VISIBLE, list2.getChildAt(1).findViewById(R.id.da).getVisibility());
        // No new dialog appeared: the latest dialog is still the one from the first opening.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
