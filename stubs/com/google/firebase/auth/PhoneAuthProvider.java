// Stand-in for Firebase Auth's PhoneAuthProvider (com.google.firebase:firebase-auth), which no registry
// here serves. No SMS is sent: verifyPhoneNumber reports the code as sent, on the main looper, with a
// new verification id. The code that sign-in accepts is the setting stub.otp (see FirebaseAuth).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.UUID;

public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String verificationId = UUID.randomUUID().toString();
        ForceResendingToken token = new ForceResendingToken();
        new Handler(Looper.getMainLooper()).post(() -> options.callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(smsCode);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
