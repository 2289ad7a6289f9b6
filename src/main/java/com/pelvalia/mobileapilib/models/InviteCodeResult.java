/*
 * Invite code outcome: an error message and whether to retry with a code.
 */
package com.pelvalia.mobileapilib.models;

public class InviteCodeResult {
    public String InviteCodeError;
    public boolean RetryWithInviteCode;
}
