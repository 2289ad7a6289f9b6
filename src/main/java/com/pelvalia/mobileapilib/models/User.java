/*
 * Profile record with contact data, a nested UserLocation address, consent flags, a password and a
 * birth date split into three int fields, which are 0 when unset.
 */
package com.pelvalia.mobileapilib.models;

public class User {
    public String FirstName;
    public String LastName;
    public String Email;
    public String PhoneNumber;
    public UserLocation Address;
    public boolean CommunicationsOptIn;
    public boolean PartnerCommunicationsOptIn;
    public boolean TermsConditionsAccepted;
    public String Password;
    public int BirthMonth;
    public int BirthDay;
    public int BirthYear;
    public String Gender;
    public boolean HasCompletedRegistration;
}
