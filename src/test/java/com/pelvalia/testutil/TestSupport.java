package com.pelvalia.testutil;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvalia.commonlib.CommonSettings;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.mobileapilib.models.EmailSignupResult;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Shared test support: the mobile API stand-in, a signed-in user, and waiting on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the mobile API stand-in once per JVM on 127.0.0.1 and points MobileAPI at it, both
     * through initialize and through the property that overrides the base URL the app's own code
     * passes. The server is loaded by the system class loader, so every Robolectric sandbox shares
     * the one instance. Returns its base URL.
     */
    public static synchronized String startServer() {
        // System properties are JVM-wide, so the property both marks that the server is running
        // and carries its URL to every sandbox.
        String baseUrl = System.getProperty(MobileAPI.BASE_URL_PROPERTY);
        if (baseUrl == null) {
            try {
                // Loaded by the system class loader rather than the sandbox's, so every sandbox
                // sees one MobileApiServer class and its single instance.
                Class<?> server = Class.forName("com.pelvalia.stubs.MobileApiServer", true,
                        ClassLoader.getSystemClassLoader());
                baseUrl = (String) server.getMethod("start").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException("could not start the mobile API stand-in", e);
            }
            System.setProperty(MobileAPI.BASE_URL_PROPERTY, baseUrl);
        }
        // Runs on every call, not only the one that started the server, so MobileAPI is
        // initialized wherever this is called.
        MobileAPI.initialize(baseUrl, "YOUR_APP_ID", "YOUR_APP_SECRET");
        return baseUrl;
    }

    /**
     * Signs up a new user through the stand-in's sign-up endpoint and stores what a finished login
     * stores: the access token and the user's names. Returns the token.
     */
    public static String signIn(Context ctx, String first, String last) {
        String baseUrl = startServer();
        JsonObject user = new JsonObject();
        user.addProperty("FirstName", first);
        user.addProperty("LastName", last);
        // The random UUID makes every call sign up a distinct user, e.g.
        // "ann.lee.<uuid>@fans.example", although the names repeat.
        user.addProperty("Email", (first + "." + last + "." + UUID.randomUUID()).toLowerCase() + "@fans.example");
        user.addProperty("Password", "Fight-Week-2016");
        user.addProperty("TermsConditionsAccepted", true);
        user.addProperty("InviteCode", System.getProperty("com.pelvalia.stubs.inviteCode"));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "Account/EmailSignup").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("AppId", "YOUR_APP_ID");
            c.setRequestProperty("AppSecret", "YOUR_APP_SECRET");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(user.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request. Any status but 200 fails the test with that
            // status.
            if (c.getResponseCode() != 200) {
                throw new AssertionError("sign-up refused: HTTP " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The token is taken from the sign-up response's LocalToken2.
            String token = new Gson().fromJson(body.toString("UTF-8"), EmailSignupResult.class).LocalToken2.AccessToken;
            // commit writes synchronously, so the values are stored before an activity built next
            // reads them.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString("access_token", token)
                    .putString(CommonSettings.userFirstNamePref, first)
                    .putString(CommonSettings.userLastNamePref, last)
                    .commit();
            // The token is set on MobileAPI directly as well as stored, so calls made from here on
            // carry it.
            MobileAPI.setTokenValue(token);
            return token;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For up to 10 s, idles the main looper and sleeps 20 ms until cond holds; fails otherwise.
     */
    public static void waitFor(Callable<Boolean> cond) {
        // Counted in steps rather than by the clock: Robolectric may serve a paused fake clock.
        try {
            // 500 steps of 20 ms sleep make the 10 s, not counting the time spent idling.
            for (int step = 0; step < 500; step++) {
                ShadowLooper.idleMainLooper();
                // A null result counts as false.
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
                Thread.sleep(20);
            }
            // One last check after the final sleep, so work that finished during it still counts.
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(cond.call())) {
                return;
            }
        } catch (Exception e) {
            // An exception from cond ends the wait at once; it is not retried.
            throw new RuntimeException(e);
        }
        fail("condition not met within 10 s");
    }
}
