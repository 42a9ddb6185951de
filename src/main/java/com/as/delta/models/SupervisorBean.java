/*
 * Carries the supervisor's name, phone number, referral code and profile image path as text, each
 * with a getter and setter and no checks.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * The supervisor of the logged-in ASHA.
 */
public class SupervisorBean implements Serializable {

    String FirstName;
    String LastName;
    String PhoneNumber;
    String ReferralCode;
    String ProfileImagePath;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getReferralCode() {
        return ReferralCode;
    }

    public void setReferralCode(String referralCode) {
        this.ReferralCode = referralCode;
    }

    /**
     * The image path is kept as given and nothing here joins it to a base URL, so callers that
     * build an image address must add that part themselves.
     */
    public String getProfileImagePath() {
        return ProfileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.ProfileImagePath = profileImagePath;
    }
}
