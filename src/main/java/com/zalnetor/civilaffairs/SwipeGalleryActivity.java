package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zalnetor.civilaffairs.adapter.SwipeGalleryAdapter;
import com.zalnetor.civilaffairs.model.Gallery;

import java.util.ArrayList;

/**
 * The event's gallery one picture per page, swiped sideways. Started for result 1002 by
 * EventDetailsFragment with the extras "picturel" (the tapped picture's URL) and "position" (its
 * index, as a String). The pictures are the list EventDetailsFragment handed to App.setGalleries;
 * SwipeGalleryAdapter is a RecyclerView adapter, so it is hosted in a horizontal RecyclerView that
 * snaps to one page at a time. The result carries the index of the page shown last as "position".
 */
public class SwipeGalleryActivity extends AppCompatActivity {

    String pictureUrl = "";
    int position = 0;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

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
        setContentView(R.layout.activity_swipe_gallery);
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

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    pictureUrl = extras.getString("picturel", "");
                } catch (Exception e) {

                }
                // A missing or unparsable position opens the first picture.
                try {
                    position = Integer.parseInt(extras.getString("position", "0").trim());
                } catch (Exception e) {
                    position = 0;
                }
            }

            ArrayList<Gallery> galleries = App.getGalleries();
            if (galleries == null) {
                galleries = new ArrayList<>();
            }
            if (position < 0 || position >= galleries.size()) {
                position = 0;
            }

            recyclerView = findViewById(R.id.recycler_view);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(new SwipeGalleryAdapter(this, galleries, this));
            recyclerView.scrollToPosition(position);
        } catch (Exception e) {

        }
    }

    /**
     * Reports the page shown last to the caller (request 1002) before closing.
     */
    @Override
    public void finish() {
        try {
            if (layoutManager != null) {
                int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (shown != RecyclerView.NO_POSITION) {
                    position = shown;
                }
            }
            Intent data = new Intent();
            data.putExtra("position", "" + position);
            setResult(RESULT_OK, data);
        } catch (Exception e) {

        }
        super.finish();
    }
}
