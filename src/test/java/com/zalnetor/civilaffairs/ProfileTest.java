/*
 * Robolectric tests for the profile screens, run against the server that ServerTest provides. Each
 * test signs in through the real LoginActivity, picks an options item on MainMenuActivity, and
 * then builds the screen that the returned intent names. It asserts on that screen's views and
 * also reads the stored record back through the app's own Retrofit service. The API key that
 * sign-in saves in preferences is the shared state here: profile lookups and the logout and
 * password checks all read it, so logIn must run before any of them.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mikelau.croperino.CropImage;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.zalnetor.civilaffairs.model.UserInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import javax.imageio.ImageIO;

import de.hdodenhof.circleimageview.CircleImageView;
import retrofit2.Response;

/** Personal info, past and attended events, logout, notifications, password change. */
public class ProfileTest extends ServerTest {

    /** Signs in through LoginActivity; returns the intent it starts MainMenuActivity with. */
    private Intent logIn(String user, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // text is typed into them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click only starts the sign-in; the next started intent is read back and checked to
        // target the home. Callers then build the home from that same intent, so any extras the
        // login screen set reach it.
        login.findViewById(R.id.login).performClick();
        Intent home = nextStarted(login);
        assertEquals(MainMenuActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Picks the home's options item; returns the intent of the screen it starts. */
    private static Intent fromHome(MainMenuActivity home, int item) {
        // clickMenuItem dispatches the item as a user tap would; the started screen is not
        // launched, so the caller builds it from the returned intent.
        shadowOf(home).clickMenuItem(item);
        return nextStarted(home);
    }

    private static MainMenuActivity home(Intent intent) {
        return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    private PersonalInfoActivity personalInfo() {
        // Each call signs in afresh as user1, so every personal-info test starts from user1's
        // stored record.
        Intent info = fromHome(home(logIn("user1", "pass1")), R.id.menu_personal_info);
        return Robolectric.buildActivity(PersonalInfoActivity.class, info).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static UserInformation profile(String key) throws IOException {
        // Goes to the server directly with the key, bypassing the screens, so assertions see what
        // was actually stored; execute() blocks, and Retrofit's body() is null on a non-2xx reply.
        return App.getUser(RuntimeEnvironment.getApplication()).user(key).execute().body();
    }

    /** Runs the list's rows through layout; returns the row views' texts. */
    private static RecyclerView laidOut(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // A fixed 1080 by 5000 measure and layout makes the RecyclerView create and bind child
        // views for its rows. The 5000 height leaves room for the at most five rows these tests
        // expect, so getChildCount matches the row count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Callers invoke this inside waitFor polls, so each poll lays the list out again after the
        // adapter gets its server data.
        return list;
    }

    // ---- job 1: personal info

    @Test
    public void personalInfoShowsEditsAndSaves() throws IOException {
        PersonalInfoActivity screen = personalInfo();
        // These are user1's seeded values as the read-only views show them.
        assertEquals("Ahmed Al-Harbi", text(screen, R.id.fullnamevalue));
        assertEquals("user1", text(screen, R.id.usernamevalue));
        assertEquals("user1@example.com", text(screen, R.id.emailvalue));
        assertEquals("1000000001", text(screen, R.id.idnumvalue));
        assertEquals("0500000001", text(screen, R.id.mobilenumbervalue));
        assertEquals("Engineer", text(screen, R.id.jobtitlevalue));

        // insdo switches to edit mode: each read-only value view is hidden and its editable "1"
        // counterpart is shown, prefilled with the same text.
        screen.findViewById(R.id.insdo).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fullnamevalue1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fullnamevalue).getVisibility());
        assertEquals("Ahmed Al-Harbi", text(screen, R.id.fullnamevalue1));
        type(screen, R.id.fullnamevalue1, "Ahmed H.");
        type(screen, R.id.emailvalue1, "ahmed@example.com");
        // An empty job title is allowed; the test checks it is saved as empty on the server too.
        type(screen, R.id.jobtitlevalue1, "");
        // insdo1 submits, and the save is asynchronous, so the test waits until the read-only view
        // is visible again.
        screen.findViewById(R.id.insdo1).performClick();
        waitFor(() -> screen.findViewById(R.id.fullnamevalue).getVisibility() == View.VISIBLE);
        assertEquals("Ahmed H.", text(screen, R.id.fullnamevalue));
        assertEquals("ahmed@example.com", text(screen, R.id.emailvalue));
        assertEquals("", text(screen, R.id.jobtitlevalue));
        assertEquals(View.GONE, screen.findViewById(R.id.fullnamevalue1).getVisibility());

        UserInformation stored = profile(prefs().getString("api_key", ""));
        assertEquals("Ahmed H.", stored.getUserFullName());
        assertEquals("ahmed@example.com", stored.getEmailAddress());
        assertEquals("", stored.getJobTitle());
    }

    @Test
    public void personalInfoRequiredFieldsEmailFormatAndServerRefusal() throws IOException {
        PersonalInfoActivity screen = personalInfo();
        screen.findViewById(R.id.insdo).performClick();
        // The two arrays are parallel: blanking fields[i] must produce messages[i], for example
        // the mobile field with mobile_required.
        int[] fields = {R.id.fullnamevalue1, R.id.usernamevalue1, R.id.idnumvalue1, R.id.mobilenumbervalue1, R.id.emailvalue1};
        int[] messages = {R.string.name_required, R.string.username_required, R.string.idnumber_required,
                R.string.mobile_required, R.string.email_required};
        for (int i = 0; i < fields.length; i++) {
            String kept = text(screen, fields[i]);
            // Two spaces rather than an empty string check that whitespace-only input counts as
            // missing.
            type(screen, fields[i], "  ");
            screen.findViewById(R.id.insdo1).performClick();
            assertEquals(string(messages[i]), dialogMessage());
            // The original value is put back so that the next submit has only one blank field, and
            // its message belongs to that field alone.
            type(screen, fields[i], kept);
        }
        // This address passes the required check but has no domain suffix, so only the format
        // check can refuse it.
        type(screen, R.id.emailvalue1, "user1@example");
        screen.findViewById(R.id.insdo1).performClick();
        assertEquals(string(R.string.invalid_email_format), dialogMessage());

        // another user's email: the server's message, and the typed values stay for a retry
        type(screen, R.id.emailvalue1, "reporter1@example.com");
        type(screen, R.id.fullnamevalue1, "Changed");
        screen.findViewById(R.id.insdo1).performClick();
        assertEquals("This email address is already used", dialogMessage());
        // After the refusal the screen stays in edit mode and keeps the typed name, and the server
        // still holds the old name.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.insdo1).getVisibility());
        assertEquals("Changed", text(screen, R.id.fullnamevalue1));
        assertEquals("Ahmed Al-Harbi", profile(prefs().getString("api_key", "")).getUserFullName());

        // back drops the edit: the stored values are shown again
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.insdo).getVisibility());
        assertEquals("Ahmed Al-Harbi", text(screen, R.id.fullnamevalue));
        assertFalse(screen.isFinishing());
    }

    // ---- job 2: a new profile picture

    /**
     * Taps the avatar while editing, takes the picture with the camera (which writes it to the
     * output the intent names) or picks it from the gallery, and runs the crop.
     */
    private static void choosePicture(PersonalInfoActivity screen, File picture, boolean camera) throws IOException {
        // In edit mode the avatar opens a chooser dialog; item 0 is the camera and item 1 is the
        // gallery.
        screen.findViewById(R.id.profileima).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(camera ? 0 : 1);
        Intent chosen = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, chosen.getAction());
            Uri output = chosen.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera result carries no data intent, so the picture is copied to the
            // EXTRA_OUTPUT path first, where the screen will look for it.
            Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(screen).receiveResult(chosen, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, chosen.getAction());
            // The gallery result names the picked file through the data Uri.
            shadowOf(screen).receiveResult(chosen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // After either result the screen starts a crop for result. CropImage is actually run here,
        // and its result code and intent are handed back, so the real cropped output reaches the
        // screen.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static File picture(Activity a, int width, int height) throws IOException {
        File file = new File(a.getCacheDir(), "picked.png");
        // A new TYPE_INT_RGB image has all-zero pixels, so this writes a plain black PNG of the
        // given size into the cache dir.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Waits until the avatar shows a square picture of this side (Picasso batches its answers on a clock). */
    private static void waitForAvatar(Activity screen, int side) {
        CircleImageView avatar = screen.findViewById(R.id.profileima);
        waitFor(() -> {
            // Each poll advances the main looper by 250 ms, so the delayed delivery of the loaded
            // bitmap can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == side
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == side;
        });
    }

    @Test
    public void newPictureIsCroppedUploadedAndServed() throws IOException {
        PersonalInfoActivity screen = personalInfo();
        String before = profile(prefs().getString("api_key", "")).getProfilePicture();
        screen.findViewById(R.id.insdo).performClick();
        // The crop is expected to make a square whose side is the shorter edge: 300x200 gives 200,
        // and 150x180 below gives 150.
        choosePicture(screen, picture(screen, 300, 200), false);
        waitForAvatar(screen, 200);
        screen.findViewById(R.id.insdo1).performClick();
        waitFor(() -> screen.findViewById(R.id.insdo).getVisibility() == View.VISIBLE);

        // After the save the new path is on the server, and the same path is mirrored in the
        // profilepic1 pref.
        String path = profile(prefs().getString("api_key", "")).getProfilePicture();
        assertNotEquals(before, path);
        assertEquals(path, prefs().getString("profilepic1", ""));
        // The file is fetched with a plain OkHttp client at the server root plus the relative
        // path, with no key attached.
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(App.globalUrl() + "/" + path).build()).execute();
        assertEquals(200, served.code());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(served.body().bytes()));
        // The served file is the 200x200 cropped picture, not the 300x200 one that was picked.
        assertEquals(200, image.getWidth());
        assertEquals(200, image.getHeight());
    }

    @Test
    public void abandonedPictureIsNotUploadedLater() throws IOException {
        PersonalInfoActivity screen = personalInfo();
        String before = profile(prefs().getString("api_key", "")).getProfilePicture();
        screen.findViewById(R.id.insdo).performClick();
        choosePicture(screen, picture(screen, 150, 180), true);
        waitForAvatar(screen, 150);
        // Back abandons the edit after the cropped picture is already shown in the avatar.
        screen.onBackPressed();
        screen.findViewById(R.id.insdo).performClick();
        type(screen, R.id.jobtitlevalue1, "Architect");
        // A second save that only changes the job title must leave the stored picture path as it
        // was.
        screen.findViewById(R.id.insdo1).performClick();
        waitFor(() -> screen.findViewById(R.id.insdo).getVisibility() == View.VISIBLE);
        UserInformation stored = profile(prefs().getString("api_key", ""));
        assertEquals("Architect", stored.getJobTitle());
        assertEquals(before, stored.getProfilePicture());
    }

    // ---- jobs 3 and 4: past and attended events

    @Test
    public void pastEventsListTheUsersEndedEventsAndOpenOne() {
        MainMenuActivity home = home(logIn("user1", "pass1"));
        PastEventsActivity past = Robolectric.buildActivity(PastEventsActivity.class,
                fromHome(home, R.id.menu_past_events)).setup().get();
        // Rows arrive asynchronously, so the test polls until two row views are bound.
        waitFor(() -> laidOut(past).getChildCount() == 2);
        RecyclerView list = laidOut(past);
        // joined and ended, latest first; the ongoing joined event 3 is not past
        assertEquals("Annual Civil Affairs Forum", texts(list.getChildAt(0)).get(0));
        assertEquals("Records Digitisation Workshop", texts(list.getChildAt(1)).get(0));
        assertEquals(View.GONE, past.findViewById(R.id.no_content_found).getVisibility());

        // The second row is event 2, and the started intent targets MainMenuActivity rather than a
        // separate event screen.
        list.getChildAt(1).performClick();
        Intent event = nextStarted(past);
        assertEquals(MainMenuActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("2", event.getStringExtra("eventid"));
        assertEquals("y", event.getStringExtra("ispast"));
        assertEquals("Records Digitisation Workshop", event.getStringExtra("eventTitle"));
        MainMenuActivity shown = home(event);
        // The home shows the eventTitle extra as its action-bar title.
        assertEquals("Records Digitisation Workshop", shown.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void pastEventsEmptyShowsNothingFound() {
        MainMenuActivity home = home(logIn("presenter1", "pass2"));
        PastEventsActivity past = Robolectric.buildActivity(PastEventsActivity.class,
                fromHome(home, R.id.menu_past_events)).setup().get();
        // An account with no ended events gets the no_content_found view and no rows.
        waitFor(() -> past.findViewById(R.id.no_content_found).getVisibility() == View.VISIBLE);
        assertEquals(0, laidOut(past).getChildCount());
    }

    @Test
    public void attendedEventsListAndOpenOne() {
        MainMenuActivity home = home(logIn("user1", "pass1"));
        UserProfileAttendedEventsActivity attended = Robolectric.buildActivity(UserProfileAttendedEventsActivity.class,
                fromHome(home, R.id.menu_attended_events)).setup().get();
        // user1 has five attended events, and row 2 is event 3, the ongoing one that the past list
        // leaves out.
        waitFor(() -> laidOut(attended).getChildCount() == 5);
        RecyclerView list = laidOut(attended);
        assertEquals("Citizen Services Conference", texts(list.getChildAt(2)).get(0));
        list.getChildAt(2).performClick();
        Intent event = nextStarted(attended);
        assertEquals(MainMenuActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("3", event.getStringExtra("eventid"));
        // The attended list passes the username as "user"; the past list passes "ispast" instead.
        assertEquals("user1", event.getStringExtra("user"));
        assertEquals("Citizen Services Conference", home(event).getSupportActionBar().getTitle().toString());
    }

    // ---- job 5: logout

    @Test
    public void logoutRefusesTheKeyAndLeavesAnEmptyLoginForm() throws IOException {
        Intent start = logIn("user1", "pass1");
        String key = prefs().getString("api_key", "");
        // a sign-in form that still holds what was typed, behind the home
        ActivityController<LoginActivity> form = Robolectric.buildActivity(LoginActivity.class).setup();
        type(form.get(), R.id.email, "user1");
        type(form.get(), R.id.password, "pass1");
        form.pause().stop();

        MainMenuActivity home = home(start);
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        Intent out = nextStarted(home);
        assertEquals(MainActivity.class.getName(), out.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The old key now gets 401, so the logout revoked it on the server, not only in the local
        // prefs.
        assertEquals(401, App.getUser(home).user(key).execute().code());
        assertEquals("", prefs().getString("api_key", ""));
        assertEquals("", prefs().getString("api_key1", ""));

        // Restarting and resuming the stopped form shows that the logout emptied the fields typed
        // into it.
        form.restart().resume();
        assertEquals("", text(form.get(), R.id.email));
        assertEquals("", text(form.get(), R.id.password));
        assertEquals("0", prefs().getString("update", ""));
    }

    // ---- job 6: notifications switch

    @Test
    public void notificationsSwitchTellsTheServerAndKeepsThePref() throws IOException {
        MainMenuActivity home = home(logIn("user1", "pass1"));
        String key = prefs().getString("api_key", "");
        // The item is taken from the toolbar's menu, so it is the instance whose checked state the
        // home keeps.
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_notifications);
        assertTrue(item.isChecked());
        assertEquals("Y", profile(key).getNotifications());

        // Selecting the item toggles it; the pref changes once the server answers, so the test
        // waits on the pref.
        home.onOptionsItemSelected(item);
        waitFor(() -> prefs().getString("notifications", "").equals("off"));
        assertFalse(item.isChecked());
        // The server stores Y or N, while the pref holds "off" or "on".
        assertEquals("N", profile(key).getNotifications());

        home.onOptionsItemSelected(item);
        waitFor(() -> prefs().getString("notifications", "").equals("on"));
        assertTrue(item.isChecked());
        assertEquals("Y", profile(key).getNotifications());
    }

    // ---- job 7: password change

    @Test
    public void changePasswordNeedsTheOldOneAndTheNewOneSignsIn() throws IOException {
        logIn("user1", "pass1");
        String key = prefs().getString("api_key", "");
        // The password change is exercised through the service directly, with no screen involved.
        Service.User users = App.getUser(RuntimeEnvironment.getApplication());
        Response<ResponseResult> wrong = users.changePassword(key, "user1", "nope", "secret2", "secret2").execute();
        assertEquals(400, wrong.code());
        Response<ResponseResult> mismatch = users.changePassword(key, "user1", "pass1", "secret2", "secret3").execute();
        assertEquals(400, mismatch.code());
        // "1000" is the accepted sign-in code, so neither refused request changed the password.
        assertEquals("1000", loginCode("user1", "pass1"));

        Response<ResponseResult> changed = users.changePassword(key, "user1", "pass1", "secret2", "secret2").execute();
        assertEquals(200, changed.code());
        assertEquals("1000", changed.body().getCode());
        // The old password now yields "500", and signing in through the form with the new one
        // reaches the home.
        assertEquals("500", loginCode("user1", "pass1"));
        logIn("user1", "secret2");
    }
}
