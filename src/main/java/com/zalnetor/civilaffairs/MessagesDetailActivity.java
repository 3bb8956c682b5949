/*
 * Shows one message in detail. The message's fields arrive as string extras on the starting
 * Intent, and onCreate copies them into fields. It then loads the sender's picture, renders the
 * body as HTML and fills the subject, sender, date and title views. Only the picture is fetched
 * over the network, and the back arrow simply closes the screen.
 */
package com.zalnetor.civilaffairs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessagesDetailActivity extends AppCompatActivity {
    /**
     * These fields hold the extras and each starts empty. getString returns null for a key the
     * Intent lacks, so a missing extra replaces the empty default with null.
     */
    String userid = "";
    String pictureurl = "";
    String enabled = "";
    String fromfullname = "";
    String fromuserid = "";
    String gregoriantime = "";
    String message = "";
    String messageanduseraccountid = "";
    String messageid = "";
    String read = "";
    String replyto = "";
    String sentdate = "";
    String subject = "";
    String tofullname = "";
    String dateinterval = "";

    /**
     * Returns a black-tinted back arrow, mutated first so the tint stays on this copy. Each call
     * builds a new drawable for the action bar or the toolbar.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null&&wrapped!=null) {
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_details);

        try
        {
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
            Bundle extras = getIntent().getExtras();
            // If the Intent carries no extras at all, every field keeps its empty default.
            if(extras!=null)
            {
                try
                {
                    userid = extras.getString("userid");
                    pictureurl = extras.getString("pictureurl");
                    enabled = extras.getString("enabled");
                    fromfullname = extras.getString("fromfullname");
                    fromuserid = extras.getString("fromuserid");
                    gregoriantime = extras.getString("gregoriantime");
                    message = extras.getString("message");
                    messageanduseraccountid = extras.getString("messageanduseraccountid");
                    messageid = extras.getString("messageid");
                    read = extras.getString("read");
                    replyto = extras.getString("replyto");
                    sentdate = extras.getString("sentdate");
                    subject = extras.getString("subject");
                    tofullname = extras.getString("tofullname");
                    dateinterval = extras.getString("dateinterval");
                }
                catch (Exception ex)
                {

                }
            }
            CircleImageView thumbnail = findViewById(R.id.thumbnail);
            try {
                // The picture URL is the base from App.globalUrl, then a slash, then the relative
                // path from the extras. The avatar placeholder shows until the image loads.
                // OutOfMemoryError is an Error and not an Exception, so it is caught separately,
                // which keeps a failed image load from stopping the text setup below.
                Picasso.with(getApplicationContext()).load(App.globalUrl() + "/" + pictureurl).placeholder(R.drawable.ic_presenter_avatar).into(thumbnail);
            } catch (OutOfMemoryError oom) {
            } catch (RuntimeException rex) {
            } catch (Exception f) {
            }

            Typeface typeBold = Typeface.createFromAsset(getAssets(),  "Rene.Bieder_Campton.Bold.otf");
            Typeface typeLightItalic = Typeface.createFromAsset(getAssets(),  "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(),  "Rene.Bieder_Campton.Book.otf");

            TextView title = findViewById(R.id.title);
            TextView date = findViewById(R.id.date);
            TextView subtitle = findViewById(R.id.subtitle);
            TextView messageView = findViewById(R.id.mesage);
            TextView subjectView = findViewById(R.id.title1);


            subjectView.setTypeface(typeBold);
            messageView.setTypeface(typeBook);

            Spanned result;
            // On Android N and later, the fromHtml overload that takes flags is used in legacy
            // mode; older versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(message);
            }

            messageView.setText(result);

            // The date line is the time and the interval joined by a space, so "09:15" and "1h"
            // show as "09:15 1h". A missing extra appears as the text "null".
            date.setText(gregoriantime+" "+dateinterval);
            subtitle.setText(fromfullname);

            subtitle.setTypeface(typeBold);
            date.setTypeface(typeBold);
            title.setTypeface(typeBold);
            subjectView.setText(subject);
        }
        catch (Exception ex)
        {

        }
    }
}
