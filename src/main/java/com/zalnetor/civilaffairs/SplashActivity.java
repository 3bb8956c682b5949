/*
 * Runs at app start, signs in again in the background with stored credentials, then decides which
 * screens to open. The work is a chain of Retrofit calls: logIn sends the stored key and saves the
 * key the server returns; loadProfile fetches the profile with that key; for one case, loadEvents
 * then fetches events. The extras messageId1 and messageyes, read once in onCreate into shared
 * fields, choose the target: exactly "nop" opens event details, a "nop2" prefix opens a question
 * reply, a "nop1" prefix opens a poll, and "yes" opens the inbox. A network failure or non-200
 * response at each of the three chained steps opens MainActivity and finishes the splash. Each
 * pending call is kept in a field so onDestroy can cancel it.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.zalnetor.civilaffairs.model.Answer;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.zalnetor.civilaffairs.model.UserInformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Defaults to "", but onCreate overwrites both fields with null when the extra is absent,
     * which is why loadProfile null-checks them.
     */
    String messageId = "";
    String messageYes = "";
    /**
     * Only the latest call of each kind is held, so only these four can be cancelled in
     * onDestroy.
     */
    Call<UserInformation> user;
    Call<ResponseResult> loginCall;
    Call<ArrayList<Events>> event;
    Call<Answer> getQuestions;
    /**
     * loadEvents and its callbacks read this, so loadProfile must assign it before calling
     * loadEvents; until then every getter runs on an empty object.
     */
    UserInformation userInformation = new UserInformation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //to stop multiple launch
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())
                ) {

            // When this activity is not the root of its task but was started by a launcher MAIN
            // intent, the app is already running underneath. Finishing here shows the existing
            // task and starts no second login chain.
            finish();

        } else
        {

            try {
                setContentView(R.layout.activity_splash);

                // Extras are null when the starting intent carries none. Both fields then keep
                // their "" defaults, and "" fails every routing test in loadProfile, so the
                // default branch runs: MainActivity plus the menu, with no inbox.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    try {
                        messageId = extras.getString("messageId1");
                        messageYes = extras.getString("messageyes");
                    } catch (Exception e) {
                    }
                }

                //shared preferences
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // These keys end in 1, but logIn saves "api_key" and "email" without the suffix,
                // so a successful login does not change what the next launch reads here. A
                // never-saved key reads as "".
                String api_key1=sharedpreferences.getString("api_key1", "");
                String email1=sharedpreferences.getString("email1", "");


                // Everything after this is asynchronous: logIn signs in, loadProfile loads the
                // profile, loadEvents loads events. Each step is started only from the previous
                // step's 200 response.
                logIn(api_key1,email1);

            } catch (Exception e) {
            }

        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);

            // Only getIntent() is updated. messageId and messageYes were read in onCreate, so a
            // new intent arriving here does not change the routing of a chain that is already
            // running.
            setIntent(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Called only from the exact-"nop" branch of loadProfile, after userInformation has been
     * assigned. The request takes messageId and three fixed arguments. Every outcome starts
     * MainActivity, finishes the splash, and then starts the menu with the profile extras. Only a
     * 200 response with at least one event adds a detail screen.
     */
    public void loadEvents(final String apikey) {
        try {


            event = App.getEvent(getApplicationContext()).event(apikey, messageId, "0", "1","N");

            event.enqueue(new Callback<ArrayList<Events>>() {
                @Override
                public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                    try {

                        // A non-200 code falls to the last else, which opens MainActivity and the
                        // menu without any event.
                        if (response.code() == 200) {
                            // An empty list takes the else branch below, which is the same as a
                            // non-200 response: MainActivity and the menu, with no event screen.
                            if (response.body().size() > 0) {

                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class
                                );
                                startActivity(intent);
                                // finish() only marks the splash to close, so the startActivity
                                // calls after it still run. They open screens above MainActivity
                                // in the order they are started.
                                finish();

                                Intent intent1 = new Intent(
                                        getApplicationContext(),
                                        MainMenuActivity.class
                                );
                                intent1.putExtra("userid", userInformation.getUserId());
                                intent1.putExtra("jobtitle", userInformation.getJobTitle());
                                intent1.putExtra("username", userInformation.getUserFullName());
                                intent1.putExtra("user", userInformation.getUsername());
                                intent1.putExtra("emailaddress", userInformation.getEmailAddress());
                                intent1.putExtra("mobilenumber", userInformation.getMobileNumber());
                                intent1.putExtra("idnum", userInformation.getIdNum());
                                intent1.putExtra("profilepic", userInformation.getProfilePicture());
                                // This menu is started without event data. A second
                                // MainMenuActivity carrying the same profile extras plus the event
                                // is started after it.
                                startActivity(intent1);


                                //event
                                Events events = response.body().get(0);
                                Intent intent2 = new Intent(
                                        getApplicationContext(),
                                        MainMenuActivity.class
                                );
                                intent2.putExtra("userid", userInformation.getUserId());
                                intent2.putExtra("jobtitle", userInformation.getJobTitle());
                                intent2.putExtra("username", userInformation.getUserFullName());
                                intent2.putExtra("user", userInformation.getUsername());
                                intent2.putExtra("emailaddress", userInformation.getEmailAddress());
                                intent2.putExtra("mobilenumber", userInformation.getMobileNumber());
                                intent2.putExtra("idnum", userInformation.getIdNum());
                                intent2.putExtra("profilepic", userInformation.getProfilePicture());

                                intent2.putExtra("sketchurl", events.getSketchUrl());
                                intent2.putExtra("eventTitle", events.getTitle());
                                intent2.putExtra("pictureurl", events.getPictureUrl());
                                intent2.putExtra("address", events.getAddress());
                                intent2.putExtra("coverpicture", events.getCoverPicture());
                                intent2.putExtra("dateinterval", events.getDateInterval());

                                intent2.putExtra("description", events.getDescription());
                                intent2.putExtra("disabled", events.getDisabled());
                                intent2.putExtra("endate", events.getEndDate());
                                intent2.putExtra("eventid", events.getEventId());
                                intent2.putExtra("gregoriantime", events.getHijriDate());
                                intent2.putExtra("lastupdatedstamp", events.getLastUpdatedStamp());
                                intent2.putExtra("latitude", events.getLatitude());
                                intent2.putExtra("longitude", events.getLongitude());
                                intent2.putExtra("qrcode", events.getQrCode());
                                intent2.putExtra("seats", events.getSeats());
                                intent2.putExtra("sketch", events.getSketch());
                                intent2.putExtra("startdate", events.getStartDate());
                                intent2.putExtra("subtitle", events.getSubtitle());


                                intent2.putExtra("liveStreaming1", events.getLiveStreaming1());
                                intent2.putExtra("liveStreaming2", events.getLiveStreaming2());

                                Date d1 = null;
                                Date d2 = null;
                                // Z matches a numeric offset such as +0300. An end date written
                                // another way throws ParseException, and the empty catch leaves
                                // ispast unset.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");


                                try {
                                    // String concatenation turns a null end date into the text
                                    // "null". That fails to parse, so an event with no end date is
                                    // never marked as past.
                                    d1 = format.parse("" + events.getEndDate());
                                    d2 = new Date();

                                    // The end date is compared with the current time. Only "y" is
                                    // ever stored; an event that is not past simply has no ispast
                                    // extra.
                                    if (d2.after(d1)) {

                                        intent2.putExtra("ispast", "y");

                                    }
                                } catch (ParseException e) {

                                }


                                startActivity(intent2);

                            } else {
                                // The request succeeded but returned no events, so the user gets
                                // the plain menu.
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class
                                );
                                startActivity(intent);
                                finish();

                                Intent intent1 = new Intent(
                                        getApplicationContext(),
                                        MainMenuActivity.class
                                );
                                intent1.putExtra("userid", userInformation.getUserId());
                                intent1.putExtra("jobtitle", userInformation.getJobTitle());
                                intent1.putExtra("username", userInformation.getUserFullName());
                                intent1.putExtra("user", userInformation.getUsername());
                                intent1.putExtra("emailaddress", userInformation.getEmailAddress());
                                intent1.putExtra("mobilenumber", userInformation.getMobileNumber());
                                intent1.putExtra("idnum", userInformation.getIdNum());
                                intent1.putExtra("profilepic", userInformation.getProfilePicture());
                                startActivity(intent1);
                            }
                        } else {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    MainActivity.class
                            );
                            startActivity(intent);
                            finish();

                            Intent intent1 = new Intent(
                                    getApplicationContext(),
                                    MainMenuActivity.class
                            );
                            intent1.putExtra("userid", userInformation.getUserId());
                            intent1.putExtra("jobtitle", userInformation.getJobTitle());
                            intent1.putExtra("username", userInformation.getUserFullName());
                            intent1.putExtra("user", userInformation.getUsername());
                            intent1.putExtra("emailaddress", userInformation.getEmailAddress());
                            intent1.putExtra("mobilenumber", userInformation.getMobileNumber());
                            intent1.putExtra("idnum", userInformation.getIdNum());
                            intent1.putExtra("profilepic", userInformation.getProfilePicture());
                            startActivity(intent1);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                    // Network errors and cancellation get the same fallback as a non-200 response.
                    // The menu still gets whatever userInformation holds.
                    try {
                        Intent intent = new Intent(
                                getApplicationContext(),
                                MainActivity.class
                        );
                        startActivity(intent);
                        finish();

                        Intent intent1 = new Intent(
                                getApplicationContext(),
                                MainMenuActivity.class
                        );
                        intent1.putExtra("userid", userInformation.getUserId());
                        intent1.putExtra("jobtitle", userInformation.getJobTitle());
                        intent1.putExtra("username", userInformation.getUserFullName());
                        intent1.putExtra("user", userInformation.getUsername());
                        intent1.putExtra("emailaddress", userInformation.getEmailAddress());
                        intent1.putExtra("mobilenumber", userInformation.getMobileNumber());
                        intent1.putExtra("idnum", userInformation.getIdNum());
                        intent1.putExtra("profilepic", userInformation.getProfilePicture());
                        startActivity(intent1);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Sends the key returned by the login response, then routes on the profile. The tests run in
     * order: messageYes trimmed equal to "nop", then the first four characters "nop2", then
     * "nop1", else the default. All except the default also need a non-blank messageId. For
     * example, messageYes "nop245" with messageId "12" takes the "nop2" branch and asks for
     * question "45". Each branch that uses the body saves the profile fields in preferences under
     * keys ending in 1.
     */
    public void loadProfile(final String apikey) {
        try {


            user = App.getUser(getApplicationContext()).userView(apikey);

            user.enqueue(new Callback<UserInformation>() {
                @Override
                public void onResponse(Call<UserInformation> call, Response<UserInformation> response) {
                    try {

                        if (response.code() == 200) {


                            // Only this branch stores the profile in userInformation, because only
                            // loadEvents reads it.
                            if (messageYes != null && messageYes.trim().equals("nop") && messageId != null && !messageId.trim().equals("")) {

                                // Assigned before loadEvents runs, because its callbacks copy
                                // userInformation into the menu extras.
                                userInformation = response.body();

                                loadEvents(apikey);

                            } else if (messageYes != null && messageYes.length() >= 4 && messageYes.trim().substring(0, 4).equals("nop2") && messageId != null && !messageId.trim().equals("")) {


                                // Built here but started only from the getQuestions callbacks,
                                // after MainActivity. On success and on failure alike, the menu
                                // sits above MainActivity.
                                Intent intent1 = new Intent(
                                        getApplicationContext(),
                                        MainMenuActivity.class
                                );
                                intent1.putExtra("userid", response.body().getUserId());
                                intent1.putExtra("jobtitle", response.body().getJobTitle());
                                intent1.putExtra("username", response.body().getUserFullName());
                                intent1.putExtra("user", response.body().getUsername());
                                intent1.putExtra("emailaddress", response.body().getEmailAddress());
                                intent1.putExtra("mobilenumber", response.body().getMobileNumber());
                                intent1.putExtra("idnum", response.body().getIdNum());
                                intent1.putExtra("profilepic", response.body().getProfilePicture());


                                //shared preferences
                                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                // Adding "" turns a null field into the stored text "null" rather
                                // than removing the key.
                                editor.putString("userid1", response.body().getUserId() + "");
                                editor.putString("jobtitle1", response.body().getJobTitle() + "");
                                editor.putString("username1", response.body().getUserFullName() + "");
                                editor.putString("user1", response.body().getUsername() + "");
                                editor.putString("emailaddress1", response.body().getEmailAddress() + "");
                                editor.putString("mobilenumber1", response.body().getMobileNumber() + "");
                                editor.putString("idnum1", response.body().getIdNum() + "");
                                editor.putString("profilepic1", response.body().getProfilePicture() + "");
                                // commit() writes synchronously before any screen below is opened,
                                // so those screens can already read the cached profile.
                                editor.commit();



                                // The suffix is taken from the untrimmed string. "nop245" sends
                                // "45", and exactly "nop2" sends "".
                                getQuestions = App.getUser(getApplicationContext()).getQuestions(apikey, messageId, messageYes.substring(4));
                                getQuestions.enqueue(new Callback<Answer>() {
                                    @Override
                                    public void onResponse(Call<Answer> call, Response<Answer> response) {
                                        try {


                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    MainActivity.class
                                            );
                                            startActivity(intent);
                                            finish();

                                            // Screens open in this order: MainActivity, the menu,
                                            // then the reply list on top.
                                            startActivity(intent1);

                                            Intent intent2 = new Intent(
                                                    getApplicationContext(),
                                                    ReplyListActivity.class
                                            );
                                            intent2.putExtra("eventid", messageId);
                                            // Inside this callback, response is the Answer from
                                            // getQuestions. It shadows the outer profile response.
                                            intent2.putExtra("userfullname", response.body().getUserFullName());
                                            intent2.putExtra("pictureurl", response.body().getPictureUrl());
                                            intent2.putExtra("body", response.body().getBody());
                                            // The date and time are joined with one space into a
                                            // single string.
                                            intent2.putExtra("dateinterval", response.body().getHijriDate() + " " + response.body().getTime());
                                            // The questionid extra is added only when a suffix
                                            // exists. For exactly "nop2", the request above was
                                            // still sent, with "".
                                            if (messageYes.length() > 4) {
                                                intent2.putExtra("questionid", messageYes.substring(4));
                                            }
                                            startActivity(intent2);

                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Answer> call, Throwable t) {
                                        try {

                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    MainActivity.class
                                            );
                                            startActivity(intent);
                                            finish();
                                            // When the question request fails, only MainActivity
                                            // and the menu open, with no reply screen.
                                            startActivity(intent1);
                                        } catch (Exception e) {

                                        }
                                    }
                                });

                            } else if (messageYes != null && messageYes.length() >= 4 && messageYes.trim().substring(0, 4).equals("nop1") && messageId != null && !messageId.trim().equals("")) {


                                // The poll route makes no further request. The poll id comes
                                // straight from the messageYes suffix.
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class
                                );
                                startActivity(intent);
                                finish();

                                Intent intent1 = new Intent(
                                        getApplicationContext(),
                                        MainMenuActivity.class
                                );
                                intent1.putExtra("userid", response.body().getUserId());
                                intent1.putExtra("jobtitle", response.body().getJobTitle());
                                intent1.putExtra("username", response.body().getUserFullName());
                                intent1.putExtra("user", response.body().getUsername());
                                intent1.putExtra("emailaddress", response.body().getEmailAddress());
                                intent1.putExtra("mobilenumber", response.body().getMobileNumber());
                                intent1.putExtra("idnum", response.body().getIdNum());
                                intent1.putExtra("profilepic", response.body().getProfilePicture());


                                //shared preferences
                                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("userid1", response.body().getUserId() + "");
                                editor.putString("jobtitle1", response.body().getJobTitle() + "");
                                editor.putString("username1", response.body().getUserFullName() + "");
                                editor.putString("user1", response.body().getUsername() + "");
                                editor.putString("emailaddress1", response.body().getEmailAddress() + "");
                                editor.putString("mobilenumber1", response.body().getMobileNumber() + "");
                                editor.putString("idnum1", response.body().getIdNum() + "");
                                editor.putString("profilepic1", response.body().getProfilePicture() + "");
                                editor.commit();

                                startActivity(intent1);


                                Intent intent2 = new Intent(
                                        getApplicationContext(),
                                        PollsActivity.class
                                );
                                intent2.putExtra("eventid", messageId);
                                // Exactly "nop1" gives no suffix, so PollsActivity receives the
                                // event id without any pollid.
                                if (messageYes.length() > 4) {
                                    intent2.putExtra("pollid", messageYes.substring(4));
                                }

                                startActivity(intent2);

                            } else {
                                // Reached for any other messageYes, including null, "" or "yes",
                                // and also for a "nop"-style value whose messageId is blank.
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class
                                );
                                startActivity(intent);
                                finish();

                                Intent intent1 = new Intent(
                                        getApplicationContext(),
                                        MainMenuActivity.class
                                );
                                intent1.putExtra("userid", response.body().getUserId());
                                intent1.putExtra("jobtitle", response.body().getJobTitle());
                                intent1.putExtra("username", response.body().getUserFullName());
                                intent1.putExtra("user", response.body().getUsername());
                                intent1.putExtra("emailaddress", response.body().getEmailAddress());
                                intent1.putExtra("mobilenumber", response.body().getMobileNumber());
                                intent1.putExtra("idnum", response.body().getIdNum());
                                intent1.putExtra("profilepic", response.body().getProfilePicture());


                                //shared preferences
                                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("userid1", response.body().getUserId() + "");
                                editor.putString("jobtitle1", response.body().getJobTitle() + "");
                                editor.putString("username1", response.body().getUserFullName() + "");
                                editor.putString("user1", response.body().getUsername() + "");
                                editor.putString("emailaddress1", response.body().getEmailAddress() + "");
                                editor.putString("mobilenumber1", response.body().getMobileNumber() + "");
                                editor.putString("idnum1", response.body().getIdNum() + "");
                                editor.putString("profilepic1", response.body().getProfilePicture() + "");
                                editor.commit();

                                startActivity(intent1);


                                // The inbox opens above the menu only for exactly "yes" with a
                                // non-blank id. Every other default case stops at the menu.
                                if (messageYes != null && messageYes.trim().equals("yes") && messageId != null && !messageId.trim().equals("")) {


                                    Intent intent2 = new Intent(
                                            getApplicationContext(),
                                            InboxActivity.class
                                    );
                                    intent2.putExtra("userid", response.body().getUserId());
                                    startActivity(intent2);

                                }
                            }
                        } else {
                            // A non-200 profile response opens MainActivity only, without the
                            // menu, because there is no profile to pass on.
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    MainActivity.class
                            );
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {

                        // Any exception thrown while routing, for example from a null body, lands
                        // here. Screens already started before the throw stay open beneath
                        // MainActivity.
                        Intent intent = new Intent(
                                getApplicationContext(),
                                MainActivity.class
                        );
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<UserInformation> call, Throwable t) {
                    try {
                        Intent intent = new Intent(
                                getApplicationContext(),
                                MainActivity.class
                        );
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {

                    }
                }
            });
        }catch (Exception e){}
    }

    /**
     * Sends the stored key, device id and push token; a missing preference is sent as "". Only a
     * 200 response continues to loadProfile.
     */
    public void logIn(final String apiKey,final String email1) {


        try {

            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // email1 is not sent to the server. It is only saved once the login succeeds.
            loginCall = App.getUser(getApplicationContext()).login(apiKey, sharedpreferences.getString("uuidGenerated", ""), "android", sharedpreferences.getString("token", ""),"EM_ANDROID");

            loginCall.enqueue(new Callback<ResponseResult>() {
                @Override
                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                    try {

                        if (response.code() == 200) {
                            //shared preferences
                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // The key returned by the server, not the stored one, is saved and
                            // handed to loadProfile.
                            editor.putString("api_key", response.body().getApi_key());
                            // email1 is saved under "email". The next launch in onCreate reads
                            // "email1", not this key.
                            editor.putString("email", email1);
                            // Both flags are saved as strings exactly as the server returns them.
                            editor.putString("isPresenter", response.body().getIsPresenter());
                            editor.putString("isReporter", response.body().getIsReporter());
                            editor.commit();

                            // Runs after commit(), so loadProfile and anything it opens can already
                            // read the new api_key.
                            loadProfile(response.body().getApi_key());


                        } else {
                            // Any non-200 login response ends the chain: the profile is not loaded
                            // and only MainActivity opens.
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    MainActivity.class
                            );
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        // An exception after a 200 response, for example from a null body, also
                        // ends the chain at MainActivity.
                        Intent intent = new Intent(
                                getApplicationContext(),
                                MainActivity.class
                        );
                        startActivity(intent);
                        finish();

                    }
                }

                @Override
                public void onFailure(Call<ResponseResult> call, Throwable t) {
                    // A network error or a cancelled login call also falls back to MainActivity.
                    try {
                        Intent intent = new Intent(
                                getApplicationContext(),
                                MainActivity.class
                        );
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels whichever held calls are still pending. After the duplicate-launch finish in
        // onCreate, no call was ever made, so all four are null and every check is skipped.
        super.onDestroy();
        try {
            if (user != null) {
                user.cancel();
            }
            if (loginCall != null) {
                loginCall.cancel();
            }
            if (event != null) {
                event.cancel();
            }
            if (getQuestions != null) {
                getQuestions.cancel();
            }
        } catch (Exception e) {
        }
    }
}
