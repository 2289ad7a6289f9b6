// Stand-in for Twitter Kit's com.twitter.sdk.android.Twitter (Twitter Kit for Android, not served
// by any registry): the kit that carries the app's Twitter key and secret. The stand-in sign-in
// (TwitterLoginButton) never talks to Twitter, so the keys are not used.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit
{
    public Twitter(TwitterAuthConfig authConfig)
    {
    }
}
