package com.pelvalia.loginlib;

import android.content.Context;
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
     * Static helper only; no instances.
     */
    private LoginHelper()
    {

    }

    // Is the user logged in?
    public static boolean IsUserLoggedIn(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString("access_token", null);
        MobileAPI.setTokenValue(value);
        return value != null;
    }

    // Log out
    public static void LogOut(Context context)
    {
        // Clears both the stored token and the token held in MobileAPI.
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
        if (user.FirstName != null)
            editor.putString(CommonSettings.userFirstNamePref, user.FirstName);
        if (user.LastName != null)
            editor.putString(CommonSettings.userLastNamePref, user.LastName);
        editor.apply();
    }
}
