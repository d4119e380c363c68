// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: signInWithCredential fails
// with it when the Google id token cannot be read.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
