/*
 * Callback that SavingPhotoTask invokes with a saved photo's path and name.
 */
package com.pelvalia.ufcapp.util;

public interface PhotoSavedListener {
    void photoSaved(String path, String filename);
}
