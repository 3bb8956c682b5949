package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zalnetor.civilaffairs.model.ResponseResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.Server;

/**
 * Base of the app's tests: a fresh server replacement on the app's configured port for each test,
 * and helpers that let the main looper run until the app's asynchronous calls have answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected Server server;

    @Before
    public void startServer() throws Exception {
        // Picasso keeps one instance for the whole run, and its dispatcher's pending messages are
        // dropped when a test ends, which can leave a picture's request waiting for ever; each
        // test gets a fresh one.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        server = Server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in through the app's login call and stores the prefs its login writes. */
    protected static String signIn(String username, String password) throws IOException {
        String basic = basic(username, password);
        ResponseResult result = App.getUser(RuntimeEnvironment.getApplication())
                .login(basic, "", "android", "", "EM_ANDROID").execute().body();
        prefs().edit().putString("api_key1", basic).putString("api_key", result.getApi_key())
                .putString("isPresenter", result.getIsPresenter()).putString("isReporter", result.getIsReporter()).commit();
        return result.getApi_key();
    }

    /** User/Login as LoginActivity calls it; the answer's code. */
    protected static String loginCode(String username, String password) throws IOException {
        return App.getUser(RuntimeEnvironment.getApplication())
                .login(basic(username, password), "", "android", "", "EM_ANDROID").execute().body().getCode();
    }

    protected static String basic(String username, String password) {
        return "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The content type of the file the server answers a GET of url with; fails unless it is 200. */
    protected static String served(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return connection.getContentType();
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for an AlertDialog and returns its message. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        String text = message.getText().toString();
        dialog.dismiss();
        return text;
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, ArrayList<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
