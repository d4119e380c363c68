// Stand-in for Firebase Auth's AuthCredential: the Google account read from the id token, whose
// fields are named as in the token's JSON.
package com.google.firebase.auth;

public class AuthCredential {

    String email;
    String displayName;
    String photoUrl;
}
