// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException, which the app only catches.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
}
