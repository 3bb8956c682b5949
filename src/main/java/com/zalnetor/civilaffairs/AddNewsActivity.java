/*
 * Lets a signed-in user write a news post with a title, subtitle, body and a cover picture from
 * the gallery, then uploads it. The picker returns through onActivityResult under request code
 * 100, which loads the picture into the preview and sets state to 1; the send handler will not
 * build a request while state is 0. On send, the preview bitmap is halved until small enough,
 * written to a temporary PNG and posted with the body as a multipart form, while the stored API
 * key, title and subtitle go as separate arguments. The pending call is kept in addNews so
 * onDestroy can cancel it.
 */
package com.zalnetor.civilaffairs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddNewsActivity  extends AppCompatActivity implements MethodCallback {

    /**
     * Set when a news upload is enqueued and cancelled in onDestroy; it stays null until a send
     * first passes validation.
     */
    Call<ResponseResult> addNews;
    Call<ArrayList<Presenters>> getPresenters;
    String eventid = "";
    String eventTitle = "";
    String subtitle = "";
    /**
     * Cover flag: 0 until onActivityResult accepts a gallery pick, then 1; the send handler
     * refuses to upload while it is 0.
     */
    int state=0;
    ArrayList<Presenters> presentersArrayList = new ArrayList<Presenters>();


    /**
     * Asks for read and write external storage together, under request code 1, when any checked
     * permission is missing; when all are granted it does nothing. Both branches make the same
     * request.
     */
    public static void requestStoragePermission(final Activity activity) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {

// Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {


                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            } else {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);


            }
        }


    }


    /**
     * Scales bm to exactly newWidth by newHeight through a matrix, so the aspect ratio changes
     * when the two factors differ. For example, 2000 by 1500 down to 500 by 375 uses 0.25 on each
     * axis. Any exception, including a null bm, leaves the result null.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Bitmap resizedBitmap = null;
try {


    int width = bm.getWidth();
    int height = bm.getHeight();

    // Cast to float before dividing, since integer division such as 500 / 2000 would give 0 for
    // any shrink.
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    // CREATE A MATRIX FOR THE MANIPULATION
    Matrix matrix = new Matrix();
    // RESIZE THE BIT MAP
    matrix.postScale(scaleWidth, scaleHeight);

    // "RECREATE" THE NEW BITMAP
    if (bm != null) {
        // The final false turns filtering off, so pixels are picked rather than smoothed while
        // scaling.
        resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }
}catch (Exception e)
{

}

        return resizedBitmap;
    }

    /**
     * Builds a black-tinted copy of the support library back arrow for the toolbar.
     */
    private Drawable getColoredArrow()
    {

        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapDrawable = DrawableCompat.wrap(arrow);
        if (arrow != null && wrapDrawable != null)
        {
            // mutate gives this arrow its own state so the tint does not spread to other uses of
            // the same drawable resource.
            arrow.mutate();
            DrawableCompat.setTint(wrapDrawable, Color.BLACK);
            DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapDrawable;
    }


    /**
     * All setup sits in one try block, so a failing step skips every step after it, including the
     * click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnews);
        try {

            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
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

                    // Titles are blanked so the toolbar shows only the arrow; each of the two
                    // setters below gets its own tinted arrow.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception e) {

                }
            }




    // Runs on every creation; the system prompt only appears while a permission is still missing,
    // and setup carries on without waiting for the answer.
    requestStoragePermission(this);






            final TextView sendText = findViewById(R.id.adk);


            // The bold face goes on the labels and the book face on the three input fields.
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

            TextView title = findViewById(R.id.title);

            TextView eventtitle = findViewById(R.id.eventitle);
            TextView subtitle1 = findViewById(R.id.subtitle);

            TextView body = findViewById(R.id.body);
            final TextView add = findViewById(R.id.add);


            add.setTypeface(typeBold);
            title.setTypeface(typeBold);
            sendText.setTypeface(typeBold);
            eventtitle.setTypeface(typeBold);
            subtitle1.setTypeface(typeBold);
            body.setTypeface(typeBold);

            final EditText titleEdit = findViewById(R.id.titleEd);

            final EditText subtitleEdit = findViewById(R.id.subtitleEd);
            final EditText bodyEdit = findViewById(R.id.bodyEd);



            titleEdit.setTypeface(typeBook);

            subtitleEdit.setTypeface(typeBook);
            bodyEdit.setTypeface(typeBook);


            // Source of the api_key sent with each upload; a missing key is sent as an empty
            // string.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            final RelativeLayout imageBox = findViewById(R.id.kk);
            final RelativeLayout sendButton = findViewById(R.id.ask);



            // Checks title, subtitle and body in that order, each trimmed so whitespace-only input
            // counts as empty, and reports only the first one missing; the cover check comes last.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    try {
                        if (titleEdit.getText() != null && !titleEdit.getText().toString().trim().equals("")) {

                            if (subtitleEdit.getText() != null && !subtitleEdit.getText().toString().trim().equals("")) {

                                if (bodyEdit.getText() != null && !bodyEdit.getText().toString().trim().equals("")) {


                                    if (state==0)
                                    {
                                        alertMessage(""+getResources().getString(R.string.pleaseselectcoverimage),false);

                                    }
                                    else {

                                        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");


                                        File imageFile = null;
                                        try {
                                            // A null directory puts the file in the system temp
                                            // directory; the random prefix keeps names unique.
                                            imageFile = File.createTempFile(""+java.util.UUID.randomUUID(), ".png", null);


                                            ImageView image = findViewById(R.id.image1);

                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            Bitmap bm = null;
                                            try {


                                                // Reads the bitmap Picasso placed in the preview;
                                                // with no drawable yet, getDrawable returns null and
                                                // the NullPointerException below leaves bm null.
                                                bm = ((BitmapDrawable) image.getDrawable()).getBitmap();
                                                int bitHeight = bm.getHeight();
                                                int bitWidth = bm.getWidth();


                                                int newheight = bitHeight;
                                                int newwidth = bitWidth;
                                                // Halves both sides together until either is 650 or
                                                // less, keeping the aspect ratio. Example: 3000 high
                                                // by 2000 wide becomes 1500 by 1000, then 750 by
                                                // 500, and stops because 500 is not above 650; a
                                                // 4000 by 600 picture is left as is.
                                                while (newheight > 650 && newwidth > 650) {
                                                    newheight = newheight / 2;
                                                    newwidth = newwidth / 2;
                                                }


                                                bm = getResizedBitmap(bm, newheight, newwidth);


                                            } catch (java.lang.NullPointerException s) {


                                            }

                                            // When bm is null the temp file stays empty, and the
                                            // check below sends nothing.
                                            if (bm != null) {

                                                bm.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
                                                // The PNG bytes go to the temp file so OkHttp can
                                                // stream that file as the cover part.
                                                byte[] bitmapdata = bos.toByteArray();

                                                //write the bytes in file
                                                FileOutputStream fos = new FileOutputStream(imageFile);
                                                fos.write(bitmapdata);
                                                fos.close();
                                            }


                                        } catch (IOException e) {
                                        }

                                        // A cover not loaded yet, or a file that could not be
                                        // written, is not sent as an empty picture.
                                        if (imageFile == null || imageFile.length() == 0) {
                                            alertMessage(getResources().getString(R.string.questionfailed), false);
                                            return;
                                        }
                                        // Deleted once the call ends.
                                        final File sent = imageFile;

                                        String bodyText = bodyEdit.getText().toString();


                                        // The form has two parts, the cover under a second random
                                        // .png file name and the body text; title and subtitle
                                        // travel as separate call arguments.
                                        RequestBody requestBody = new MultipartBody.Builder()
                                                .setType(MultipartBody.FORM)
                                                .addFormDataPart("coverImage", java.util.UUID.randomUUID()+".png",
                                                        RequestBody.create(MEDIA_TYPE_PNG, imageFile))
                                                .addFormDataPart("body", bodyText)
                                                .build();

                                        // The spinner shows until either callback hides it; its
                                        // drawable is multiplied with white.
                                        final ProgressBar progressbar = findViewById(R.id.progressbar);
                                        progressbar.setVisibility(View.VISIBLE);
                                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);
                                          /*
                                        Start Add News
                                        */

                                        addNews = App.getNews(getApplicationContext()).addNews(sharedPreferences.getString("api_key", ""), titleEdit.getText().toString(), subtitleEdit.getText().toString(), requestBody);

                                        // The button stays disabled until a callback runs, so a
                                        // second tap cannot post the same news twice.
                                        sendButton.setEnabled(false);
                                        addNews.enqueue(new retrofit2.Callback<ResponseResult>() {


                                            @Override
                                            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {


                                                try {
                                                    // The temp PNG is removed first, so it goes whether
                                                    // the reply is a success or an error.
                                                    sent.delete();

                                                    progressbar.setVisibility(View.GONE);
                                                    sendButton.setEnabled(true);

                                                    // Success needs HTTP 200, a non-null body and a
                                                    // trimmed code of 1000; anything else takes the
                                                    // error branch.
                                                    if (response.code() == 200 && response.body() != null && response.body().getCode() != null && response.body().getCode().trim().equals("1000")) {

                                                        //success

                                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddNewsActivity.this);

                                                        alertDialog.setTitle(getResources().getString(R.string.success));

                                                        alertDialog.setMessage(getResources().getString(R.string.question_success));

                                                        // The success dialog closes only through its OK
                                                        // button, which does nothing more, so the screen and
                                                        // its filled fields stay as they were.
                                                        alertDialog.setCancelable(false);
                                                        alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {


                                                            }
                                                        });

                                                        AlertDialog alert = alertDialog.create();
                                                        // The window animation is set between create and
                                                        // show, once getWindow is available.
                                                        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                        alert.show();


                                                    } else {

                                                        try {


                                                            // Shows the server's errors field from the JSON
                                                            // error body, or an empty message when that field is
                                                            // absent. A 200 response with another code has no
                                                            // error body in Retrofit, so that case ends in the
                                                            // generic failure message from the catch.
                                                            String errors  = new JSONObject(response.errorBody().string()).optString("errors", "");

                                                            alertMessage(errors, false);

                                                        } catch (Exception e) {

                                                            alertMessage(getResources().getString(R.string.questionfailed), false);
                                                        }


                                                    }

                                                } catch (Exception e) {

                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<ResponseResult> call, Throwable t) {


                                                try {
                                                    // Network failure or cancellation: deletes the temp
                                                    // file, restores the button and shows the generic
                                                    // failure message.
                                                    sent.delete();

                                                    progressbar.setVisibility(View.GONE);
                                                    sendButton.setEnabled(true);

                                                    alertMessage(getResources().getString(R.string.questionfailed), false);
                                                } catch (Exception e) {

                                                }

                                            }
                                        });

                                         /*
                                        end add news
                                        */


                                    }


                                }else
                                {
                                    alertMessage("" + getResources().getString(R.string.bodyrequired), false);

                                }


                            } else {
                                alertMessage("" + getResources().getString(R.string.subtitlerequired), false);

                            }


                        } else {
                            alertMessage("" + getResources().getString(R.string.titlerequired), false);


                        }


                    } catch (Exception e) {

                    }


                }
            });




            // Opens the gallery picker; the chosen picture comes back to onActivityResult under
            // request code 100.
            imageBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 100);

                    } catch (Exception e) {

                    }


                }
            });




            // make the image box as tall as the screen width minus the margins
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Example: a 1080-pixel-wide screen at density 3 gives 1080 - 90 = 990 pixels of
            // height.
            int height = displaymetrics.widthPixels - (int) (30 * displaymetrics.density);
            ViewGroup.LayoutParams params = imageBox.getLayoutParams();
            params.height = height;
            imageBox.setLayoutParams(params);


        } catch (Exception e) {


        }




    }

    /**
     * Acts only on request code 100 with RESULT_OK and non-null data; a cancelled pick leaves
     * state and the preview unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {

            if (requestCode == 100) {

                //Image Gallery
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            data.getData();


                            Uri selectedImageURI = data.getData();


                            ImageView image1 = findViewById(R.id.image1);

                            image1.setVisibility(View.VISIBLE);
                            // Set before the asynchronous load starts, so a load that later fails
                            // still leaves state at 1.
                            state=1;


                            try {


                                // Picasso loads the content URI asynchronously into the preview,
                                // which is where the send handler later reads the bitmap.
                                Picasso.with(this).load(selectedImageURI.toString()).into(image1);

                            } catch (OutOfMemoryError oe) {


                            } catch (RuntimeException re) {


                            } catch (Exception e) {


                            }


                            TextView add = findViewById(R.id.add);

                            // Relabels the add prompt, since a further pick replaces the current
                            // cover.
                            add.setText(getResources().getString(R.string.changephoto));

                        } catch (Exception e) {


                        }


                    }
                }


            }
        }

    }




    /**
     * Required by MethodCallback; no action is taken here.
     */
    @Override
    public void positionClicked(int position) {

    }

    /**
     * Shows message in a non-cancelable dialog with one OK button that only dismisses it; any
     * exception while building or showing it is caught and the message is dropped.
     */
    public void alertMessage(String message, Boolean close) {

        try {


            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    //Do nothing
                }
            });


            AlertDialog alert = alertDialog.create();
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();


        } catch (Exception e) {

        }
    }


    /**
     * Cancels an upload still in flight when the screen goes away; Retrofit reports a cancel
     * through onFailure, whose calls sit inside a try block.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close Your Object/Resource
        try {


            if (addNews != null) {
                addNews.cancel();
            }


        } catch (Exception e) {

        }
    }

}
