/*
 * Login response holding a status string and a token record.
 */
package com.pelvalia.mobileapilib.models;

public class EmailLoginResult {
    public String Status;
    public PelvaliaToken LocalToken2;
}
