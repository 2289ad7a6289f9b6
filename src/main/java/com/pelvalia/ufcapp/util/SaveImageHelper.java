/*
 * Creates a uniquely named JPEG file in the app's external photo folder and hands the photo bytes
 * to SavingPhotoTask, which writes them off the main thread. savePhotoInDevice calls
 * createImageFile first, then passes the new file, its name and path, and the listener to the
 * task. The listener hears about the file only later, after the write.
 */
package com.pelvalia.ufcapp.util;

import android.support.annotation.NonNull;

import com.pelvalia.ufcapp.base.UFCApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImageHelper {

    private static final String TIME_FORMAT = "yyyyMMdd_HHmmss";
    private static final String IMG_PREFIX = "IMG_";
    private static final String IMG_POSTFIX = ".jpg";
    private static String mCurrentPhotoPath = "";



    /**
     * Save photo
     *
     * @param data    photo data
     * @param listerPictureSaved listener for saved picture
     */
    public static void savePhotoInDevice(byte[] data, @NonNull PhotoSavedListener listerPictureSaved) {
        File photoFile = null;
        try {
            // If creating the file throws IOException, the exception is dropped: no task starts
            // and the listener is never called.
            photoFile = createImageFile();
            SavingPhotoTask savingPhotoTask = new SavingPhotoTask(data, photoFile.getName(), photoFile.getPath(), photoFile, listerPictureSaved);
            // execute returns at once, so the write and the callback happen after
            // savePhotoInDevice has returned.
            savingPhotoTask.execute();
        } catch (IOException e) {
        }
    }

    public static File createImageFile() throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat(TIME_FORMAT).format(new Date());
        // The prefix follows IMG_yyyyMMdd_HHmmss_; createTempFile adds a random number and the
        // .jpg suffix, so two photos taken in the same second still get distinct names.
        String imageFileName = IMG_PREFIX + timeStamp + "_";

        // getExternalFilesDir creates the photo subfolder if needed; if it returns null,
        // createTempFile falls back to the system temporary directory.
        File storageDir = UFCApplication.getInstance().getApplicationContext().getExternalFilesDir(CameraConst.SAVED_FOLDER_NAME);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                IMG_POSTFIX,         /* suffix */
                storageDir      /* directory */
        );

        // Remember the file: path of the image
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
}
