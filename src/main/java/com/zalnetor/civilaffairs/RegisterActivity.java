/*
 * Collects registration details from eight text fields, checks them on the device, and sends them
 * to a remote register endpoint through an asynchronous Retrofit call. onCreate styles the
 * toolbar, field hints and labels with bundled fonts, then wires the register layout to
 * register(). register() runs its checks in a fixed order and stops at the first failure with a
 * dialog; otherwise it disables the button, shows a progress bar and enqueues the call, whose
 * callbacks restore both and turn the reply into a message or a success dialog leading to
 * LoginActivity. The pending call is kept in a field so onDestroy can cancel it, and every message
 * goes through alertMessage.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.ResponseResult;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and read by register, so register depends on onCreate having found every
     * field first.
     */
    TextInputEditText yourname, yourusername, password, repeatpassword, nid, mobilenumber, email, jobTitle;
    /**
     * Holds the most recent register request so onDestroy can cancel it; each attempt that reaches
     * the network replaces it.
     */
    Call<ResponseResult> registerCall;
    /**
     * The tappable area that starts register; it is disabled while a request is in flight, so a
     * second tap cannot enqueue another one, and both callback paths enable it again.
     */
    RelativeLayout registerLayout;

    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Wraps the support back arrow so it can be tinted black for every state; mutate() gives this
     * instance its own state, so the tint is not shared with other drawables loaded from the same
     * resource.
     */
    private Drawable getColoredArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapper = DrawableCompat.wrap(upArrow);
        if(upArrow!=null && wrapper!=null){
            upArrow.mutate();
            DrawableCompat.setTint(wrapper, Color.BLACK);
            DrawableCompat.setTintList(wrapper, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The click listener is attached at the very end, so it is only set if every earlier step
        // in this block completes without throwing.
        try {
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                // The inner try keeps a toolbar problem from stopping the font and field setup
                // that follows.
                try {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Both the toolbar and the action bar get an empty title and the black arrow;
                    // each getColoredArrow call builds a separate drawable.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception e) {
                }
            }
            // The fonts are read from the app's assets by file name; if either file is absent,
            // createFromAsset throws and the outer catch ends the rest of the setup.
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Font.Foundry_Campton.Bold.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Font.Foundry_Campton.Book.otf");
            registerLayout = findViewById(R.id.register);
            TextView title = findViewById(R.id.title);
            TextView registerValue = findViewById(R.id.registerValue);
            yourname = findViewById(R.id.yourname);
            yourusername = findViewById(R.id.yourusername);
            password = findViewById(R.id.password);
            repeatpassword = findViewById(R.id.repeatpassword);
            nid = findViewById(R.id.nid);
            mobilenumber = findViewById(R.id.mobilenumber);
            email = findViewById(R.id.email);
            jobTitle = findViewById(R.id.jobTitle);

            // One span object is reused for all eight hints; each hint is wrapped in a
            // SpannableString and spanned from 0 to its length, so a hint of 8 characters gets a
            // span from 0 to 8 and shows fully in the book face. setTypeface separately styles the
            // text the user types.
            TypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeBook);
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.yourname));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            yourname.setHint(spannableString);
            yourname.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.yourusername));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            yourusername.setHint(spannableString);
            yourusername.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.password));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            password.setHint(spannableString);
            password.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.repeatpassword));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            repeatpassword.setHint(spannableString);
            repeatpassword.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.nid));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nid.setHint(spannableString);
            nid.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.mobilenumber));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mobilenumber.setHint(spannableString);
            mobilenumber.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.emailaddress));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            email.setHint(spannableString);
            email.setTypeface(typeBook);

            spannableString = new SpannableString(getResources().getString(R.string.jobTitle));
            spannableString.setSpan(typefaceSpan, 0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            jobTitle.setHint(spannableString);
            jobTitle.setTypeface(typeBook);

            // The title and the register label use the bold face, unlike the fields.
            title.setTypeface(typeBold);
            registerValue.setTypeface(typeBold);
            registerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    register();
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Runs when the register layout is tapped: validates the fields, then sends one request and
     * reacts to its callback.
     */
    public void register(){
        try {
            // The connection state is read up front but only consulted after every field check has
            // passed.
            Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

            // Each required check trims first, so whitespace-only input counts as empty; the first
            // failing field wins, so a blank name with a blank username reports only the name
            // message.
            if(yourname.getText() == null || yourname.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.name_required), false);
                return;
            }
            if(yourusername.getText() == null || yourusername.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.username_required), false);
                return;
            }
            if(password.getText() == null || password.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.password_required), false);
                return;
            }
            if(repeatpassword.getText() == null || repeatpassword.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.confirm_password_required), false);
                return;
            }
            if(nid.getText() == null || nid.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.idnumber_required), false);
                return;
            }
            if(mobilenumber.getText() == null || mobilenumber.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.mobile_required), false);
                return;
            }
            if(email.getText() == null || email.getText().toString().trim().equals("")){
                alertMessage(getResources().getString(R.string.email_required), false);
                return;
            }

            // The email is matched untrimmed, so a value that passed the empty check with a
            // trailing space still fails here.
            if(!isEmailValid(email.getText().toString())){
                alertMessage(getResources().getString(R.string.invalid_email_format), false);
                return;
            }
            // Compared untrimmed, so "abc" and "abc " are a mismatch; the same untrimmed texts are
            // what get sent.
            if(!password.getText().toString().equals(repeatpassword.getText().toString())){
                alertMessage(getResources().getString(R.string.password_not_matching), false);
                return;
            }
            if (isInternetPresent) {
                // Disabled before the request starts; onResponse and onFailure are the two places
                // that enable it again.
                registerLayout.setEnabled(false);
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Only the first two characters of the locale string decide the language: "ar_EG"
                // gives "ar", while "en_US" or any other locale gives "en".
                Configuration configuration = getResources().getConfiguration();
                String lng = "en";
                if(configuration.locale.toString().substring(0,2).equals("ar")){
                    lng = "ar";
                }
                // Declared final so the callbacks can hide it when the reply or failure arrives.
                final ProgressBar progressbar = findViewById(R.id.progressbar);
                progressbar.setVisibility(View.VISIBLE);
                // Arguments are positional, so their order must match the register method on the
                // service from App.getUser; the two preference values fall back to an empty string
                // when they were never stored.
                registerCall = App.getUser(getApplicationContext()).register(App.getBasicAuthorization(),  yourname.getText().toString(),  yourusername.getText().toString(),  password.getText().toString(),  repeatpassword.getText().toString(),  nid.getText().toString(), mobilenumber.getText().toString(), email.getText().toString(),jobTitle.getText().toString(), sharedPreferences.getString("uuidGenerated", ""), "android", sharedPreferences.getString("token", ""),  "EM_ANDROID",  lng);
                // Retrofit on Android delivers these callbacks on the main thread by default,
                // which is why they can touch views and show dialogs directly.
                registerCall.enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        try {
                            // The UI is restored before the reply is inspected, so every outcome,
                            // including an exception below, leaves the button usable.
                            progressbar.setVisibility(View.GONE);
                            registerLayout.setEnabled(true);
                            // Only HTTP 200 reads the parsed body; any other status is handled
                            // from the error body in the else branch.
                            if (response.code() == 200) {
                                // Only the trimmed code in the body decides the outcome. Codes
                                // "500" to "510" each map to a fixed local message. Keep these
                                // branches ahead of the two catch-all checks below, or they would
                                // never be reached. An empty body or a missing code is a failure.
                                if (response.body() == null || response.body().getCode() == null) {
                                    alertMessage(getResources().getString(R.string.registerfailed), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("510")) {
                                    alertMessage(getResources().getString(R.string.registrationblocked), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("501")) {
                                    alertMessage(getResources().getString(R.string.username_required), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("502")) {
                                    alertMessage(getResources().getString(R.string.email_required), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("503")) {
                                    alertMessage(getResources().getString(R.string.idnumber_required), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("504")) {
                                    alertMessage(getResources().getString(R.string.password_required), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("505")) {
                                    alertMessage(getResources().getString(R.string.confirm_password_required), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("506")) {
                                    alertMessage(getResources().getString(R.string.invalid_email_format), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("507")) {
                                    alertMessage(getResources().getString(R.string.usename_used), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("508")) {
                                    alertMessage(getResources().getString(R.string.email_used), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("509")) {
                                    alertMessage(getResources().getString(R.string.id_used), false);
                                } else if (response.code() == 200 && response.body().getCode().trim().equals("500")) {
                                    alertMessage(getResources().getString(R.string.registerfailed), false);
                                } else if (response.body().getCode() != null && !response.body().getCode().trim().equals("1000")) {
                                    alertMessage(response.body().getDescription(), false);
                                } else if (response.body().getCode() != null && response.body().getCode().trim().equals("1000")) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegisterActivity.this);
                                    alertDialog.setTitle(getResources().getString(R.string.success));
                                    alertDialog.setMessage(getResources().getString(R.string.registersuccess));
                                    // Not cancelable, so pressing OK is the only way to leave this
                                    // dialog, and it is also what leads on to the login screen.
                                    alertDialog.setCancelable(false);
                                    alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // LoginActivity is started and this activity
                                                        // finished, so Back does not return to the filled-in
                                                        // form.
                                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            });
                                    AlertDialog alert = alertDialog.create();
                                    // The window exists only after create(), so the animation
                                    // style is set between create() and show().
                                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                    alert.show();

                                } else {
                                    alertMessage(getResources().getString(R.string.registerfailed), false);
                                }
                            } else {
                                try {
                                    // The error body is read once as a string and parsed as JSON;
                                    // {"errors":"x"} shows "x", a missing "errors" key shows an
                                    // empty message, and a body that is null or not JSON falls
                                    // into the catch and shows the generic failure.
                                    String jsonString = response.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    String errors = jsonObject.optString("errors", "");
                                    alertMessage(errors, false);

                                } catch (Exception e) {
                                    alertMessage(getResources().getString(R.string.registerfailed), false);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        try {
                            progressbar.setVisibility(View.GONE);
                            registerLayout.setEnabled(true);

                            // No detail from the throwable is shown; every failure gets the same
                            // generic message.
                            alertMessage(getResources().getString(R.string.registerfailed), false);
                        } catch (Exception ex) {
                        }
                    }
                });
            } else {
                // Reached only after all field checks pass, so a connection problem is reported
                // last.
                alertMessage(getResources().getString(R.string.no_internet_connection), false);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // registerCall is null until an attempt reaches the network step; cancelling stops a
        // pending request from delivering its reply to this finished activity.
        super.onDestroy();
        try {
            if (registerCall != null)
                registerCall.cancel();
        } catch (Exception ex) {
        }
    }


    /**
     * Shows the message in a non-cancelable dialog whose OK listener is empty, so tapping OK only
     * dismisses it; any exception while building or showing it is swallowed.
     */
    public void alertMessage(String message, final Boolean close) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alert = alertDialog.create();
            // As in the success dialog, the animation is set after create() because the window is
            // not available before it.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        } catch (Exception e) {
        }
    }
}
