/*
 * Builds the login screen, which offers Facebook, Twitter and email login next to a terms-of-use
 * checkbox. Facebook and Twitter logins pass their tokens to MobileAPI.startExchangeToken, and the
 * result comes back as an EventBus event. The fragment only receives these events between onStart
 * and onStop, because that is when it is registered. A new user has the local token saved and is
 * moved on to RegistrationFragment. A returning user has their names and token saved, and then the
 * host is told through OnFragmentCloseListener. onActivityResult forwards results to both SDKs so
 * their login flows can finish. The host must implement the listener, or onAttach throws.
 */
package com.pelvalia.loginlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.pelvalia.commonlib.OnFragmentCloseListener;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.mobileapilib.models.EmailLoginResult;
import com.pelvalia.mobileapilib.models.TokenExchangeResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Login Fragment
 */
public class LoginFragment extends Fragment
{
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private OnFragmentCloseListener _listener;

    private CallbackManager _facebookCallbackManager;
    private TwitterLoginButton _btnTwitterLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context ctx = this.getContext();
        // Runs before the layout is inflated, because the layout holds a Facebook LoginButton,
        // which needs an initialized SDK.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        final View rootView = inflater.inflate(R.layout.login_fragment, container, false);
        final CheckBox termsOfUseCheckBox = (CheckBox) rootView.findViewById(R.id.termsOfUseCheckBox);
        // The notifier is shown while the checkbox is unchecked; tapping it shows the terms error
        // dialog.
        final FrameLayout termsNotifier = (FrameLayout) rootView.findViewById(R.id.login_TermsNotifier);
        // The starting visibility follows the checkbox's current state, and the listener set
        // further down keeps it in step.
        if (termsOfUseCheckBox.isChecked())
            termsNotifier.setVisibility(View.GONE);
        else
            termsNotifier.setVisibility(View.VISIBLE);

        termsNotifier.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LoginHelper.ShowAnErrorMessage(getActivity(), "Terms and Conditions", "Terms and conditions must be accepted to use this application.");
            }
        });

        // Log out Facebook
        LoginManager.getInstance().logOut();

        final LoginButton fbloginButton = (LoginButton) rootView.findViewById(R.id.facebookLoginButton);
        // Asks Facebook only for the email read permission.
        fbloginButton.setReadPermissions("email");
        // Ties the button to this fragment, so the login result arrives in this fragment's
        // onActivityResult, which hands it to the callback manager.
        fbloginButton.setFragment(this);

        // Callback registration
        _facebookCallbackManager = CallbackManager.Factory.create();
        fbloginButton.registerCallback(_facebookCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                String fbAccessToken = loginResult.getAccessToken().getToken();
                // A token is exchanged only when Facebook returned one; otherwise nothing happens
                // and the user stays on this screen.
                if (fbAccessToken != null)
                    MobileAPI.startExchangeToken(ctx, "Facebook", fbAccessToken);
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException exception)
            {
                Log.d("DEBUG", "In Facebook fail login.");
            }
        });

        _btnTwitterLogin = (TwitterLoginButton) rootView.findViewById(R.id.twitterLoginButton);
        _btnTwitterLogin.setCallback(new Callback<TwitterSession>()
        {
            @Override
            public void success(Result<TwitterSession> result)
            {
                TwitterAuthToken authToken = result.data.getAuthToken();
                // Joins the Twitter token and secret with a pipe, so "abc" and "xyz" become
                // "abc|xyz", which is sent as one token string.
                String twtAccessToken = String.format("%s|%s", authToken.token, authToken.secret);
                MobileAPI.startExchangeToken(ctx, "Twitter", twtAccessToken);
            }

            @Override
            public void failure(TwitterException exception)
            {
                Log.d("DEBUG", "In Twitter fail login.");
            }
        });

        Button emailLoginButton = (Button) rootView.findViewById(R.id.emailLoginButton);
        final Fragment fragment = this;
        emailLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Fragment nextFrag = new SignUpFragment();

                // Replaces whatever fills this fragment's parent container and adds the change to
                // the back stack, so Back returns to the login screen.
                fragment.getFragmentManager().beginTransaction()
                        .replace(((ViewGroup) rootView.getParent()).getId(), nextFrag, "SignUp")
                        .addToBackStack("SignUp")
                        .commit();
            }
        });

        SpannableString ss = new SpannableString("I agree to Terms of Use and Privacy Policy");
        ClickableSpan termsOfUseSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                WebViewFragment frag = WebViewFragment.newInstance("http://www.league.example/termsOfUse");
                // Unlike the sign-up button, this uses the activity's fragment manager and the
                // fixed login_container id, and adds the change to the back stack so Back closes
                // the page.
                LoginFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.login_container, frag, "WebViewFrag")
                        .addToBackStack("WebViewFrag")
                        .commit();
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // Keeps the default link styling, then forces an underline and red text for this
                // span.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("red"));
            }
        };
        // Exclusive-exclusive means text typed at either end would not join the span; here it only
        // marks "Terms of Use".
        ss.setSpan(termsOfUseSpan, 11, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyPolicySpan = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                WebViewFragment frag = WebViewFragment.newInstance("http://www.league.example/privacyPolicy");
                LoginFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.login_container, frag, "WebViewFrag")
                        .addToBackStack("WebViewFrag")
                        .commit();
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("red"));
            }
        };
        // Marks "Privacy Policy", characters 28 to 42.
        ss.setSpan(privacyPolicySpan, 28, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) rootView.findViewById(R.id.termsOfUseTextView);
        textView.setText(ss);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour stops the link background flashing when tapped.
        textView.setHighlightColor(Color.TRANSPARENT);

        termsOfUseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    termsNotifier.setVisibility(View.GONE);
                else
                    termsNotifier.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager and the Twitter button each need the result to fire the
        // callbacks registered in onCreateView, so onCreateView must have run before this.
        _facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        _btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the token under "access_token", the key LoginHelper.IsUserLoggedIn reads, and then
     * tells the host, so the fragment must still be attached.
     */
    private void loginComplete(String accessToken)
    {
        // Save the access token
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putString("access_token", accessToken).apply();

        // Finished
        _listener.onFragmentClose();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails fast if the host cannot be told when login ends, instead of failing later in
        // loginComplete.
        if (context instanceof OnFragmentCloseListener)
            _listener = (OnFragmentCloseListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentCloseListener");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        _listener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering in onStart and unregistering in onStop means results posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // Do something with token exchange result
    @Subscribe
    public void onTokenExchanged(TokenExchangeResult result)
    {
        // Calling equals on the constant means a null Status falls through to the error dialog
        // instead of throwing.
        if ("com.pelvalia.commlib.SUCCESS".equals(result.Status))
        {
            // A new user gets the token saved but the host is not notified yet; the registration
            // fragment replaces this one without a back stack entry, so Back does not return to
            // login.
            if (result.IsNewUser)
            {
                // Save the access token
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                preferences.edit().putString("access_token", result.LocalToken2.AccessToken).apply();

                // Display registration fragment
                RegistrationFragment nextFrag = RegistrationFragment.newInstance(result.User);

                View currentView = this.getView();
                assert currentView != null;
                this.getFragmentManager().beginTransaction()
                        .replace(((ViewGroup)currentView.getParent()).getId(), nextFrag, null)
                        .commit();
            }
            else
            {
                // Names are stored before loginComplete notifies the host, so they are already
                // saved when the host reacts.
                LoginHelper.StoreUserNames(getActivity(), result.User);
                loginComplete(result.LocalToken2.AccessToken);
            }
        }
        else
        {
            LoginHelper.ShowAnErrorMessage(getActivity(), "Communication Failure", "Unable to connect with application server.");
        }
    }

    @Subscribe
    public void onEmailLoginCompleted(EmailLoginResult result)
    {
        // Unlike the token exchange, a successful email login does not store user names here.
        if ("com.pelvalia.commlib.SUCCESS".equals(result.Status))
        {
            loginComplete(result.LocalToken2.AccessToken);
        }
        else
        {
            LoginHelper.ShowAnErrorMessage(getActivity(), "Login Unsuccessful", "Email address was not found or password was incorrect.");
        }
    }
}
