/*
 * Static helpers built around the "access_token" entry in the default shared preferences.
 * IsUserLoggedIn reads that entry and passes it to MobileAPI, and LogOut removes it and clears
 * MobileAPI's token. StoreUserNames saves the user's names under the keys in CommonSettings.
 * ShowAnErrorMessage shows a dialog with an OK button on the UI thread.
 */
package com.pelvalia.loginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvalia.commonlib.CommonSettings;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.mobileapilib.models.User;

/**
 * Helper methods for logging in and out of the application.
 */
public final class LoginHelper
{
    /**
     * The private constructor means the class cannot be instantiated; all members are static.
     */
    private LoginHelper()
    {

    }

    // Is the user logged in?
    public static boolean IsUserLoggedIn(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString("access_token", null);
        // Also a side effect: MobileAPI is given the stored token, or null if there is none, every
        // time this check runs.
        MobileAPI.setTokenValue(value);
        return value != null;
    }

    // Log out
    public static void LogOut(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().remove("access_token").apply();
        MobileAPI.setTokenValue(null);
    }

    // Keep the names that the profile screen and the menu's welcome tile show
    public static void StoreUserNames(Context context, User user)
    {
        if (user == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null name is skipped, so any value already stored under that key stays as it was.
        if (user.FirstName != null)
            editor.putString(CommonSettings.userFirstNamePref, user.FirstName);
        if (user.LastName != null)
            editor.putString(CommonSettings.userLastNamePref, user.LastName);
        editor.apply();
    }

    // Show an error message on the UI thread
    public static void ShowAnErrorMessage(final Activity activity, final String title, final String message)
    {
        // Posting to the UI thread lets callers on any thread, such as EventBus subscribers, show
        // the dialog.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);

                alert.setTitle(title);
                alert.setMessage(message);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // The OK button just closes the dialog; it has no other effect.
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
    }
}
