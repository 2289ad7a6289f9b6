/*
 * Has the same fields as RegistrationResult, plus a new-user flag and the User record.
 */
package com.pelvalia.mobileapilib.models;

public class TokenExchangeResult {
    public String Status;
    public PelvaliaToken LocalToken2;
    public boolean IsNewUser;
    public InviteCodeResult InviteCodeResult;
    public User User;
}
