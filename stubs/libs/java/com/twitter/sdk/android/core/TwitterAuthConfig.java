// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig (not served by any
// registry): the app's consumer key and secret, which the stand-in kits do not use.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig
{
    public TwitterAuthConfig(String consumerKey, String consumerSecret)
    {
    }
}
