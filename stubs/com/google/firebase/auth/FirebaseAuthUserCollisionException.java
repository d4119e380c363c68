// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException, which the app only catches.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
}
