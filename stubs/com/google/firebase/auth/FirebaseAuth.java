// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth), which no registry here
// serves. Phone sign-in succeeds only when the credential's code equals the setting stub.otp (Java
// system property, default "123456"); otherwise the task fails with a FirebaseException. Listeners
// added without an executor run on the main thread, as play-services-tasks does.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (System.getProperty("stub.otp", "123456").equals(credential.getSmsCode())) {
            return Tasks.forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid."));
    }
}
