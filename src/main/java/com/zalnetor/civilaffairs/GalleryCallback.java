/*
 * Lets GalleryAdapter report a tapped picture's position and its ImageView.
 */
package com.zalnetor.civilaffairs;

import android.widget.ImageView;

public interface GalleryCallback {
    public void pictureClicked(int position, ImageView image);
}
