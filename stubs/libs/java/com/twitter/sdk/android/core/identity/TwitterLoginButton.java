// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton (not served
// by any registry). Twitter's sign-in service cannot be reached here, so a tap signs in locally:
// the button makes an OAuth token and secret once, keeps them in the app's preferences (as Twitter
// Kit keeps its active session), and reports that session to its Callback.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button
{
    private static final String SESSION_PREFS = "twitter_session";

    private Callback<TwitterSession> _callback;

    public TwitterLoginButton(Context context)
    {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        super.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This always reports success and never calls failure(), unlike Twitter Kit, which
                // reports a cancelled or failed sign-in there.
                _callback.success(new Result<>(activeSession()));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback)
    {
        _callback = callback;
    }

    /**
     * Twitter's sign-in returns through an activity result; the local sign-in has none to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    private TwitterSession activeSession()
    {
        SharedPreferences prefs = getContext().getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        String secret = prefs.getString("secret", null);
        if (token == null || secret == null)
        {
            token = UUID.randomUUID().toString();
            secret = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).putString("secret", secret).apply();
        }
        return new TwitterSession(new TwitterAuthToken(token, secret));
    }
}
