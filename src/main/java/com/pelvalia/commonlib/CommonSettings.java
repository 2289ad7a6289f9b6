/*
 * Holds the preference key names for the user's first name, last name and ghost flag, plus static
 * name fields that start empty.
 */
package com.pelvalia.commonlib;

public class CommonSettings
{
    public static String userFirstNamePref = "userFirstName";
    public static String userLastNamePref = "userLastName";
    public static String ghostUserPref = "ghostUser";
    public static String userFirstName = "";
    public static String userLastName = "";
}
