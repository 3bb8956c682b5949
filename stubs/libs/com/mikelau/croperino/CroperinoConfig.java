// Stand-in for the Croperino image picker/cropper (com.mikelau.croperino) for this project: the
// library is served by no registry, so this small replacement is written from the app's calls only.
// CroperinoConfig: the request codes the picker flow answers with, and (set by the constructor,
// kept for the whole process) the temp image's file name and folder.
package com.mikelau.croperino;

public class CroperinoConfig {

    /** Request code of the camera intent. */
    public static final int REQUEST_TAKE_PHOTO = 1;
    /** Request code of the gallery intent. */
    public static final int REQUEST_PICK_FILE = 2;
    /** Request code of the crop activity. */
    public static final int REQUEST_CROP_PHOTO = 3;

    private static String imageName = "croperino_temp.jpg";
    private static String directory = "/Croperino";
    private static String rawDirectory = "";

    /**
     * @param imageName    file name of the temp image
     * @param directory    folder of the temp image, taken relative to the app's external files dir
     *                     (or its cache dir when there is no external storage)
     * @param rawDirectory an absolute folder; kept only, the stand-in writes nowhere outside the
     *                     app's own dirs
     */
    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        if (imageName != null && imageName.trim().length() > 0) {
            CroperinoConfig.imageName = imageName;
        }
        if (directory != null) {
            CroperinoConfig.directory = directory;
        }
        CroperinoConfig.rawDirectory = rawDirectory;
    }

    static String getImageName() {
        return imageName;
    }

    static String getDirectory() {
        return directory;
    }
}
