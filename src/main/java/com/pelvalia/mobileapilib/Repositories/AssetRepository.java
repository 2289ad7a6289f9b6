/*
 * Loads an asset's image off the main thread and posts it on the default EventBus as an
 * AssetContent carrying the caller's request key, which subscribers use to tell their results
 * apart. A null asset starts no work and posts nothing, and an IOException is printed with nothing
 * posted.
 */
package com.pelvalia.mobileapilib.Repositories;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.pelvalia.mobileapilib.models.Asset;
import com.pelvalia.mobileapilib.models.AssetContent;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class AssetRepository extends BaseRepository {

    public static void getAssetContentAsync (final Context context, final Asset asset, final String requestKey) {
        if (asset != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        AssetContent result = new AssetContent(asset, requestKey);
                        // The API path names the asset by container and name, while the cache file
                        // and bundled-asset lookup use the asset's relative path.
                        String urlString = String.format("Asset?container=%s&name=%s", asset.Container, asset.Name);
                        InputStream assetStream = getItemStream(context, urlString, asset.getRelativePath());
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // The image is decoded as a high-density source, so Android scales it to
                        // the device's density when drawing it.
                        bitmapOptions.inDensity = DisplayMetrics.DENSITY_HIGH;
                        result.setContent(Drawable.createFromResourceStream(context.getResources(), null, assetStream, null, bitmapOptions));
                        assetStream.close();
                        EventBus.getDefault().post(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
