package com.zalnetor.civilaffairs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Where an event takes place, opened from the map thumbnail of EventDetailsFragment with the
 * extras "latitude", "longitude" and "address". No map SDK is available, so the screen shows the
 * address, the position as "latitude, longitude" and the same static map picture the fragment
 * uses for its thumbnail.
 */
public class MapsActivity extends AppCompatActivity {

    String latitude = "";
    String longitude = "";
    String address = "";

    /**
     * Black back arrow, as on the other screens. mutate() keeps the tint off the shared resource.
     */
    private Drawable getColoredArrow() {
        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrow);
        if (arrow != null && wrapped != null) {
            arrow.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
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
                    // Only the title TextView of the layout shows.
                    mToolBar.setTitle("");
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
                    mToolBar.setNavigationIcon(getColoredArrow());
                } catch (Exception e) {

                }
            }

            // Missing keys give null, which the checks below turn back into "".
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    latitude = extras.getString("latitude", "");
                    longitude = extras.getString("longitude", "");
                    address = extras.getString("address", "");
                } catch (Exception e) {

                }
            }
            if (latitude == null) latitude = "";
            if (longitude == null) longitude = "";
            if (address == null) address = "";

            TextView addressView = findViewById(R.id.address);
            TextView positionView = findViewById(R.id.position);
            addressView.setText(address);
            positionView.setText(latitude.trim() + ", " + longitude.trim());

            // The static map picture of EventDetailsFragment's thumbnail: centred on and marked at
            // the position, zoom 16. A failed load leaves the placeholder.
            ImageView map = findViewById(R.id.map);
            String url = "https://maps.googleapis.com/maps/api/staticmap?size=600x400&center=" + latitude + "," + longitude + "&zoom=16&markers=color:yellow|" + latitude + "," + longitude + "&mobile=true&sensor=false&size=600x400";
            try {
                Picasso.with(getApplicationContext())
                        .load(url)
                        .placeholder(android.R.drawable.picture_frame)
                        .into(map);
            } catch (OutOfMemoryError er) {
            } catch (RuntimeException rn) {
            } catch (Exception e) {
            }

            // Fonts last, so a missing asset cannot keep the texts from showing.
            Typeface typeBold = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBook = Typeface.createFromAsset(getAssets(), "Rene.Bieder_Campton.Book.otf");
            TextView title = findViewById(R.id.title);
            title.setTypeface(typeBold);
            addressView.setTypeface(typeBold);
            positionView.setTypeface(typeBook);
        } catch (Exception e) {

        }
    }
}
