// Stand-in for the Croperino image picker/cropper (com.mikelau.croperino) for this project: the
// library is served by no registry, so this small replacement is written from the app's calls only.
// Croperino: a Camera/Gallery chooser dialog that starts the camera (output to the temp file,
// request code 1) or the gallery (request code 2) for result, and runCropImage, which starts
// CropImage (request code 3) to crop the temp file in place.
package com.mikelau.croperino;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class Croperino {

    /**
     * Shows a dialog titled with the message offering "Camera" and "Gallery". The color is
     * accepted and not used.
     */
    public static void prepareChooser(final Activity activity, String message, int color) {
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setItems(new CharSequence[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            startCamera(activity);
                        } else {
                            startGallery(activity);
                        }
                    }
                })
                .show();
    }

    private static void startCamera(Activity activity) {
        if (CroperinoFileUtil.getmFileTemp() == null) {
            CroperinoFileUtil.setupDirectory(activity);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CroperinoFileUtil.getmFileTemp()));
        try {
            activity.startActivityForResult(intent, CroperinoConfig.REQUEST_TAKE_PHOTO);
        } catch (RuntimeException e) {
            // No camera app, or the platform refuses a file:// output Uri.
            Toast.makeText(activity, "Camera not available", Toast.LENGTH_SHORT).show();
        }
    }

    private static void startGallery(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(pick, CroperinoConfig.REQUEST_PICK_FILE);
        } catch (ActivityNotFoundException e) {
            Intent get = new Intent(Intent.ACTION_GET_CONTENT);
            get.setType("image/*");
            get.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(get, CroperinoConfig.REQUEST_PICK_FILE);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, "Gallery not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts CropImage for result (request code 3): it crops the centre of the image file to
     * aspectX:aspectY and writes it back to the same file. A null file does nothing. scale and the
     * last two ints are accepted and not used.
     */
    public static void runCropImage(File file, Activity activity, boolean scale, int aspectX, int aspectY,
                                    int unusedA, int unusedB) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra(CropImage.EXTRA_IMAGE_PATH, file.getAbsolutePath());
        intent.putExtra(CropImage.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(CropImage.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, CroperinoConfig.REQUEST_CROP_PHOTO);
    }
}
