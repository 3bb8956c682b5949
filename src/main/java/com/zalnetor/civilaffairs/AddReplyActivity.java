/*
 * Sends a reply with a title and body to the message whose id arrives in the messageId intent
 * extra. The send handler checks that title and body are non-blank, posts the body as a one-part
 * multipart form while the stored API key, title and messageId go as separate arguments, and keeps
 * the pending call in addReply so onDestroy can cancel it. On success a dialog appears whose OK
 * button stores "10" under the preference key updatessss; failures show the server's errors text
 * or a generic message.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.ResponseResult;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddReplyActivity  extends AppCompatActivity implements MethodCallback {

    /**
     * Holds the reply call; onDestroy cancels it.
     */
    Call<ResponseResult> addReply;
    Call<ArrayList<Presenters>> getPresenters;
    String eventid = "";
    String eventTitle = "";
    String subtitle = "";
    int state=0;
    /**
     * Id of the message being replied to, passed unchanged as an argument of the reply call.
     */
    String messageId = "";
    ArrayList<Presenters> presentersArrayList = new ArrayList<Presenters>();





    /**
     * Returns a black-tinted wrap of the support back arrow; mutate keeps the tint off other uses
     * of that drawable.
     */
    private Drawable getColoredArrow()
    {

        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapDrawable = DrawableCompat.wrap(arrow);
        if (arrow != null && wrapDrawable != null)
        {
            arrow.mutate();
            DrawableCompat.setTint(wrapDrawable, Color.BLACK);
            DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapDrawable;
    }


    /**
     * All setup is inside one try block, so a failing step skips the steps after it, including the
     * send handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_reply);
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

                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception e) {

                }
            }

            // messageId keeps its empty default only when the intent has no extras; with extras
            // but no such key, Bundle.getString returns null and that null is what gets sent.
            Bundle extras = getIntent().getExtras();

            if (extras != null){
try {
    messageId = extras.getString("messageId");

}catch (Exception e)
{

}


            }





            // Labels get the bold face and the two input fields the book face.
            final TextView sendLabel = findViewById(R.id.adk);


            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

            TextView title = findViewById(R.id.title);

            TextView eventTitleView = findViewById(R.id.eventitle);


            TextView body = findViewById(R.id.body);




            title.setTypeface(typeBold);
            sendLabel.setTypeface(typeBold);
            eventTitleView.setTypeface(typeBold);

            body.setTypeface(typeBold);

            final EditText titleEdit = findViewById(R.id.titleEd);

            final EditText bodyEdit = findViewById(R.id.bodyEd);



            titleEdit.setTypeface(typeBook);

            bodyEdit.setTypeface(typeBook);


            // api_key is read from here at each send; a missing key is sent as an empty string.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            final RelativeLayout ask = findViewById(R.id.ask);



            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    try {
                        // Title is checked before body, each trimmed so whitespace-only input
                        // counts as missing, and only the first missing field is reported.
                        if (titleEdit.getText() != null && !titleEdit.getText().toString().trim().equals("")) {


                            if (bodyEdit.getText() != null && !bodyEdit.getText().toString().trim().equals("")) {


                                {

                                        // Only the body goes in the multipart form; there is no
                                        // picture part as in a news post.
                                        RequestBody requestBody = new MultipartBody.Builder()
                                                .setType(MultipartBody.FORM)
                                                .addFormDataPart("body", bodyEdit.getText().toString())
                                                .build();

                                        final ProgressBar progressbar = findViewById(R.id.progressbar);
                                        progressbar.setVisibility(View.VISIBLE);
                                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                                        // Stored in the field so onDestroy can cancel a reply
                                        // still in flight.
                                        addReply = App.getNews(getApplicationContext()).reply(sharedPreferences.getString("api_key", ""), titleEdit.getText().toString(), messageId, requestBody);

                                        // The button stays disabled until a callback runs, so a
                                        // second tap cannot send a duplicate reply.
                                        ask.setEnabled(false);
                                        addReply.enqueue(new retrofit2.Callback<ResponseResult>() {


                                            @Override
                                            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {


                                                try {

                                                    progressbar.setVisibility(View.GONE);
                                                    ask.setEnabled(true);

                                                    // Success is HTTP 200 with a trimmed code of 1000;
                                                    // other outcomes take the error branch.
                                                    if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {

                                                        //success

                                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddReplyActivity.this);

                                                        alertDialog.setTitle(getResources().getString(R.string.success));

                                                        alertDialog.setMessage(getResources().getString(R.string.question_success));

                                                        alertDialog.setCancelable(false);
                                                        alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                try {


                                                                    // commit writes the value synchronously before the
                                                                    // dialog finishes closing; the activity itself stays
                                                                    // open afterwards.
                                                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                    editor.putString("updatessss", "10");
                                                                    editor.commit();
                                                                } catch (Exception e) {

                                                                }

                                                            }
                                                        });

                                                        AlertDialog alert = alertDialog.create();
                                                        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                        alert.show();


                                                    } else {

                                                        try {


                                                            // Shows the JSON errors field from the error body,
                                                            // empty if absent; a parse failure, or the missing
                                                            // error body of a 200 with another code, falls to
                                                            // the generic failure message.
                                                            alertMessage(new JSONObject(response.errorBody().string()).optString("errors", ""), false);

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


                                                    // Network failure or cancellation re-enables the
                                                    // button and shows the generic failure message.
                                                    progressbar.setVisibility(View.GONE);
                                                    ask.setEnabled(true);

                                                    alertMessage(getResources().getString(R.string.questionfailed), false);
                                                } catch (Exception e) {

                                                }

                                            }
                                        });



                                }


                            }else
                            {
                                alertMessage("" + getResources().getString(R.string.bodyrequired), false);

                            }


                        } else {
                            alertMessage("" + getResources().getString(R.string.titlerequired), false);


                        }


                    } catch (Exception e) {

                    }


                }
            });








        } catch (Exception e) {


        }




    }





    /**
     * Required by MethodCallback; does nothing here.
     */
    @Override
    public void positionClicked(int position) {

    }

    /**
     * Displays message in a non-cancelable dialog whose OK button only dismisses it; any exception
     * while showing is caught and the message is dropped.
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
     * Cancels a reply still pending when the screen is destroyed; Retrofit reports that cancel
     * through onFailure, whose calls are wrapped in a try block.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close Your Object/Resource
        try {


            if (addReply != null) {
                addReply.cancel();
            }


        } catch (Exception e) {

        }
    }

}
