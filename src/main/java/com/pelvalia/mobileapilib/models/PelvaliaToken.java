/*
 * Token record; ExpiresIn is a nullable Double, while Issued and Expires stay strings.
 */
package com.pelvalia.mobileapilib.models;

public class PelvaliaToken {
    public String AccessToken;
    public String TokenType;
    public Double ExpiresIn;
    public String UserName;
    public String Issued;
    public String Expires;
}
