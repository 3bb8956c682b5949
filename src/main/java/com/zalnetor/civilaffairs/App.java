/*
 * Keeps a static reference to the running Application so static helpers can read string resources
 * without being passed a Context, and builds one Retrofit instance lazily that every service
 * getter reuses. Each getter returns a new proxy for one Service interface from that shared
 * instance, and its callbacks are posted to the main thread. onCreate also stores a random UUID
 * once under "uuidGenerated" in the default shared preferences; MainMenuActivity sends it with the
 * notification toggle. A static gallery list is held in memory only and is shared by reference
 * between whoever sets and reads it.
 */
package com.zalnetor.civilaffairs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.zalnetor.civilaffairs.model.Gallery;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Application: holds the server settings (resources) and hands out the Retrofit services of
 * {@link Service}.
 */
public class App extends Application {

    /**
     * Assigned in onCreate; globalUrl, getBasicAuthorization and retrofit() all dereference it, so
     * they must not be called before onCreate has run.
     */
    private static App instance;
    private static Retrofit retrofit;
    private static ArrayList<Gallery> galleries = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Clears the cache so the first retrofit() call after start builds against the current
        // server_url resource.
        retrofit = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Generated only when the key is absent or empty, so the same id is kept across launches
        // until the preferences are cleared.
        if (sharedPreferences.getString("uuidGenerated", "").equals("")) {
            sharedPreferences.edit().putString("uuidGenerated", UUID.randomUUID().toString()).apply();
        }
    }

    public static String globalUrl() {
        return instance.getString(R.string.server_url);
    }

    public static String getBasicAuthorization() {
        // Example: user "u" and password "p" give "u:p", encoded as "dTpw", so the header is
        // "Basic dTpw". NO_WRAP keeps the encoded value on one line, with no trailing newline in
        // the header.
        String credentials = instance.getString(R.string.app_user) + ":" + instance.getString(R.string.app_password);
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    private static Retrofit retrofit() {
        if (retrofit == null) {
            // Posting through the main-looper Handler makes every enqueue callback run on the UI
            // thread, so the activities' onResponse code can touch views directly.
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(globalUrl() + "/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }

    public static Service.Event getEvent(Context context) {
        // create() builds a new proxy on each call; all proxies share this Retrofit's converter
        // and callback executor.
        return retrofit().create(Service.Event.class);
    }

    public static Service.User getUser(Context context) {
        return retrofit().create(Service.User.class);
    }

    public static Service.News getNews(Context context) {
        return retrofit().create(Service.News.class);
    }

    public static Service.Presenter getPresenter(Context context) {
        return retrofit().create(Service.Presenter.class);
    }

    public static Service.Messages getMessages(Context context) {
        return retrofit().create(Service.Messages.class);
    }

    public static Service.Content getContent(Context context) {
        return retrofit().create(Service.Content.class);
    }

    public static Service.Notifications getNotifications(Context context) {
        return retrofit().create(Service.Notifications.class);
    }

    public static void setGalleries(ArrayList<Gallery> list) {
        galleries = list;
    }

    public static ArrayList<Gallery> getGalleries() {
        return galleries;
    }
}
