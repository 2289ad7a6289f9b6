/*
 * Postal address record with two street lines, city, state and zip.
 */
package com.pelvalia.mobileapilib.models;

public class UserLocation {
    public String StreetAddress1;
    public String StreetAddress2;
    public String City;
    public String State;
    public String Zip;
}
