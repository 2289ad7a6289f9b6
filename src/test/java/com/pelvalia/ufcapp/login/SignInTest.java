/*
 * Walks a fresh HomeActivity through the signed-out flows against a server that TestSupport
 * starts. The flows are splash to login, the terms checkbox and its link, email sign-up and
 * sign-in, an invite-code sign-up, Twitter registration, and sign-out. Small helpers tap a view
 * and idle the looper, type into a field, test for a visible fragment of a class, and read the
 * latest dialog's title only while it shows. Steps that wait for a server reply use waitFor or
 * waitShown, which repeat a check, instead of a single idle.
 */
package com.pelvalia.ufcapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalia.loginlib.LoginFragment;
import com.pelvalia.loginlib.RegistrationFragment;
import com.pelvalia.loginlib.SignUpFragment;
import com.pelvalia.loginlib.SplashScreenFragment;
import com.pelvalia.loginlib.WebViewFragment;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.ProfileFragment;
import com.pelvalia.ufcapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

/** Splash, login screen, email and Twitter sign-in, registration and log out (J2-J7, J10). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    static HomeActivity start() {
        TestSupport.startServer();
        // startServer runs before the activity is built, so the activity's first requests can
        // reach it.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void tap(HomeActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(HomeActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean shown(HomeActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if it is an instance of cls, including a subclass, and
            // isVisible. A fragment that is added but hidden, or has no attached view, does not
            // count.
            if (cls.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    static void waitShown(HomeActivity a, Class<? extends Fragment> cls) {
        TestSupport.waitFor(() -> shown(a, cls));
    }

    /** From the splash to the login screen with the terms accepted. */
    static void openLogin(HomeActivity a) {
        tap(a, R.id.splashScreen_LoginButton);
        tap(a, R.id.termsOfUseCheckBox);
    }

    static String alertTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog was shown or the latest one was dismissed, so a check cannot
        // match the title of an old dialog.
        return d == null || !d.isShowing() ? null : shadowOf(d).getTitle().toString();
    }

    static SharedPreferences prefs(HomeActivity a) {
        return PreferenceManager.getDefaultSharedPreferences(a);
    }

    @Test
    public void splashOpensLoginWhereTermsGateTheButtonsAndTermsLinkOpensTheWebView() {
        HomeActivity a = start();
        assertTrue(shown(a, SplashScreenFragment.class));
        tap(a, R.id.splashScreen_LoginButton);
        assertTrue(shown(a, LoginFragment.class));

        View notifier = a.findViewById(R.id.login_TermsNotifier);
        assertEquals(View.VISIBLE, notifier.getVisibility());
        notifier.performClick();
        ShadowLooper.idleMainLooper();
        // While the terms are unchecked, tapping the notifier opens the terms dialog. The dialog
        // is dismissed before the checkbox is ticked, and ticking hides the notifier.
        assertEquals("Terms and Conditions", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(a, R.id.termsOfUseCheckBox);
        assertEquals(View.GONE, notifier.getVisibility());

        TextView terms = (TextView) a.findViewById(R.id.termsOfUseTextView);
        // Clicks the first clickable span found in characters 11 to 23 of the terms text, as a tap
        // on that link would, and expects the WebView fragment to load the terms page.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(11, 23, ClickableSpan.class);
        links[0].onClick(terms);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a, WebViewFragment.class));
        WebView web = (WebView) a.findViewById(R.id.login_WebView);
        assertEquals("http://www.league.example/termsOfUse", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emailSignUpThenSignInReachHomeAndAWrongPasswordIsRefused() {
        HomeActivity a = start();
        openLogin(a);
        tap(a, R.id.emailLoginButton);
        assertTrue(shown(a, SignUpFragment.class));

        // Empty fields are refused before anything is sent.
        tap(a, R.id.signUp_SignUpButton);
        // With every field empty, sign-up is refused with a Missing Information alert.
        assertEquals("Missing Information", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The random UUID gives each run an address that has not been registered before.
        String email = "kim." + UUID.randomUUID() + "@fans.example";
        type(a, R.id.signUp_FirstNameEditText, "Kim");
        type(a, R.id.signUp_LastNameEditText, "Park");
        type(a, R.id.signUp_EmailEditText, email);
        type(a, R.id.signUp_PasswordEditText, "Octagon-1");
        tap(a, R.id.signUp_SignUpButton);
        // Sign-up ends on ProfileFragment and stores the names in default shared preferences.
        waitShown(a, ProfileFragment.class);
        assertEquals("Kim", prefs(a).getString("userFirstName", null));
        assertEquals("Park", prefs(a).getString("userLastName", null));

        tap(a, R.id.signoutButton);
        openLogin(a);
        tap(a, R.id.emailLoginButton);
        type(a, R.id.signUp_EmailEditText, email);
        type(a, R.id.signUp_PasswordEditText, "wrong");
        tap(a, R.id.signUp_SignInButton);
        TestSupport.waitFor(() -> "Login Unsuccessful".equals(alertTitle()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A wrong password leaves no access_token. This also requires that the sign-out before it
        // left none behind.
        assertNull(prefs(a).getString("access_token", null));

        type(a, R.id.signUp_PasswordEditText, "Octagon-1");
        tap(a, R.id.signUp_SignInButton);
        waitShown(a, ProfileFragment.class);
        assertNotNull(prefs(a).getString("access_token", null));
    }

    @Test
    public void signUpAskedForAnInviteCodeSucceedsWithIt() {
        // The property supplies the invite code for this test. The finally block clears it so it
        // does not carry into later tests in the same JVM.
        System.setProperty("com.pelvalia.stubs.inviteCode", "FANWEEK");
        try {
            HomeActivity a = start();
            openLogin(a);
            tap(a, R.id.emailLoginButton);
            type(a, R.id.signUp_FirstNameEditText, "Lu");
            type(a, R.id.signUp_LastNameEditText, "Chen");
            type(a, R.id.signUp_EmailEditText, "lu." + UUID.randomUUID() + "@fans.example");
            type(a, R.id.signUp_PasswordEditText, "Octagon-2");
            tap(a, R.id.signUp_SignUpButton);
            // The first attempt, sent without a code, must reveal the invite-code field and its
            // error. The second tap sends the same form with the code filled in.
            TestSupport.waitFor(() -> a.findViewById(R.id.signUp_InviteCodeLayout).getVisibility() == View.VISIBLE);
            assertEquals("An invite code is required to sign up.",
                    ((TextView) a.findViewById(R.id.signUp_InviteCodeErrorTextView)).getText().toString());

            type(a, R.id.signUp_InviteCodeEditText, "FANWEEK");
            tap(a, R.id.signUp_SignUpButton);
            waitShown(a, ProfileFragment.class);
        } finally {
            System.clearProperty("com.pelvalia.stubs.inviteCode");
        }
    }

    @Test
    public void twitterNewUserRegistersThenAsKnownUserGoesStraightHome() {
        HomeActivity a = start();
        openLogin(a);
        tap(a, R.id.twitterLoginButton);
        // A new Twitter user is sent to the registration form rather than home.
        waitShown(a, RegistrationFragment.class);

        type(a, R.id.registration_FirstNameEditText, "Sam");
        type(a, R.id.registration_LastNameEditText, "Ortiz");
        type(a, R.id.registration_EmailEditText, "sam." + UUID.randomUUID() + "@fans.example");
        tap(a, R.id.registration_SubmitButton);
        // Submitting before the registration terms box is ticked brings up the terms dialog
        // instead of registering.
        assertEquals("Terms and Conditions", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(a, R.id.registration_TermsCheckBox);
        tap(a, R.id.registration_SubmitButton);
        waitShown(a, ProfileFragment.class);
        assertEquals("Sam", prefs(a).getString("userFirstName", null));

        // The same Twitter account again: the exchange knows the user and goes straight home.
        tap(a, R.id.signoutButton);
        openLogin(a);
        tap(a, R.id.twitterLoginButton);
        waitShown(a, ProfileFragment.class);
        assertFalse(shown(a, RegistrationFragment.class));
    }

    @Test
    public void signOutReturnsToTheSplash() {
        // Signing in through TestSupport before start makes the activity open on ProfileFragment
        // with no login steps.
        TestSupport.signIn(org.robolectric.RuntimeEnvironment.getApplication(), "Ann", "Lee");
        HomeActivity a = start();
        assertTrue(shown(a, ProfileFragment.class));
        tap(a, R.id.signoutButton);
        assertTrue(shown(a, SplashScreenFragment.class));
        assertFalse(shown(a, ProfileFragment.class));
        assertNull(prefs(a).getString("access_token", null));
    }
}
