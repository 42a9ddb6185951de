// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth), which no registry here
// serves. The app only checks whether the sign-in task succeeded, so it carries nothing.
package com.google.firebase.auth;

public interface AuthResult {
}
