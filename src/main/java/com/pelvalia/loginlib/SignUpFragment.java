/*
 * Offers two actions over one form: sign-in sends the email and password to
 * MobileAPI.startEmailLogin, and sign-up builds a new User from the name, email and password
 * fields and sends it to startEmailSignup. Both answers come back as EventBus events while the
 * fragment is started. A success stores the returned access token, refreshes the login state
 * through LoginHelper and closes the fragment through the host's listener. A sign-up answer that
 * asks for an invite code reveals the invite-code views, and from then on every sign-up must carry
 * a non-empty code.
 */
package com.pelvalia.loginlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalia.commonlib.OnFragmentCloseListener;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.mobileapilib.models.EmailLoginResult;
import com.pelvalia.mobileapilib.models.EmailSignupResult;
import com.pelvalia.mobileapilib.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Email sign-in with email and password, or sign-up of a new account (names, email, password and,
 * when the server asks for one, an invite code).
 */
public class SignUpFragment extends Fragment
{
    /**
     * Set in onAttach and cleared in onDetach; loginComplete relies on it being present.
     */
    private OnFragmentCloseListener _listener;

    /**
     * Kept as fields rather than locals because the click listeners read them at click time and
     * the event handlers reach the invite-code views after the request returns.
     */
    private EditText _emailEditText;
    private EditText _passwordEditText;
    private EditText _firstNameEditText;
    private EditText _lastNameEditText;
    private View _inviteCodeLayout;
    private TextView _inviteCodeErrorTextView;
    private EditText _inviteCodeEditText;

    public SignUpFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context ctx = this.getContext();
        final View rootView = inflater.inflate(R.layout.sign_up_fragment, container, false);

        _emailEditText = (EditText) rootView.findViewById(R.id.signUp_EmailEditText);
        _passwordEditText = (EditText) rootView.findViewById(R.id.signUp_PasswordEditText);
        _firstNameEditText = (EditText) rootView.findViewById(R.id.signUp_FirstNameEditText);
        _lastNameEditText = (EditText) rootView.findViewById(R.id.signUp_LastNameEditText);
        _inviteCodeLayout = rootView.findViewById(R.id.signUp_InviteCodeLayout);
        _inviteCodeErrorTextView = (TextView) rootView.findViewById(R.id.signUp_InviteCodeErrorTextView);
        _inviteCodeEditText = (EditText) rootView.findViewById(R.id.signUp_InviteCodeEditText);

        Button signInButton = (Button) rootView.findViewById(R.id.signUp_SignInButton);
        signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String email = _emailEditText.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are part of it; only
                // a completely empty password is rejected.
                String password = _passwordEditText.getText().toString();
                if (email.isEmpty() || password.isEmpty())
                {
                    LoginHelper.ShowAnErrorMessage(getActivity(), "Missing Information", "Please enter your email address and password.");
                    return;
                }
                // The outcome arrives later as an EmailLoginResult event.
                MobileAPI.startEmailLogin(ctx, email, password);
            }
        });

        Button signUpButton = (Button) rootView.findViewById(R.id.signUp_SignUpButton);
        signUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh User on each click, so nothing from an earlier attempt carries over into
                // it.
                User user = new User();
                user.FirstName = _firstNameEditText.getText().toString().trim();
                user.LastName = _lastNameEditText.getText().toString().trim();
                user.Email = _emailEditText.getText().toString().trim();
                user.Password = _passwordEditText.getText().toString();
                // The login screen lets no one reach this screen before the terms box is ticked.
                user.TermsConditionsAccepted = true;
                // Checks the trimmed names and email but the untrimmed password, so a password
                // made only of spaces passes.
                if (user.FirstName.isEmpty() || user.LastName.isEmpty() || user.Email.isEmpty() || user.Password.isEmpty())
                {
                    LoginHelper.ShowAnErrorMessage(getActivity(), "Missing Information", "Please enter your first name, last name, email address and password.");
                    return;
                }

                // The invite code is asked for only once the server has said it needs one.
                String inviteCode = null;
                // The visibility of the invite-code layout is the only record that the server
                // asked for a code; while it is hidden, inviteCode stays null and MobileAPI sends
                // no InviteCode property.
                if (_inviteCodeLayout.getVisibility() == View.VISIBLE)
                {
                    inviteCode = _inviteCodeEditText.getText().toString().trim();
                    if (inviteCode.isEmpty())
                    {
                        LoginHelper.ShowAnErrorMessage(getActivity(), "Missing Information", "Please enter your invite code.");
                        return;
                    }
                }
                // The outcome arrives later as an EmailSignupResult event.
                MobileAPI.startEmailSignup(ctx, user, inviteCode);
            }
        });

        return rootView;
    }

    /**
     * Stores the token where LoginHelper.IsUserLoggedIn reads it, hands it to MobileAPI through
     * LoginHelper, then tells the host login is done.
     */
    private void loginComplete(String accessToken)
    {
        // Save the access token
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // apply updates the in-memory preferences immediately, so the IsUserLoggedIn call that
        // follows reads the new token.
        preferences.edit().putString("access_token", accessToken).apply();
        LoginHelper.IsUserLoggedIn(getActivity());

        // Finished
        _listener.onFragmentClose();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails at attach time when the host cannot be told that login finished.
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
        // LoginFragment is stopped and unregistered while this screen is shown, so this fragment
        // receives its own results.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        // Unregistering before super.onStop means results arriving after this point are not
        // delivered to this fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEmailLoginCompleted(EmailLoginResult result)
    {
        // MobileAPI sets Status, and it has this value only for a 2xx answer from the server.
        if ("com.pelvalia.commlib.SUCCESS".equals(result.Status))
        {
            loginComplete(result.LocalToken2.AccessToken);
        }
        else
        {
            LoginHelper.ShowAnErrorMessage(getActivity(), "Login Unsuccessful", "Email address was not found or password was incorrect.");
        }
    }

    @Subscribe
    public void onEmailSignupCompleted(EmailSignupResult result)
    {
        if ("com.pelvalia.commlib.SUCCESS".equals(result.Status))
        {
            // The names are stored from the user the server returned, before loginComplete closes
            // the fragment.
            LoginHelper.StoreUserNames(getActivity(), result.User);
            loginComplete(result.LocalToken2.AccessToken);
        }
        else if (result.InviteCodeResult != null && result.InviteCodeResult.RetryWithInviteCode)
        {
            // Show why a code is needed and let the user sign up again with one.
            _inviteCodeErrorTextView.setText(result.InviteCodeResult.InviteCodeError);
            // This fragment never hides the layout again once it is shown, so every later sign-up
            // attempt must include a code.
            _inviteCodeLayout.setVisibility(View.VISIBLE);
            _inviteCodeEditText.requestFocus();
        }
        else
        {
            // Reached for any failure without an invite-code retry, including network errors,
            // which MobileAPI also reports as FAILURE.
            LoginHelper.ShowAnErrorMessage(getActivity(), "Sign Up Unsuccessful", "Unable to create an account with this email address.");
        }
    }
}
