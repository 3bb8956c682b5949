/*
 * Shows one picture on its own screen: the URL from the "picturel" extra is loaded with Picasso
 * into the layo1 image. On Lollipop and later that image gets the transition name "MyTransition",
 * so a shared-element transition using that name can animate into it. The toolbar arrow is tinted
 * black and calls onBackPressed. When the intent has no extras, only the layout is shown, with no
 * image and no toolbar setup.
 */
package com.zalnetor.civilaffairs;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageActivity extends AppCompatActivity {

    String pictureUrl = "";
    ArrayList<String> values = new ArrayList<>();
    ArrayList<String> valuesBelow = new ArrayList<>();
    String name;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView is inside the try, so a layout failure is swallowed along with everything
        // after it.
        try {
            setContentView(R.layout.image_item);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pictureUrl = extras.getString("picturel");

                ImageView image = findViewById(R.id.layo1);
                // ViewCompat.setTransitionName is only called from API 21 up, where shared-element
                // transitions exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ViewCompat.setTransitionName(image, "MyTransition");
                }
                try {
                    // Load failures, including OutOfMemoryError, are swallowed so the screen still
                    // opens without the picture.
                    Picasso.with(getApplicationContext()).load(pictureUrl).into(image);
                } catch (OutOfMemoryError | RuntimeException e) {
                } catch (Exception e) {
                }


                Toolbar mToolBar = findViewById(R.id.toolbar);

                if (mToolBar != null) {
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                    // Clears the activity title so the toolbar shows no text.
                    setTitle("");

                    mToolBar.setNavigationIcon(getColoredArrow());
                }

            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Same tinting as in ForwardQuestionActivity: the back arrow is wrapped, mutated and tinted
     * black through both setTint and a ColorStateList.
     */
    private Drawable getColoredArrow() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && wrapped != null) {
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.BLACK);
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(Color.BLACK));
        }
        return wrapped;
    }

}
