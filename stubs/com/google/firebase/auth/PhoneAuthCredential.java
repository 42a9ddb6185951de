// Stand-in for Firebase Auth's PhoneAuthCredential (com.google.firebase:firebase-auth), which no
// registry here serves: the SMS code entered for a verification.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
