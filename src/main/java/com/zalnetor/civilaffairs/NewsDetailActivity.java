/*
 * Shows one news article: the headline, date, HTML body and picture URL all come from the
 * launching intent's extras, and only the image is fetched. onCreate sets up a toolbar whose back
 * arrow just finishes the activity, reads the four extras into fields, applies typefaces from
 * bundled font assets, renders the body as HTML and hands the picture URL to Picasso.
 * getColoredArrow supplies the black-tinted arrow used twice during that setup. Every step sits
 * inside try blocks with empty catches, so a failure leaves the screen as far as it got.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends AppCompatActivity {
    /**
     * These start empty and keep that value when the intent has no extras; a key missing from a
     * present bundle makes getString return null instead.
     */
    String newsTitle = "";
    String body = "";
    String date ="";
    String pictureurl="";



    /**
     * Wraps the stock back-arrow drawable so DrawableCompat can tint it black. mutate() gives the
     * underlying drawable its own state, so the tint does not spread to other users of the same
     * resource. Each call builds a new drawable, so the toolbar and the action bar each get their
     * own copy.
     */
    private Drawable getColoredArrow() {

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable arrow = DrawableCompat.wrap(drawable);
        if (drawable != null && arrow != null) {
            drawable.mutate();
            DrawableCompat.setTint(arrow, Color.BLACK);
            DrawableCompat.setTintList(arrow, ColorStateList.valueOf(Color.BLACK));
            return arrow;
        }

        return arrow;
    }

    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_article);

        try {

            // Menu
            Toolbar mToolBar = findViewById(R.id.toolbar);
            if (mToolBar != null) {
                try {
                    setSupportActionBar(mToolBar);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    mToolBar.setTitle("");

                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());

                } catch (Exception ex) {
                }
            }

            // Intent
            Bundle extras = getIntent().getExtras();
            if(extras !=null)
            {
                try {
                    newsTitle = extras.getString("title");
                    body = extras.getString("body");
                    date = extras.getString("date");
                    pictureurl = extras.getString("pictureurl");


                } catch (Exception ex) {
                }    }

            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeItalic = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");

           TextView title = findViewById(R.id.title);
            TextView subject = findViewById(R.id.subject);
            TextView dateView = findViewById(R.id.date);
            TextView bodyView = findViewById(R.id.body);
            title.setTypeface(typeBold);
            subject.setTypeface(typeBold);
            bodyView.setTypeface(typeBook);
            dateView.setTypeface(typeBook);

            // The headline goes to subject; title only gets the bold typeface and keeps whatever
            // text the layout gives it.
            subject.setText(newsTitle);
            dateView.setText(date);
            // API 24 and later take a flags argument, and FROM_HTML_MODE_LEGACY selects legacy
            // parsing. The one-argument form is deprecated there but is the only one available
            // below 24.
            Spanned result ;  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //noinspection deprecation
                result = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY);
            } else {
                //noinspection deprecation
                result = Html.fromHtml(body);
            }
            bodyView.setText(result);

            final ImageView image = findViewById(R.id.image);
            try{
                // Picasso loads asynchronously, so these catches only cover errors thrown while
                // the request is being started, not later load failures.
                Picasso.with(getApplicationContext()).load(pictureurl)
                        .into(image);
            }
            catch (OutOfMemoryError | RuntimeException e)
            {
            }
            catch (Exception e)
            {

            }

        }
        catch (Exception ex)
        {
        }
    }
}
