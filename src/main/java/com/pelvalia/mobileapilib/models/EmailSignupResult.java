/*
 * Registration result that also carries the User record for the signup.
 */
package com.pelvalia.mobileapilib.models;

public class EmailSignupResult extends RegistrationResult {
    public User User;
}
