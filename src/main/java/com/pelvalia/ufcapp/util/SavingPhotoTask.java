/*
 * Writes a byte array to a given file on a background thread and then reports the file to a
 * PhotoSavedListener on the main thread. doInBackground opens, writes and closes a
 * FileOutputStream, and onPostExecute then forwards the file to photoSaved, which builds a file
 * URI string for the callback. Write errors are only logged, so the callback still fires even when
 * the file holds none of the bytes.
 */
package com.pelvalia.ufcapp.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavingPhotoTask extends AsyncTask<Void, Void, File> {

        private File photoFile; // photo file
        private String path; // path to file
        private String name; // file name
        private PhotoSavedListener callback; // callback after saving is complete
        private byte[] data; // photo data
        private static final String TAG = "SavingPhotoTask";

        public SavingPhotoTask(byte[] data, String name, String path, File photoFile, PhotoSavedListener callback) {
            this.data = data;
            this.name = name;
            this.path = path;
            this.photoFile = photoFile;
            this.callback = callback;
        }

        @Override
        protected File doInBackground(Void... voids) {

            // A null file skips the write and yields null.
            if (photoFile != null) {
                    FileOutputStream fos = null;
                    try {

                        // Opening the stream truncates the file, and the bytes then go out in a
                        // single write call.
                        fos = new FileOutputStream(photoFile);
                        saveByteArray(fos, data);
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "doInBackground: File not found", e);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases the file even when the write throws; fos
                        // stays null if opening failed.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                // The file is returned whether or not the write succeeded.
                return photoFile;

            } else {
                return null;
            }
        }


        private void saveByteArray(FileOutputStream fos, byte[] data) throws IOException {
            fos.write(data);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The photoFile field and the result are the same object here, or both null, so only a
            // null file stops the notification.
            photoSaved(photoFile);
        }

        /**
         * Notify when photo is saved
         * @param photoFile saved photo file
         */
        private void photoSaved(final File photoFile) {
            if (photoFile != null && callback != null) {
                callback.photoSaved("file:///"+photoFile.getPath(), photoFile.getName());
            }
        }
    }
