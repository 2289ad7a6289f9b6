/*
 * Pairs an Asset and a request key, both set at construction, with a Drawable that stays null
 * until setContent is called.
 */
package com.pelvalia.mobileapilib.models;

import android.graphics.drawable.Drawable;

public class AssetContent {
    private Asset _asset;
    private Drawable _content;
    private String _requestKey;

    public AssetContent(Asset asset, String requestKey) {
        _asset = asset;
        _requestKey = requestKey;
    }

    public Asset getAsset() { return _asset; }
    public String getRequestKey() { return _requestKey; }

    public void setContent(Drawable content) { _content = content; }
    public Drawable getContent() { return _content; }
}
