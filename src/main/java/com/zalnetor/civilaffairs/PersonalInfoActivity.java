/*
 * Shows the signed-in user's profile fields as read-only text, lets the user switch to edit
 * fields, and sends the edits, and optionally a newly cropped photo, to the server through
 * App.getUser(...).updateProfile. The values shown come from default SharedPreferences keys ending
 * in "1". After an HTTP 200 reply those keys are rewritten from the response body and read back,
 * so the stored preferences stay the single source of what is displayed. The state field drives
 * the toolbar arrow, the back key and the photo click, while newPic decides whether a save sends a
 * multipart image or only text fields. A photo flows from a click on the profile image, through
 * the Croperino chooser and onActivityResult, into the image view. On save it is read back from
 * that view, shrunk, written to a temporary PNG and uploaded.
 */
package com.zalnetor.civilaffairs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;
import com.zalnetor.civilaffairs.model.UserInformation;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The MethodCallback contract is met by the empty positionClicked below; all real behaviour lives
 * in onCreate's listeners, onActivityResult and onBackPressed.
 */
public class PersonalInfoActivity extends AppCompatActivity implements MethodCallback {

    /**
     * Current profile values: they fill the read-only views and are copied into the edit fields
     * each time editing starts. They change only after a 200 response, so leaving edit mode
     * without saving shows them unchanged.
     */
    String fullname = "";
    String username = "";
    String emailAddress = "";
    String idnumber = "";
    String mobilenumber = "";
    String jobtitle = "";
    String userid = "";
    /**
     * Absolute picture address, App.globalUrl() + "/" + the stored picture path; with no stored
     * path it ends in a bare slash. Reloading from it is how edit mode discards a cropped but
     * unsaved picture.
     */
    String url = "";
    /**
     * Both buttons are assigned in onCreate after the toolbar listener is built; that listener
     * reads them only when clicked, by which time they are set.
     */
    ImageView editButton;
    ImageView saveButton;
    /**
     * Screen mode. 0 shows the read-only values, 1 shows the edit fields, and 2 means a save
     * request is in flight. Every toggle of the text views, edit texts, editButton/saveButton and
     * progress bar has to agree with this value, because back and toolbar navigation decide what
     * to undo from it alone.
     */
    int state = 0;
    /**
     * Set to 1 when a crop succeeds and back to 0 whenever edit mode ends, either by a successful
     * save or by navigating back; a save with 1 takes the multipart branch that uploads the image
     * view's bitmap.
     */
    int newPic = 0;
    /**
     * Holds the latest update request so that back or toolbar navigation during state 2 can cancel
     * it.
     */
    Call<UserInformation> userInformationCall;

    public PersonalInfoActivity() {
    }

    /**
     * Builds a black back-arrow icon by wrapping the support library's back drawable and tinting
     * the wrapper with both a single colour and a one-colour tint list. Each call returns a new
     * wrapper, which matters because onCreate installs one as the home indicator and another as
     * the navigation icon.
     */
    private Drawable getColoredArrow() {

        int COLOR = Color.parseColor("#000000");
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable backArrow = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && backArrow != null) {
            arrowDrawable.mutate();
            DrawableCompat.setTint(backArrow, COLOR);
            DrawableCompat.setTintList(backArrow, ColorStateList.valueOf(COLOR));
        }

        return backArrow;
    }




    /**
     * Chains the three Croperino steps: a camera or gallery result starts a crop of the temp file,
     * and a finished crop is shown in the profile image. Any result other than RESULT_OK leaves
     * the screen and newPic unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // 1: photo taken, 2: file picked from gallery, 3: crop finished
        switch (requestCode) {
            case CroperinoConfig.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera has already written into CroperinoFileUtil's temp file, so the
                    // crop can start from getmFileTemp() directly.
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), PersonalInfoActivity.this, true, 1, 1, 0, 0);
                }
                break;

            case CroperinoConfig.REQUEST_PICK_FILE:
                if (resultCode == RESULT_OK) {
                    // The picked gallery item is handed to CroperinoFileUtil first, so the
                    // following crop reads the same temp file that the camera path uses.
                    CroperinoFileUtil.newGalleryFile(imageReturnedIntent, PersonalInfoActivity.this);
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), PersonalInfoActivity.this, true, 1, 1, 0, 0);
                }
                break;

            case CroperinoConfig.REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri croppedPicture = Uri.fromFile(CroperinoFileUtil.getmFileTemp());
                    final CircleImageView profileima = findViewById(R.id.profileima);
                    // The save handler later takes the bitmap from profileima's drawable, not from
                    // this file, so the upload is whatever Picasso has put into the view.
                    newPic = 1;
                    Picasso.with(getApplicationContext())
                            .load(croppedPicture)
                            .placeholder(R.drawable.ic_presenter_avatar)
                            .into(profileima);

                }
                break;
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity
                    .INPUT_METHOD_SERVICE);
        } catch (Exception e) {

        }
    }

    /**
     * Wires the whole screen: it finds the views, fills the values from preferences, and attaches
     * the toolbar, photo, edit and save handlers. Everything runs in one try, so an exception
     * stops setup at that point with no message shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info);
        try {
            // These views are final locals so the anonymous listeners below can capture them;
            // onBackPressed cannot see them and looks them up again by id.
            final ProgressBar progressbar = findViewById(R.id.progressbar);
            final CircleImageView profileima = findViewById(R.id.profileima);
            final TextView fullnameText = findViewById(R.id.fullname);
            final TextView fullnameTextValue = findViewById(R.id.fullnamevalue);
            final TextView title = findViewById(R.id.title);
            final TextView usernameText = findViewById(R.id.username);
            final TextView usernameTextValue = findViewById(R.id.usernamevalue);
            final TextView emailText = findViewById(R.id.email);
            final TextView emailTextValue = findViewById(R.id.emailvalue);
            final TextView idText = findViewById(R.id.idnum);
            final TextView idTextValue = findViewById(R.id.idnumvalue);
            final TextView mobileText = findViewById(R.id.mobilenumber);
            final TextView mobileTextValue = findViewById(R.id.mobilenumbervalue);
            final TextView jobText = findViewById(R.id.jobtitle);
            final TextView jobTextValue = findViewById(R.id.jobtitlevalue);

            final EditText fullnameTextValue1 = findViewById(R.id.fullnamevalue1);
            final EditText usernameTextValue1 = findViewById(R.id.usernamevalue1);
            final EditText emailTextValue1 = findViewById(R.id.emailvalue1);
            final EditText idTextValue1 = findViewById(R.id.idnumvalue1);
            final EditText mobileTextValue1 = findViewById(R.id.mobilenumbervalue1);
            final EditText jobTextValue1 = findViewById(R.id.jobtitlevalue1);

            Toolbar mToolBar = findViewById(R.id.toolbar);

            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    // Mirrors onBackPressed. State 0 closes the screen. State 1 returns to
                    // read-only and reloads the saved picture over any crop. State 2 cancels the
                    // request and goes back to edit mode, keeping the typed text.
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (state == 0) {
                                    finish();
                                } else if (state == 1) {
                                    state = 0;
                                    saveButton.setVisibility(View.GONE);
                                    editButton.setVisibility(View.VISIBLE);

                                    fullnameTextValue1.setVisibility(View.GONE);
                                    usernameTextValue1.setVisibility(View.GONE);
                                    emailTextValue1.setVisibility(View.GONE);
                                    idTextValue1.setVisibility(View.GONE);
                                    mobileTextValue1.setVisibility(View.GONE);
                                    jobTextValue1.setVisibility(View.GONE);

                                    fullnameTextValue.setVisibility(View.VISIBLE);
                                    usernameTextValue.setVisibility(View.VISIBLE);
                                    emailTextValue.setVisibility(View.VISIBLE);
                                    idTextValue.setVisibility(View.VISIBLE);
                                    mobileTextValue.setVisibility(View.VISIBLE);
                                    jobTextValue.setVisibility(View.VISIBLE);
                                    // Clearing newPic together with the reload keeps the image
                                    // view and the flag in agreement: the view shows the saved
                                    // picture again, so there is nothing new to upload.
                                    newPic = 0;
                                    try {
                                        Picasso.with(getApplicationContext())
                                                .load(url)
                                                .placeholder(R.drawable.ic_presenter_avatar).into(profileima);
                                    } catch (OutOfMemoryError e) {
                                    } catch (RuntimeException e) {
                                    } catch (Exception e) {
                                    }
                                } else if (state == 2) {
                                    if (userInformationCall != null)
                                        userInformationCall.cancel();
                                    state = 1;
                                    saveButton.setVisibility(View.VISIBLE);
                                    editButton.setVisibility(View.GONE);
                                    progressbar.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    // The tinted arrow is set both as the action bar's home indicator and as the
                    // toolbar's navigation icon.
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception e) {

                }
            }


            // Every value read here is replaced by the preference reads further down, so what the
            // screen shows comes from the preferences.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    userid = extras.getString("userid");
                    username = extras.getString("username");
                    fullname = extras.getString("fullname");
                    jobtitle = extras.getString("jobtitle");
                    mobilenumber = extras.getString("mobilenumber");
                    emailAddress = extras.getString("emailaddress");
                    idnumber = extras.getString("idnum");
                } catch (Exception e) {

                }
            }
            newPic = 0;
            // Storage permission is checked when the screen opens; camera permission is checked
            // only when the chooser is about to open.
            CroperinoFileUtil.verifyStoragePermissions(this);
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            // Tapping the picture does something only in edit mode (state 1). In state 0 or 2 the
            // tap is ignored, so a picture cannot change while nothing will save it or while a
            // save is running.
            profileima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (state == 1) {
                            // A new config is built on every tap, with the current time in
                            // milliseconds in the file name, so each capture gets its own image
                            // name.
                            CroperinoConfig config = new CroperinoConfig("IMG_" + System.currentTimeMillis() + ".jpg", "/MikeLau/Pictures", "/sdcard/MikeLau/Pictures");
                            CroperinoFileUtil.verifyCameraPermissions(PersonalInfoActivity.this);
                            CroperinoFileUtil.setupDirectory(PersonalInfoActivity.this);
                            Croperino.prepareChooser(PersonalInfoActivity.this, "Capture photo...", ContextCompat.getColor(PersonalInfoActivity.this, android.R.color.background_dark));
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Key mapping to keep in mind: "user1" holds the username and "username1" holds the
            // full name. The success handlers write the same pairing, so renaming one side breaks
            // the display.
            userid = sharedPreferences.getString("userid1", "");
            username = sharedPreferences.getString("user1", "");
            fullname = sharedPreferences.getString("username1", "");
            // The picture key stores a path relative to the server base; with an empty path the
            // URL becomes the base plus "/".
            url = App.globalUrl() + "/" + sharedPreferences.getString("profilepic1", "");
            jobtitle = sharedPreferences.getString("jobtitle1", "");
            mobilenumber = sharedPreferences.getString("mobilenumber1", "");
            emailAddress = sharedPreferences.getString("emailaddress1", "");
            idnumber = sharedPreferences.getString("idnum1", "");

            editButton = findViewById(R.id.insdo);
            saveButton = findViewById(R.id.insdo1);

            // Picasso failures, including OutOfMemoryError, are swallowed here, so a bad URL only
            // leaves the placeholder avatar showing.
            try {
                Picasso.with(getApplicationContext())
                        .load(url)
                        .placeholder(R.drawable.ic_presenter_avatar).into(profileima);
            } catch (OutOfMemoryError e) {
            } catch (RuntimeException e) {
            } catch (Exception e) {
            }

            // The three fonts are loaded from the app's assets; a missing asset throws and,
            // through the outer catch, ends onCreate at this point.
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

            fullnameTextValue.setTypeface(typeBook);
            fullnameText.setTypeface(typeBook);
            fullnameTextValue.setText(fullname);
            usernameTextValue.setTypeface(typeBook);
            usernameText.setTypeface(typeBook);
            usernameTextValue.setText(username);
            emailText.setTypeface(typeBook);
            emailTextValue.setTypeface(typeBook);
            emailTextValue.setText(emailAddress);
            idText.setTypeface(typeBook);
            idTextValue.setTypeface(typeBook);
            idTextValue.setText(idnumber);
            mobileText.setTypeface(typeBook);
            mobileTextValue.setTypeface(typeBook);
            mobileTextValue.setText(mobilenumber);
            jobText.setTypeface(typeBook);
            jobTextValue.setTypeface(typeBook);
            jobTextValue.setText(jobtitle);
            title.setTypeface(typeBold);

            // The starting visibility matches state 0: the edit button shows, the save button is
            // hidden, and the edit texts keep their layout visibility.
            editButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);

            // editButton starts editing. saveButton takes its place on screen and submits the edit.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        saveButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.GONE);
                        state = 1;
                        fullnameTextValue.setVisibility(View.GONE);
                        usernameTextValue.setVisibility(View.GONE);
                        emailTextValue.setVisibility(View.GONE);
                        idTextValue.setVisibility(View.GONE);
                        mobileTextValue.setVisibility(View.GONE);
                        jobTextValue.setVisibility(View.GONE);

                        fullnameTextValue1.setVisibility(View.VISIBLE);
                        usernameTextValue1.setVisibility(View.VISIBLE);
                        emailTextValue1.setVisibility(View.VISIBLE);
                        idTextValue1.setVisibility(View.VISIBLE);
                        mobileTextValue1.setVisibility(View.VISIBLE);
                        jobTextValue1.setVisibility(View.VISIBLE);

                        fullnameTextValue1.setText(fullname);
                        usernameTextValue1.setText(username);
                        emailTextValue1.setText(emailAddress);
                        idTextValue1.setText(idnumber);
                        mobileTextValue1.setText(mobilenumber);
                        jobTextValue1.setText(jobtitle);
                    } catch (Exception e) {

                    }
                }
            });


            // Checks the fields in a fixed order (full name, username, ID, mobile, email presence,
            // email format) and then connectivity. The first failing rule shows its dialog and
            // stops, leaving state at 1. Only when all pass does state become 2 and a request
            // start.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Connectivity is tested on every click, before validation, but its result
                        // is consulted only after all field checks pass.
                        Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
                        if (fullnameTextValue1.getText() == null || fullnameTextValue1.getText().toString().trim().equals("")) {
                            alertMessage(getResources().getString(R.string.name_required), false);
                        } else if (usernameTextValue1.getText() == null || usernameTextValue1.getText().toString().trim().equals("")) {
                            alertMessage(getResources().getString(R.string.username_required), false);
                        } else if (idTextValue1.getText() == null || idTextValue1.getText().toString().trim().equals("")) {
                            alertMessage(getResources().getString(R.string.idnumber_required), false);
                        } else if (mobileTextValue1.getText() == null || mobileTextValue1.getText().toString().trim().equals("")) {
                            alertMessage(getResources().getString(R.string.mobile_required), false);
                        } else if (emailTextValue1.getText() == null || emailTextValue1.getText().toString().trim().equals("")) {
                            alertMessage(getResources().getString(R.string.email_required), false);
                        } else if (!isEmailValid(emailTextValue1.getText().toString())) {
                            alertMessage(getResources().getString(R.string.invalid_email_format), false);
                        } else if (!isInternetPresent) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {

                            // Hiding both buttons and moving to state 2 before enqueueing keeps a
                            // second save from starting until a callback restores the save button.
                            state = 2;
                            saveButton.setVisibility(View.GONE);
                            editButton.setVisibility(View.GONE);
                            progressbar.setVisibility(View.VISIBLE);
                            //prepare call in Retrofit 2.0
                            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            if (newPic == 1) {
                                MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
                                File file = null;
                                try {
                                    // With a null directory, createTempFile uses the system temp
                                    // directory; the random UUID prefix keeps concurrent files
                                    // apart.
                                    file = File.createTempFile(UUID.randomUUID() + "", ".png", null);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    Bitmap bm = null;
                                    try {
                                        bm = ((BitmapDrawable) profileima.getDrawable()).getBitmap();

                                        //resize the bitmap
                                        int height = bm.getHeight();
                                        int width = bm.getWidth();
                                        int max = 650;


                                        // Halves both sides together while both exceed 650,
                                        // keeping the aspect ratio. For example, 2000x1500 becomes
                                        // 1000x750 and then 500x375. 1300x1300 becomes 650x650 and
                                        // stops, because 650 is not greater than 650. 3000x600 is
                                        // left as is, because one side is already within the
                                        // limit.
                                        while (height > max && width > max) {
                                            height = height / 2;
                                            width = width / 2;
                                        }

                                        // Arguments go in height-then-width order, matching
                                        // getResizedBitmap's parameter order.
                                        bm = getResizedBitmap(bm, height, width);
                                    } catch (NullPointerException i) {

                                    }

                                    // If no bitmap was obtained, the temp file stays empty and is
                                    // still attached to the request below.
                                    if (bm != null) {
                                        // PNG is lossless, so the quality value 100 has no effect
                                        // on the output.
                                        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);

                                        FileOutputStream fos = new FileOutputStream(file);
                                        fos.write(bos.toByteArray());
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                }
                                // The server receives the image under the form part
                                // "profileImage". The file name is a new random value, unrelated
                                // to the temp file's name, which is deleted once the call ends.
                                final File sent = file;
                                // The image goes in the form part named "profileImage" with
                                // content type image/png; the text fields travel as separate
                                // updateProfile arguments.
                                RequestBody requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("profileImage", UUID.randomUUID() + ".png",
                                                RequestBody.create(MEDIA_TYPE_PNG, file))
                                        .build();

                                // Argument order after the key and the image body: full name, ID
                                // number, mobile, email, job title, each sent untrimmed.
                                userInformationCall = App.getUser(getApplicationContext()).updateProfile(sharedPreferences.getString("api_key", ""), requestBody, fullnameTextValue1.getText().toString(), idTextValue1.getText().toString(), mobileTextValue1.getText().toString(), emailTextValue1.getText().toString(), jobTextValue1.getText().toString());


                                // Retrofit on Android delivers these callbacks on the main thread,
                                // which is why they can change views directly.
                                userInformationCall.enqueue(new Callback<UserInformation>() {
                                    @Override
                                    public void onResponse(Call<UserInformation> call, Response<UserInformation> response) {
                                        try {
                                            // The temp file is deleted first, so it is removed
                                            // whatever the response code.
                                            sent.delete();
                                            // Only status 200 counts as success. Any other code,
                                            // even another 2xx, takes the else branch, where a
                                            // successful response has no error body, so the
                                            // generic failure message shows.
                                            if (response.code() == 200) {

                                                state = 0;
                                                saveButton.setVisibility(View.GONE);
                                                editButton.setVisibility(View.VISIBLE);
                                                progressbar.setVisibility(View.GONE);
                                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                // Each value is stored as "" + the getter result, so
                                                // a null field is saved as the text "null" and later
                                                // displayed as such.
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putString("userid1", "" + response.body().getUserId());
                                                editor.putString("jobtitle1", "" + response.body().getJobTitle());
                                                editor.putString("username1", "" + response.body().getUserFullName());
                                                editor.putString("user1", "" + response.body().getUsername());
                                                editor.putString("emailaddress1", "" + response.body().getEmailAddress());
                                                editor.putString("mobilenumber1", "" + response.body().getMobileNumber());
                                                editor.putString("idnum1", "" + response.body().getIdNum());
                                                editor.putString("profilepic1", "" + response.body().getProfilePicture());
                                                // commit() writes synchronously, so the reads just
                                                // below see the new values before the views are
                                                // refilled.
                                                editor.commit();
                                                userid = sharedPreferences.getString("userid1", "");
                                                username = sharedPreferences.getString("user1", "");
                                                fullname = sharedPreferences.getString("username1", "");
                                                url = App.globalUrl() + "/" + sharedPreferences.getString("profilepic1", "");
                                                jobtitle = sharedPreferences.getString("jobtitle1", "");
                                                mobilenumber = sharedPreferences.getString("mobilenumber1", "");
                                                emailAddress = sharedPreferences.getString("emailaddress1", "");
                                                idnumber = sharedPreferences.getString("idnum1", "");
                                                Toast.makeText(PersonalInfoActivity.this, getResources().getString(R.string.question_success), Toast.LENGTH_SHORT).show();

                                                fullnameTextValue.setText(fullname);
                                                usernameTextValue.setText(username);
                                                emailTextValue.setText(emailAddress);
                                                idTextValue.setText(idnumber);
                                                mobileTextValue.setText(mobilenumber);
                                                jobTextValue.setText(jobtitle);

                                                try {
                                                    Picasso.with(getApplicationContext()).load(url);
                                                } catch (OutOfMemoryError e) {
                                                } catch (RuntimeException e) {
                                                } catch (Exception e) {
                                                }


                                                // These lookups return the same views the outer
                                                // locals hold; they shadow the outer names only
                                                // inside this block.
                                                final CircleImageView profileima = findViewById(R.id.profileima);
                                                final TextView fullnameText = findViewById(R.id.fullname);
                                                final TextView fullnameTextValue = findViewById(R.id.fullnamevalue);
                                                final TextView title = findViewById(R.id.title);
                                                final TextView usernameText = findViewById(R.id.username);
                                                final TextView usernameTextValue = findViewById(R.id.usernamevalue);
                                                final TextView emailText = findViewById(R.id.email);
                                                final TextView emailTextValue = findViewById(R.id.emailvalue);
                                                final TextView idText = findViewById(R.id.idnum);
                                                final TextView idTextValue = findViewById(R.id.idnumvalue);
                                                final TextView mobileText = findViewById(R.id.mobilenumber);
                                                final TextView mobileTextValue = findViewById(R.id.mobilenumbervalue);
                                                final TextView jobText = findViewById(R.id.jobtitle);
                                                final TextView jobTextValue = findViewById(R.id.jobtitlevalue);

                                                final EditText fullnameTextValue1 = findViewById(R.id.fullnamevalue1);
                                                final EditText usernameTextValue1 = findViewById(R.id.usernamevalue1);
                                                final EditText emailTextValue1 = findViewById(R.id.emailvalue1);
                                                final EditText idTextValue1 = findViewById(R.id.idnumvalue1);
                                                final EditText mobileTextValue1 = findViewById(R.id.mobilenumbervalue1);
                                                final EditText jobTextValue1 = findViewById(R.id.jobtitlevalue1);
                                                fullnameTextValue1.setVisibility(View.GONE);
                                                usernameTextValue1.setVisibility(View.GONE);
                                                emailTextValue1.setVisibility(View.GONE);
                                                idTextValue1.setVisibility(View.GONE);
                                                mobileTextValue1.setVisibility(View.GONE);
                                                jobTextValue1.setVisibility(View.GONE);

                                                fullnameTextValue.setVisibility(View.VISIBLE);
                                                usernameTextValue.setVisibility(View.VISIBLE);
                                                emailTextValue.setVisibility(View.VISIBLE);
                                                idTextValue.setVisibility(View.VISIBLE);
                                                mobileTextValue.setVisibility(View.VISIBLE);
                                                jobTextValue.setVisibility(View.VISIBLE);
                                                // The newly uploaded picture is now the saved one,
                                                // so the flag goes back to 0; the image view is
                                                // refreshed from the new url after this if/else.
                                                newPic = 0;

                                            } else {
                                                // On a non-200 reply the screen returns to edit mode
                                                // with the typed text kept. The dialog shows the
                                                // "errors" field of the JSON error body: an empty
                                                // message if that field is absent, or the generic
                                                // failure text if the body is not JSON.
                                                state = 1;
                                                saveButton.setVisibility(View.VISIBLE);
                                                editButton.setVisibility(View.GONE);
                                                progressbar.setVisibility(View.GONE);
                                                try {
                                                    String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                                    alertMessage(errors, false);
                                                    // Returning here skips the picture reload below, so
                                                    // the cropped image stays in view and newPic stays 1
                                                    // for a retry.
                                                    return;
                                                } catch (Exception e) {

                                                    alertMessage(getResources().getString(R.string.questionfailed), false);
                                                    return;

                                                }
                                            }
                                            // Runs only after a 200 reply and replaces the crop
                                            // with the server's stored picture.
                                            try {
                                                Picasso.with(getApplicationContext())
                                                        .load(url)
                                                        .placeholder(R.drawable.ic_presenter_avatar).into(profileima);
                                            } catch (OutOfMemoryError e) {
                                            } catch (RuntimeException e) {
                                            } catch (Exception e) {
                                            }
                                        } catch (Exception e) {

                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<UserInformation> call, Throwable t) {
                                        try {
                                            sent.delete();
                                            progressbar.setVisibility(View.GONE);
                                            state = 1;
                                            saveButton.setVisibility(View.VISIBLE);
                                            editButton.setVisibility(View.GONE);
                                            progressbar.setVisibility(View.GONE);
                                            alertMessage(getResources().getString(R.string.questionfailed), false);
                                        } catch (Exception e) {

                                        }

                                    }
                                });
                            } else {

                                // Without a new picture, the text-only updateProfile overload is
                                // called with the same field order and no image part.
                                userInformationCall = App.getUser(getApplicationContext()).updateProfile(sharedPreferences.getString("api_key", ""), fullnameTextValue1.getText().toString(), idTextValue1.getText().toString(), mobileTextValue1.getText().toString(), emailTextValue1.getText().toString(), jobTextValue1.getText().toString());

                                userInformationCall.enqueue(new Callback<UserInformation>() {
                                    @Override
                                    public void onResponse(Call<UserInformation> call, Response<UserInformation> response) {
                                        try {
                                            // Success handling matches the multipart branch: store
                                            // the response, read it back, refill the read-only
                                            // views, then leave edit mode.
                                            if (response.code() == 200) {
                                                state = 0;
                                                saveButton.setVisibility(View.GONE);
                                                editButton.setVisibility(View.VISIBLE);
                                                progressbar.setVisibility(View.GONE);
                                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                // As in the multipart branch, a null field in the
                                                // body is stored as the text "null".
                                                editor.putString("userid1", "" + response.body().getUserId());
                                                editor.putString("jobtitle1", "" + response.body().getJobTitle());
                                                editor.putString("username1", "" + response.body().getUserFullName());
                                                editor.putString("user1", "" + response.body().getUsername());
                                                editor.putString("emailaddress1", "" + response.body().getEmailAddress());
                                                editor.putString("mobilenumber1", "" + response.body().getMobileNumber());
                                                editor.putString("idnum1", "" + response.body().getIdNum());
                                                editor.putString("profilepic1", "" + response.body().getProfilePicture());
                                                editor.commit();
                                                userid = sharedPreferences.getString("userid1", "");
                                                username = sharedPreferences.getString("user1", "");
                                                fullname = sharedPreferences.getString("username1", "");
                                                url = App.globalUrl() + "/" + sharedPreferences.getString("profilepic1", "");
                                                jobtitle = sharedPreferences.getString("jobtitle1", "");
                                                mobilenumber = sharedPreferences.getString("mobilenumber1", "");
                                                emailAddress = sharedPreferences.getString("emailaddress1", "");
                                                idnumber = sharedPreferences.getString("idnum1", "");
                                                Toast.makeText(PersonalInfoActivity.this, getResources().getString(R.string.question_success), Toast.LENGTH_SHORT).show();

                                                fullnameTextValue.setText(fullname);
                                                usernameTextValue.setText(username);
                                                emailTextValue.setText(emailAddress);
                                                idTextValue.setText(idnumber);
                                                mobileTextValue.setText(mobilenumber);
                                                jobTextValue.setText(jobtitle);

                                                try {
                                                    Picasso.with(getApplicationContext()).load(url);
                                                } catch (OutOfMemoryError e) {
                                                } catch (RuntimeException e) {
                                                } catch (Exception e) {
                                                }


                                                final CircleImageView profileima = findViewById(R.id.profileima);
                                                final TextView fullnameText = findViewById(R.id.fullname);
                                                final TextView fullnameTextValue = findViewById(R.id.fullnamevalue);
                                                final TextView title = findViewById(R.id.title);
                                                final TextView usernameText = findViewById(R.id.username);
                                                final TextView usernameTextValue = findViewById(R.id.usernamevalue);
                                                final TextView emailText = findViewById(R.id.email);
                                                final TextView emailTextValue = findViewById(R.id.emailvalue);
                                                final TextView idText = findViewById(R.id.idnum);
                                                final TextView idTextValue = findViewById(R.id.idnumvalue);
                                                final TextView mobileText = findViewById(R.id.mobilenumber);
                                                final TextView mobileTextValue = findViewById(R.id.mobilenumbervalue);
                                                final TextView jobText = findViewById(R.id.jobtitle);
                                                final TextView jobTextValue = findViewById(R.id.jobtitlevalue);

                                                final EditText fullnameTextValue1 = findViewById(R.id.fullnamevalue1);
                                                final EditText usernameTextValue1 = findViewById(R.id.usernamevalue1);
                                                final EditText emailTextValue1 = findViewById(R.id.emailvalue1);
                                                final EditText idTextValue1 = findViewById(R.id.idnumvalue1);
                                                final EditText mobileTextValue1 = findViewById(R.id.mobilenumbervalue1);
                                                final EditText jobTextValue1 = findViewById(R.id.jobtitlevalue1);
                                                fullnameTextValue1.setVisibility(View.GONE);
                                                usernameTextValue1.setVisibility(View.GONE);
                                                emailTextValue1.setVisibility(View.GONE);
                                                idTextValue1.setVisibility(View.GONE);
                                                mobileTextValue1.setVisibility(View.GONE);
                                                jobTextValue1.setVisibility(View.GONE);

                                                fullnameTextValue.setVisibility(View.VISIBLE);
                                                usernameTextValue.setVisibility(View.VISIBLE);
                                                emailTextValue.setVisibility(View.VISIBLE);
                                                idTextValue.setVisibility(View.VISIBLE);
                                                mobileTextValue.setVisibility(View.VISIBLE);
                                                jobTextValue.setVisibility(View.VISIBLE);
                                                // No picture was pending, so this only keeps newPic
                                                // at 0 for the next edit session.
                                                newPic = 0;
                                            } else {
                                                try {
                                                    // State and buttons are reset before the error body
                                                    // is parsed, so edit mode comes back even when
                                                    // parsing fails and the generic message shows.
                                                    state = 1;
                                                    saveButton.setVisibility(View.VISIBLE);
                                                    editButton.setVisibility(View.GONE);
                                                    progressbar.setVisibility(View.GONE);
                                                    String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                                    alertMessage(errors, false);
                                                    return;
                                                } catch (Exception e) {

                                                    alertMessage(getResources().getString(R.string.questionfailed), false);
                                                    return;

                                                }
                                            }
                                            try {
                                                Picasso.with(getApplicationContext())
                                                        .load(url)
                                                        .placeholder(R.drawable.ic_presenter_avatar).into(profileima);
                                            } catch (OutOfMemoryError e) {
                                            } catch (RuntimeException e) {
                                            } catch (Exception e) {
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<UserInformation> call, Throwable t) {
                                        try {
                                            progressbar.setVisibility(View.GONE);
                                            state = 1;
                                            saveButton.setVisibility(View.VISIBLE);
                                            editButton.setVisibility(View.GONE);
                                            progressbar.setVisibility(View.GONE);
                                            alertMessage(getResources().getString(R.string.questionfailed), false);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void positionClicked(int position) {
    }

    /**
     * Scales the bitmap to the requested size by building a matrix from the ratio of target size
     * to current size. For example, 1000x750 to 500x375 gives 0.5 on both axes. Filtering is off,
     * so pixels are sampled without smoothing. A null input throws at getWidth inside the try, and
     * the method then returns null.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Bitmap resizedBitmap = null;

        try {

            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            if (bm != null) {
                resizedBitmap = Bitmap.createBitmap(
                        bm, 0, 0, width, height, matrix, false);
            }
        } catch (Exception e) {
        }

        return resizedBitmap;
    }

    /**
     * Shows a modal message that cannot be dismissed by tapping outside; only the OK button, whose
     * listener does nothing further, closes it. Any exception, such as one raised when the
     * activity's window is no longer available, is swallowed and nothing is shown.
     */
    public void alertMessage(String message, Boolean close) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog alert = alertDialog.create();
            // The animation style must be set on the window's attributes before show() to take
            // effect on the dialog's appearance.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        } catch (Exception e) {

        }
    }

    /**
     * Uses Android's Patterns.EMAIL_ADDRESS with matches(), so the whole string must be an
     * address; surrounding spaces or extra text fail.
     */
    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Same three-way handling as the toolbar arrow, keyed on state. The views were locals of
     * onCreate, so each branch finds them again by id.
     */
    @Override
    public void onBackPressed() {
        try {

            if (state == 0) {
                super.onBackPressed();
            } else if (state == 1) {
                state = 0;
                saveButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                final CircleImageView profileima = findViewById(R.id.profileima);
                final TextView fullnameText = findViewById(R.id.fullname);
                final TextView fullnameTextValue = findViewById(R.id.fullnamevalue);
                final TextView title = findViewById(R.id.title);
                final TextView usernameText = findViewById(R.id.username);
                final TextView usernameTextValue = findViewById(R.id.usernamevalue);
                final TextView emailText = findViewById(R.id.email);
                final TextView emailTextValue = findViewById(R.id.emailvalue);
                final TextView idText = findViewById(R.id.idnum);
                final TextView idTextValue = findViewById(R.id.idnumvalue);
                final TextView mobileText = findViewById(R.id.mobilenumber);
                final TextView mobileTextValue = findViewById(R.id.mobilenumbervalue);
                final TextView jobText = findViewById(R.id.jobtitle);
                final TextView jobTextValue = findViewById(R.id.jobtitlevalue);

                final EditText fullnameTextValue1 = findViewById(R.id.fullnamevalue1);
                final EditText usernameTextValue1 = findViewById(R.id.usernamevalue1);
                final EditText emailTextValue1 = findViewById(R.id.emailvalue1);
                final EditText idTextValue1 = findViewById(R.id.idnumvalue1);
                final EditText mobileTextValue1 = findViewById(R.id.mobilenumbervalue1);
                final EditText jobTextValue1 = findViewById(R.id.jobtitlevalue1);

                fullnameTextValue1.setVisibility(View.GONE);
                usernameTextValue1.setVisibility(View.GONE);
                emailTextValue1.setVisibility(View.GONE);
                idTextValue1.setVisibility(View.GONE);
                mobileTextValue1.setVisibility(View.GONE);
                jobTextValue1.setVisibility(View.GONE);

                fullnameTextValue.setVisibility(View.VISIBLE);
                usernameTextValue.setVisibility(View.VISIBLE);
                emailTextValue.setVisibility(View.VISIBLE);
                idTextValue.setVisibility(View.VISIBLE);
                mobileTextValue.setVisibility(View.VISIBLE);
                jobTextValue.setVisibility(View.VISIBLE);
                // Leaving edit mode discards a crop: the flag is cleared and the saved picture
                // from url is reloaded over it.
                newPic = 0;
                try {
                    Picasso.with(getApplicationContext())
                            .load(url)
                            .placeholder(R.drawable.ic_presenter_avatar).into(profileima);
                } catch (OutOfMemoryError e) {
                } catch (RuntimeException e) {
                } catch (Exception e) {
                }
            } else if (state == 2) {
                final ProgressBar progressbar = findViewById(R.id.progressbar);
                // Cancelling makes Retrofit call the callback's onFailure, which resets state and
                // buttons again and shows the failure dialog.
                if (userInformationCall != null)
                    userInformationCall.cancel();
                state = 1;
                saveButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }




}
