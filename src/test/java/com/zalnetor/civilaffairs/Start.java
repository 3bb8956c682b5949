package com.zalnetor.civilaffairs;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the server replacement, then the app at its launcher activity under
 * Robolectric, following each screen it starts until it settles, and prints the screen it lands on
 * with its visible texts. Not part of the test run (README: "Start the program").
 * With -Dstart.user=NAME -Dstart.password=PASS it starts as a user who signed in before.
 */
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            prefs().edit().putString("api_key1", basic(user, System.getProperty("start.password", ""))).commit();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Activity last = activity;
        while (true) {
            Activity current = last;
            Intent next = null;
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                waitFor(() -> true);
                Intent started = shadowOf(current).getNextStartedActivity();
                if (started != null) {
                    System.out.println("started " + started.getComponent().getShortClassName());
                    // Robolectric hands the newest first: that one is on top.
                    next = next == null ? started : next;
                    end = System.currentTimeMillis() + 1000;
                }
                Thread.sleep(50);
            }
            if (next == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            last = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("screen: " + last.getClass().getSimpleName());
        for (String text : texts(last.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
