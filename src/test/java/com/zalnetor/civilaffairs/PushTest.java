/*
 * Checks the path of a push from message to screen. Each test turns alternating key/value strings
 * into a RemoteMessage and hands it to a freshly created MyFirebaseMessagingService, then reads
 * what the shadowed NotificationManager holds. It also checks the intent a tap on the notification
 * would fire. Routing tests sign in as user1 and start SplashActivity with that tapped intent,
 * then collect the activities it starts. Their extras hold titles and names the message never
 * carried, which come from the server ServerTest starts for each test.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages, the notifications they post and the routes SplashActivity takes. */
public class PushTest extends ServerTest {

    /**
     * Keys sit at even indexes and values at odd ones, so an odd count throws on the missing
     * value. The list returned is every notification the manager holds after this message, not
     * only the one this call added.
     */
    private static List<Notification> receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new service is built and created on each call, so onMessageReceived runs on a set-up
        // instance with no state left from an earlier message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The intent the notification opens when tapped. */
    private static Intent tap(Notification notification) {
        // The shadow gives back the Intent the PendingIntent wraps; a notification posted without
        // a contentIntent would make this throw.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Signs in as user1, opens SplashActivity with the tapped intent and returns what it starts, newest first. */
    private Intent[] route(Intent tapped, int count) throws Exception {
        // Sign-in writes the prefs before the activity exists, because setup() drives
        // SplashActivity through create, start and resume at once.
        signIn("user1", "pass1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        Intent[] started = new Intent[count];
        // Each nextStarted waits up to 10 s and removes one intent, so count must match what the
        // splash starts or the wait times out.
        for (int i = 0; i < count; i++) {
            started[i] = nextStarted(splash);
        }
        return started;
    }

    private static String screen(Intent intent) {
        // A component in the app's package has a short name such as ".InboxActivity"; dropping the
        // first character gives "InboxActivity".
        return intent.getComponent().getShortClassName().substring(1);
    }

    @Test
    public void eventMessageOpensTheEvent() throws Exception {
        Notification notification = receive("eventId", "3", "title", "New event", "body", "Join us").get(0);
        assertEquals("New event", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tapped = tap(notification);
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        // The message's eventId comes back under "messageId1", and "messageyes" holds "nop" when
        // only an event id is sent.
        assertEquals("3", tapped.getStringExtra("messageId1"));
        assertEquals("nop", tapped.getStringExtra("messageyes"));

        Intent top = route(tapped, 1)[0];
        assertEquals("MainMenuActivity", screen(top));
        assertEquals("3", top.getStringExtra("eventid"));
        // The title "Citizen Services Conference" is not among the message's values (its title was
        // "New event"), so it reached the intent by other means.
        assertEquals("Citizen Services Conference", top.getStringExtra("eventTitle"));
    }

    @Test
    public void pollMessageOpensThePoll() throws Exception {
        Intent tapped = tap(receive("eventId", "3", "pollId", "2", "title", "Poll").get(0));
        // Adding pollId 2 to the same event changes the marker from "nop" to "nop12".
        assertEquals("nop12", tapped.getStringExtra("messageyes"));

        Intent top = route(tapped, 1)[0];
        assertEquals("PollsActivity", screen(top));
        assertEquals("3", top.getStringExtra("eventid"));
        assertEquals("2", top.getStringExtra("pollid"));
    }

    @Test
    public void questionMessageOpensTheQuestionsReplies() throws Exception {
        Intent tapped = tap(receive("eventId", "3", "questionId", "3", "title", "Reply").get(0));
        assertEquals("nop23", tapped.getStringExtra("messageyes"));

        Intent top = route(tapped, 1)[0];
        assertEquals("ReplyListActivity", screen(top));
        assertEquals("3", top.getStringExtra("questionid"));
        // "Ahmed Al-Harbi" is not in the message either; the splash's intent carries it with the
        // question id.
        assertEquals("Ahmed Al-Harbi", top.getStringExtra("userfullname"));
    }

    @Test
    public void inboxMessageOpensTheInboxOnTopOfTheHome() throws Exception {
        Intent tapped = tap(receive("messageId", "1", "title", "Mail").get(0));
        // A messageId with no eventId sets the marker to "yes".
        assertEquals("yes", tapped.getStringExtra("messageyes"));

        // Two screens start; newest first means started[0] is the inbox and the home was started
        // before it, so the inbox lies on top.
        Intent[] started = route(tapped, 2);
        assertEquals("InboxActivity", screen(started[0]));
        assertEquals("MainMenuActivity", screen(started[1]));
    }

    @Test
    public void notificationOnlyMessagePostsItsTitleAndBodyAndOpensTheApp() {
        // These gcm.n keys carry a notification payload rather than data values; the test shows
        // title and body reach the posted notification.
        Notification notification = receive("gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "World").get(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void notificationsOffPostsNothing() {
        // commit() writes synchronously, so the setting is in place before the service reads it.
        prefs().edit().putString("notifications", "off").commit();
        // Because receive returns every posted notification, an empty list after each call means
        // neither message posted anything.
        assertTrue(receive("eventId", "3", "title", "New event").isEmpty());
        assertTrue(receive("gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "World").isEmpty());
    }
}
