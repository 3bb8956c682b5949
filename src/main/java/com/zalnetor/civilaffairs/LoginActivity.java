/*
 * Drives a login screen. It checks the typed username and password, sends them as an HTTP Basic
 * header to a login call, and on success stores the returned keys. It then fetches the user's
 * profile before opening MainMenuActivity. The same screen can also request a password reset for
 * the typed username. Each request is sent asynchronously through Retrofit from App.getUser, and
 * its handle is kept in a field so onDestroy can cancel it. While a request is pending, the login
 * and forgot-password views are disabled and a progress bar shows; a successful login keeps them
 * that way until the profile request answers.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.ResponseResult;
import com.zalnetor.civilaffairs.model.UserInformation;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Username input. Its trimmed text must be non-empty before a login or a reset is attempted,
     * but the untrimmed text is what gets sent.
     */
    TextInputEditText email;
    TextInputEditText password;
    /**
     * Handles of the pending requests, kept so onDestroy can cancel whichever ones were started.
     * Each handle is replaced when its action runs again.
     */
    Call<UserInformation> user;
    Call<ResponseResult> resetPassword;
    Call<ResponseResult> loginCall;
    /**
     * Clickable login and forgot-password views. Both are disabled while a request is pending, so
     * a second tap cannot start another one.
     */
    RelativeLayout login;
    LinearLayout forgotpasswordlayout;

    /**
     * Returns a black-tinted back arrow from the support library resource. The drawable is mutated
     * first so the tint does not carry over to other places that draw the same resource. Each call
     * loads and wraps a new drawable, which gives the action bar and the toolbar separate
     * instances.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null&&wrapped!=null){
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // All setup runs in one try block, so an exception at any step skips the steps after it
        // without showing a message.
        try
        {
            login = findViewById(R.id.login);
            forgotpasswordlayout = findViewById(R.id.forgotpasswordlayout);

            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                // Toolbar setup has its own try, so a failure here still lets the click listeners
                // and fonts below be applied.
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    // The navigation arrow only closes this screen.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // The title is cleared on both the toolbar and the action bar, so no label
                    // appears next to the arrow.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception e) {
                }
            }

            // Each click handler wraps its call in a try, so an exception does not escape into the
            // view's click dispatch.
            forgotpasswordlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        forgotpasswordclicked();
                    } catch (Exception e) {
                    }
                }
            });
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        loginLayoutClicked();
                    } catch (Exception e) {
                    }
                }
            });


            // The bold font goes on the title, the login label and the forgot-password label. The
            // book font goes on the two inputs and their hints.
            Typeface typeBold = Typeface.createFromAsset(getAssets(),  "Rene.Bieder_Campton.Bold.otf");
        Typeface typeBook = Typeface.createFromAsset(getAssets(),  "Rene.Bieder_Campton.Book.otf");

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        TextView title = findViewById(R.id.title);
        TextView loginValue = findViewById(R.id.loginValue);
        TextView forgotpassword = findViewById(R.id.forgotpassword);

        forgotpassword.setTypeface(typeBold);
        loginValue.setTypeface(typeBold);
        title.setTypeface(typeBold);

        // One span object covering the whole string, from 0 to its length, is reused for both
        // hints. INCLUSIVE_EXCLUSIVE means text inserted at the start would also take the font.
        TypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeBook);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.username));
        spannableString.setSpan(typefaceSpan,0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        email.setHint(spannableString);
        email.setTypeface(typeBook);

         spannableString = new SpannableString(getResources().getString(R.string.password));
        spannableString.setSpan(typefaceSpan,0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        password.setHint(spannableString);
        password.setTypeface(typeBook);

        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Requests a password reset for the typed username; the password field is not needed. This
     * uses progressbar1, which is a different bar from the one the login requests use.
     */
    public void forgotpasswordclicked()
    {
        try
        {
            // Connectivity is checked first, but its result is only acted on once the username
            // passes validation.
            Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
            if(email.getText()==null||email.getText().toString().trim().equals(""))
            {
                alertMessage(getResources().getString(R.string.username_required),false);
                return;
            }
            if(isInternetPresent)
            {

                    final ProgressBar progressbar = findViewById(R.id.progressbar1);
                    progressbar.setVisibility(View.VISIBLE);
                    forgotpasswordlayout.setEnabled(false);
                    login.setEnabled(false);

                    // The reset request is authorised with App.getBasicAuthorization, not with the
                    // user's own credentials, and it sends the untrimmed username text.
                    resetPassword = App
                            .getUser(getApplicationContext())
                            .passwordReset(App.getBasicAuthorization(),email.getText().toString());
                resetPassword.enqueue(new retrofit2.Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {

                        try
                        {
                            // The UI is restored before the status is checked, so it comes back
                            // for every status code.
                            progressbar.setVisibility(View.GONE);
                            forgotpasswordlayout.setEnabled(true);
                            login.setEnabled(true);

                            // Only HTTP 200 counts as success. Any other status reads the error
                            // body as JSON and shows its errors field.
                            if(response.code()==200) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
                                alertDialog.setTitle(getResources().getString(R.string.success));
                                alertDialog.setMessage( getResources().getString(R.string.new_password_sent));
                                alertDialog.setCancelable(false);
                                // The OK button has an empty listener, so pressing it only
                                // dismisses the dialog.
                                alertDialog.setNegativeButton(""+getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                final AlertDialog alert = alertDialog.create();
                                // The animation style is set on the window before show, so it
                                // applies when this dialog appears.
                                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alert.show();
                            }
                            else
                            {
                                try
                                {
                                    // An error body such as {"errors":"text"} shows that text, and
                                    // a body without an errors key shows an empty message. A body
                                    // that is unreadable or not JSON falls into the catch and
                                    // shows the generic reset-failed text.
                                    JSONObject jObject = new JSONObject(response.errorBody().string());
                                    String descriptionshort = jObject.optString("errors","");
                                    alertMessage(descriptionshort,false);
                                    return;
                                }
                                catch (Exception ex)
                                {
                                    alertMessage(getResources().getString(R.string.forgotpasswordfailed),false);
                                }
                            }

                        }
                        catch (Exception ex)
                        {

                        }



                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        try
                        {
                            progressbar.setVisibility(View.GONE);
                            forgotpasswordlayout.setEnabled(true);
                            login.setEnabled(true);
                            alertMessage(getResources().getString(R.string.forgotpasswordfailed),false);
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                });



            }
            else
            {
                alertMessage(getResources().getString(R.string.no_internet_connection),false);

            }
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Fetches the profile with the api key returned by a successful login, saves it and opens the
     * main menu. It hides the progress bar that logIn showed and re-enables the views that
     * loginLayoutClicked disabled, so it works as the last step of logIn.
     */
    public void loadProfile(String apikey)
    {
        try
        {
            final ProgressBar progressbar = findViewById(R.id.progressbar);

            user = App
                    .getUser(getApplicationContext())
                    .userView(
                            apikey);

            user.enqueue(new retrofit2.Callback<UserInformation>() {
                @Override
                public void onResponse(Call<UserInformation> call, Response<UserInformation> response) {
                    try
                    {
                        progressbar.setVisibility(View.GONE);
                        forgotpasswordlayout.setEnabled(true);
                        login.setEnabled(true);
                        if(response.code()==200)
                        {
                            // The profile fields are passed to the main menu as Intent extras
                            // under plain names.
                            Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
                            intent.putExtra("userid",response.body().getUserId());
                            intent.putExtra("jobtitle",response.body().getJobTitle());
                            intent.putExtra("username",response.body().getUserFullName());
                            intent.putExtra("user",response.body().getUsername());
                            intent.putExtra("emailaddress",response.body().getEmailAddress());
                            intent.putExtra("mobilenumber",response.body().getMobileNumber());
                            intent.putExtra("idnum",response.body().getIdNum());
                            intent.putExtra("profilepic",response.body().getProfilePicture());



                            // The same fields are also saved in default preferences under names
                            // ending in 1. The ""+ concatenation turns a null value into the text
                            // "null", so a missing job title is stored as "null".
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("userid1",""+response.body().getUserId());
                            editor.putString("jobtitle1",""+response.body().getJobTitle());
                            editor.putString("username1",""+response.body().getUserFullName());
                            editor.putString("user1",""+response.body().getUsername());
                            editor.putString("emailaddress1",""+response.body().getEmailAddress());
                            editor.putString("mobilenumber1",""+response.body().getMobileNumber());
                            editor.putString("idnum1",""+response.body().getIdNum());
                            editor.putString("profilepic1",""+response.body().getProfilePicture());

                            // commit writes synchronously, so the saved profile is stored before
                            // the main menu starts.
                            editor.commit();
                            startActivity(intent);



                        }
                        else
                        {

                            try
                            {
                                // The error path matches the reset flow: the server's errors text
                                // is shown, with the login-failed text as a fallback.
                                JSONObject jObject = new JSONObject(response.errorBody().string());
                                String descriptionshort = jObject.optString("errors","");
                                alertMessage(descriptionshort,false);
                                return;
                            }
                            catch (Exception ex)
                            {
                                alertMessage(getResources().getString(R.string.loginfailed),false);
                            }                        }
                    }
                    catch (Exception ex)
                    {

                    }

                }

                @Override
                public void onFailure(Call<UserInformation> call, Throwable t) {
                    try
                    {
                        progressbar.setVisibility(View.GONE);
                        forgotpasswordlayout.setEnabled(true);
                        login.setEnabled(true);
                        alertMessage(getResources().getString(R.string.loginfailed),false);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Sends the login request with the Basic header and the stored uuidGenerated and token
     * preferences, or empty strings if they were never saved. It also sends the fixed values
     * "android" and "EM_ANDROID". A 200 reply is still checked against the body's code: "500",
     * "2001" and "2000" are failures with their own messages, and any other code is success.
     */
    public void logIn(String basicauth,String email1)
    {
        try
        {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            final ProgressBar progressbar = findViewById(R.id.progressbar);
            progressbar.setVisibility(View.VISIBLE);

            loginCall = App
                    .getUser(getApplicationContext())
                    .login(
                            basicauth,sharedPreferences.getString("uuidGenerated",""),"android",sharedPreferences.getString("token",""),"EM_ANDROID");

            loginCall.enqueue(new retrofit2.Callback<ResponseResult>() {
                @Override
                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                    try
                    {
                        // Codes are trimmed before comparison, so " 2001 " also matches. A 200
                        // reply with no body throws here and lands in the outer catch.
                        if(response.code()==200&&response.body().getCode().trim().equals("500"))
                        {
                            forgotpasswordlayout.setEnabled(true);
                            login.setEnabled(true);
                            alertMessage(getResources().getString(R.string.loginfailed),false);

                            progressbar.setVisibility(View.GONE);
                        }
                        else
                        if(response.code()==200&&response.body().getCode().trim().equals("2001"))
                        {
                            forgotpasswordlayout.setEnabled(true);
                            login.setEnabled(true);
                            alertMessage(getResources().getString(R.string.accountdoesntexist),false);

                            progressbar.setVisibility(View.GONE);
                        }
                        else
                        if(response.code()==200&&response.body().getCode().trim().equals("2000"))
                        {
                            forgotpasswordlayout.setEnabled(true);
                            login.setEnabled(true);
                            alertMessage(getResources().getString(R.string.accountdisabled),false);

                            progressbar.setVisibility(View.GONE);
                        }
                        else
                        if(response.code()==200) {
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // api_key1 keeps the full Basic header sent by this device, such as
                            // "Basic YTpi", while api_key keeps the key the server returned.
                            editor.putString("api_key1",basicauth);
                            editor.putString("isPresenter", response.body().getIsPresenter());
                            editor.putString("isReporter", response.body().getIsReporter());

                            editor.putString("api_key", response.body().getApi_key());
                            editor.putString("email", email1);
                            // The keys are committed before loadProfile runs, so they are stored
                            // even if the profile request fails.
                            editor.commit();

                            loadProfile(response.body().getApi_key());
                        } else
                        {
                            progressbar.setVisibility(View.GONE);
                            forgotpasswordlayout.setEnabled(true);
                            login.setEnabled(true);

                            try
                            {
                                // The errors text is trimmed and upper-cased, so "disprm" in any
                                // case gets the localised disprm message. Any other text is shown
                                // exactly as the server sent it.
                                JSONObject jObject = new JSONObject(response.errorBody().string());
                                String descriptionshort = jObject.optString("errors","");
                                if(descriptionshort.trim().toUpperCase().contains("DISPRM"))
                                {
                                    alertMessage(getResources().getString(R.string.disprm),false);
                                }
                                else
                                {
                                    alertMessage(descriptionshort,false);
                                }
                                return;
                            }
                            catch (Exception ex)
                            {
                                alertMessage(getResources().getString(R.string.loginfailed),false);

                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Only this catch restores the UI without showing an alert.
                        progressbar.setVisibility(View.GONE);
                        forgotpasswordlayout.setEnabled(true);
                        login.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(Call<ResponseResult> call, Throwable t) {
                    try
                    {
                        progressbar.setVisibility(View.GONE);
                        forgotpasswordlayout.setEnabled(true);
                        login.setEnabled(true);
                        alertMessage(getResources().getString(R.string.loginfailed),false);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });


        }
        catch (Exception ex)
        {

        }

    }
    /**
     * Handles the login tap. It checks that the username and then the password hold non-blank
     * text, then checks connectivity, then builds the Basic header and hands it to logIn.
     */
    public void loginLayoutClicked()
    {
        try
        {
             Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
            if(email.getText()==null||email.getText().toString().trim().equals(""))
            {
                alertMessage(getResources().getString(R.string.username_required),false);
                return;
            }
            if(password.getText()==null||password.getText().toString().trim().equals(""))
            {
                alertMessage(getResources().getString(R.string.passwordrequired),false);
                return;
            }
            if(isInternetPresent)
               {
                   // The raw, untrimmed texts are joined by a colon and base64-encoded with
                   // NO_WRAP, so no line break ends up in the header. For example, username a and
                   // password b give "a:b", which encodes to "YTpi", so the header is "Basic
                   // YTpi".
                   String credentials = email.getText().toString()+
                           ":"
                           +password.getText().toString();

                   String encodedText = "";
                   // getBytes uses the platform default charset for the credentials. The base64
                   // output is plain ASCII, so reading it back as UTF-8 leaves it unchanged.
                   byte[] encodeValue = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);

                   try {
                       encodedText = new String(encodeValue, "UTF-8");
                   } catch (UnsupportedEncodingException e) {
                   }

                       final String basicauth =  "Basic " + encodedText;
                       final String email1 = email.getText().toString();
                       SharedPreferences sharedPreferences = PreferenceManager
                               .getDefaultSharedPreferences(getApplicationContext());
                       // Both views are disabled before the request starts; the callbacks
                       // re-enable them.
                       forgotpasswordlayout.setEnabled(false);
                       login.setEnabled(false);
                       logIn(basicauth.trim(),email1);

               }
            else
               {
                   alertMessage(getResources().getString(R.string.no_internet_connection),false);

               }
        }
        catch (Exception ex)
        {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // Cancels whichever of the three requests were created, so none keeps running after
            // the screen is gone.
            if(user!=null)
            user.cancel();
            if(resetPassword!=null)
            resetPassword.cancel();
            if(loginCall!=null)
            loginCall.cancel();
        }
        catch (Exception ex)
        {


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            // Only a stored update flag equal to "1" after trimming clears the form. The flag is
            // reset to "0" first, so the fields are cleared once for each time the flag is set,
            // and focus moves to the sa view.
            if(sharedPreferences.getString("update","").trim().equals("1"))
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("update", "0");
                editor.commit();
                email.setText("");
                password.setText("");
                findViewById(R.id.sa).requestFocus();
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Shows a message in a dialog that back presses and outside taps cannot dismiss; only its OK
     * button closes it.
     */
    public void alertMessage(final String message, final Boolean close)
    {
        try
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton(""+getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog alert = alertDialog.create();
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        }
        catch (Exception ex)
        {

        }
    }
}
