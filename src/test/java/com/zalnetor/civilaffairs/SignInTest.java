/*
 * Robolectric tests that drive the app's launch, login and password-reset screens against the
 * server set up by ServerTest. They check which activity each step starts, the extras it carries,
 * the dialog message shown and the preference keys written. Activities are built by hand with
 * Robolectric.buildActivity, and each started intent is read back through nextStarted, because
 * Robolectric records a started activity without launching it. A test that checks the next screen
 * builds it from that intent.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launch, log in, forgot password and launch when signed in before. */
public class SignInTest extends ServerTest {

    /**
     * Asks the package manager for the app's launcher intent, so SplashActivity gets the intent a
     * real launch would give it.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * setup() takes the activity through create, start and resume, and then the fields are filled.
     * Nothing is clicked, so each test chooses which button to press.
     */
    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    @Test
    public void launchWithNothingStoredShowsTheSignedOutLanding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // With no stored credential, the splash screen's next start is the signed-out
        // MainActivity.
        Intent landing = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        // Each click is checked at once, so the intent read is the one that click started.
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void goodCredentialsStoreTheKeysAndOpenTheHomeWithTheProfile() {
        LoginActivity activity = login("user1", "pass1");
        activity.findViewById(R.id.login).performClick();

        Intent home = nextStarted(activity);
        assertEquals(MainMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("100", home.getStringExtra("userid"));
        assertEquals("user1", home.getStringExtra("user"));
        assertEquals("user1@example.com", home.getStringExtra("emailaddress"));
        // api_key is only required to be non-empty, while api_key1 must equal basic("user1",
        // "pass1"), the value the signed-in launch test stores to skip the login screen.
        assertFalse(prefs().getString("api_key", "").isEmpty());
        assertEquals(basic("user1", "pass1"), prefs().getString("api_key1", ""));
        assertEquals("N", prefs().getString("isPresenter", ""));
        assertEquals("100", prefs().getString("userid1", ""));

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, home).setup().get();
        // The list is polled through waitFor instead of being read once.
        waitFor(() -> texts(menu.findViewById(R.id.recycler_view)).contains("Citizen Services Conference"));
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        // An empty username is refused with its own message even when a password is given.
        LoginActivity activity = login("", "pass1");
        activity.findViewById(R.id.login).performClick();
        assertEquals(string(R.string.username_required), dialogMessage());

        ((EditText) activity.findViewById(R.id.email)).setText("user1");
        ((EditText) activity.findViewById(R.id.password)).setText("");
        activity.findViewById(R.id.login).performClick();
        assertEquals(string(R.string.passwordrequired), dialogMessage());

        // Each row holds a username, a password and the name of the expected string resource;
        // getIdentifier resolves that name and returns 0 if no such resource exists.
        String[][] cases = {
                {"user1", "wrong", "loginfailed"},
                {"nobody", "pass1", "accountdoesntexist"},
                {"disabled1", "pass4", "accountdisabled"}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.email)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.password)).setText(c[1]);
            activity.findViewById(R.id.login).performClick();
            assertEquals(string(activity.getResources().getIdentifier(c[2], "string", activity.getPackageName())), dialogMessage());
        }
        // None of the refused logins may leave an api_key behind.
        assertEquals("", prefs().getString("api_key", ""));
    }

    @Test
    public void forgotPasswordSetsANewPasswordOnTheServer() throws Exception {
        // With both fields empty, the reset link gives the same refusal message as the login
        // button.
        LoginActivity activity = login("", "");
        activity.findViewById(R.id.forgotpasswordlayout).performClick();
        assertEquals(string(R.string.username_required), dialogMessage());

        ((EditText) activity.findViewById(R.id.email)).setText("user1");
        activity.findViewById(R.id.forgotpasswordlayout).performClick();
        assertEquals(string(R.string.new_password_sent), dialogMessage());
        // After the reset, the old password pass1 no longer signs in, and the server answers "500"
        // for it.
        assertEquals("500", loginCode("user1", "pass1"));

        ((EditText) activity.findViewById(R.id.email)).setText("nobody");
        activity.findViewById(R.id.forgotpasswordlayout).performClick();
        // For an unknown user, the test only requires some message other than the success text.
        String message = dialogMessage();
        assertFalse(message.isEmpty());
        assertNotEquals(string(R.string.new_password_sent), message);
    }

    @Test
    public void launchWhenSignedInBeforeOpensTheHomeWithTheProfile() {
        // Storing api_key1 before launch is what sends the splash screen past the signed-out
        // landing.
        prefs().edit().putString("api_key1", basic("user1", "pass1")).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        // The first intent read is taken as the top screen (MainMenuActivity) and the second as
        // the one below it (MainActivity).
        Intent top = nextStarted(splash);
        Intent below = nextStarted(splash);
        assertEquals(MainMenuActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), below.getComponent().getClassName());
        assertEquals("100", top.getStringExtra("userid"));
        // This launch route puts the name under the extra key "username", whereas the login route
        // uses "user".
        assertEquals("Ahmed Al-Harbi", top.getStringExtra("username"));
        assertFalse(prefs().getString("api_key", "").isEmpty());
    }
}
