/*
 * Registration response: status, token and invite code outcome, extended by EmailSignupResult.
 */
package com.pelvalia.mobileapilib.models;

public class RegistrationResult {
    public String Status;
    public PelvaliaToken LocalToken2;
    public InviteCodeResult InviteCodeResult;
}
