/*
 * Loads the app's MobileApp description once and keeps it in a static field for the rest of the
 * process, so only the first successful call reads from disk or network. The source order mirrors
 * BaseRepository: a cached file under the files directory, then the bundled data/MobileApp.json
 * asset, then the MobileApp endpoint through populateMobileAppCache.
 */
package com.pelvalia.mobileapilib.Repositories;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.mobileapilib.models.MobileApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MobileAppRepository {

    private static MobileApp _currentApp;

    public static MobileApp getMobileApp(Context context) throws IOException {
        // If parsing returned null, the field stays null and the next call loads again.
        if (_currentApp == null) {
            InputStream mobileAppStream;
            String relativePath = "data/MobileApp.json";
            String cachePath = context.getFilesDir().getPath() + "/" + relativePath;
            File file = new File(cachePath);
            if (file.exists()) {
                try {
                    mobileAppStream = new FileInputStream(file);
                } catch (IOException ex) {
                    // Deleting an unreadable cache file lets the next call fall back to the asset
                    // or the endpoint.
                    file.delete();
                    throw ex;
                }
            } else {
                try {
                    mobileAppStream = context.getAssets().open(relativePath);
                } catch (IOException e) {
                    // if we can't find it in assets, try to retrieve it from MobileApp endpoint
                    // and then read from cache
                    Log.d("WARNING", "The application's assets folder should contain a data/MobileApp.json file.");
                    // Permitting everything on the calling thread lets the endpoint fetch run even
                    // on the main thread; the policy stays in force for that thread after this
                    // method returns.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    MobileAPI.populateMobileAppCache(context);
                    mobileAppStream = new FileInputStream(cachePath);
                }
            }
            Gson gson = new Gson();
            InputStreamReader reader = new InputStreamReader(mobileAppStream);
            _currentApp = gson.fromJson(reader, MobileApp.class);
            // Closing the reader also closes the underlying stream.
            reader.close();
        }
        return _currentApp;
    }
}
