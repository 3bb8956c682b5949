// Stand-in for the Croperino image picker/cropper (com.mikelau.croperino) for this project: the
// library is served by no registry, so this small replacement is written from the app's calls only.
// CroperinoFileUtil: asks for storage/camera permissions, sets up the temp image file (named by
// CroperinoConfig, in the app's external files dir or else its cache dir) and copies a gallery
// pick into it.
package com.mikelau.croperino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CroperinoFileUtil {

    private static final String TAG = "CroperinoFileUtil";
    private static final int PERMISSION_STORAGE = 4001;
    private static final int PERMISSION_CAMERA = 4002;

    private static File mFileTemp;

    /** Requests read/write storage permission when it is not granted yet. */
    public static void verifyStoragePermissions(Activity activity) {
        request(activity, PERMISSION_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Requests camera permission when it is not granted yet. */
    public static void verifyCameraPermissions(Activity activity) {
        request(activity, PERMISSION_CAMERA, Manifest.permission.CAMERA);
    }

    private static void request(Activity activity, int code, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
    }

    /** Creates the temp image's folder and points the temp file at it (the file itself may not exist yet). */
    public static void setupDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, CroperinoConfig.getDirectory());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = base;
        }
        mFileTemp = new File(dir, CroperinoConfig.getImageName());
    }

    /** The temp image file, or null before setupDirectory (in this process). */
    public static File getmFileTemp() {
        return mFileTemp;
    }

    /** Copies the picked image (the result intent's data Uri) into the temp file. */
    public static void newGalleryFile(Intent data, Activity activity) {
        if (mFileTemp == null) {
            setupDirectory(activity);
        }
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            Log.w(TAG, "no picked image in the result");
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                Log.w(TAG, "cannot open " + uri);
                return;
            }
            out = new FileOutputStream(mFileTemp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "copying " + uri + " failed", e);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
