// Stand-in for the Croperino image picker/cropper (com.mikelau.croperino) for this project: the
// library is served by no registry, so this small replacement is written from the app's calls only.
// CropImage: a UI-less Activity (register it in the manifest) that loads the image file named in
// its intent, cuts out the largest centred region with the asked aspect ratio (aspectX:aspectY;
// no ratio keeps the whole image), writes it back to the same file (PNG for .png names, else JPEG)
// and finishes with RESULT_OK, or RESULT_CANCELED when the file cannot be read or written.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    static final String EXTRA_IMAGE_PATH = "image-path";
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";

    /** Images are decoded at most about this many pixels on their long side. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra(EXTRA_IMAGE_PATH);
        int aspectX = in.getIntExtra(EXTRA_ASPECT_X, 0);
        int aspectY = in.getIntExtra(EXTRA_ASPECT_Y, 0);

        boolean ok = path != null && crop(new File(path), aspectX, aspectY);
        if (ok) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap decode(File file, BitmapFactory.Options opts) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    static boolean crop(File file, int aspectX, int aspectY) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(file, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            Bitmap src = decode(file, opts);
            if (src == null) {
                return false;
            }

            int w = src.getWidth();
            int h = src.getHeight();
            int cropW = w;
            int cropH = h;
            if (aspectX > 0 && aspectY > 0) {
                if ((long) w * aspectY > (long) h * aspectX) {
                    cropW = Math.max(1, (int) ((long) h * aspectX / aspectY));
                } else {
                    cropH = Math.max(1, (int) ((long) w * aspectY / aspectX));
                }
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);

            boolean png = file.getName().toLowerCase(java.util.Locale.US).endsWith(".png");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w("CropImage", "cropping " + file + " failed", e);
            return false;
        }
    }
}
