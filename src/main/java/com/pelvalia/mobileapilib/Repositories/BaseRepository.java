/*
 * Resolves a data item to a stream by checking, in order, the app's files directory, the bundled
 * assets, and finally the API, which populateCache writes into the files directory before the file
 * is opened. The cache and the assets use the same relative path, so once fetched an item is
 * served from the cache on later calls.
 */
package com.pelvalia.mobileapilib.Repositories;

import android.content.Context;

import com.pelvalia.mobileapilib.MobileAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class BaseRepository {

    protected static InputStreamReader getItemReader(Context context, String urlString, String itemPath) throws IOException {
        String dataPath = "data/" + itemPath;
        return new InputStreamReader(getItemStream(context, urlString, itemPath));
    }

    protected static InputStream getItemStream(Context context, String urlString, String relativePath) throws IOException {
        InputStream itemStream;
        // For example a relative path of "navmenus/main.json" maps to that file under
        // getFilesDir().
        String cachePath = context.getFilesDir().getPath() + "/" + relativePath;
        File file = new File(cachePath);
        if (file.exists()) {
            try {
                itemStream = new FileInputStream(file);
            } catch (IOException ex) {
                // Deleting a cache file that cannot be opened makes the next call fall back to
                // assets or the API.
                file.delete();
                throw ex;
            }
        } else {
            try {
                // try the assets first
                itemStream = context.getAssets().open(relativePath);
            }
            catch (IOException e) {
                // if we can't find it in assets
                // then perform the api lookup
                MobileAPI.populateCache(context, urlString, relativePath);
                // If populateCache did not write the file, this open throws FileNotFoundException
                // to the caller.
                itemStream = new FileInputStream(cachePath);
            }
        }
        return itemStream;
    }
}
