// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (not served by any
// registry): a signed-in Twitter user's session.
package com.twitter.sdk.android.core;

public class TwitterSession
{
    private final TwitterAuthToken _authToken;

    public TwitterSession(TwitterAuthToken authToken)
    {
        _authToken = authToken;
    }

    public TwitterAuthToken getAuthToken()
    {
        return _authToken;
    }
}
