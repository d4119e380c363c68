// Stand-in for Firebase Auth's GoogleAuthProvider. The id token that the Google sign-in stand-in
// gives is the JSON of an object with the String fields email, displayName and photoUrl.
package com.google.firebase.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GoogleAuthProvider {

    /**
     * Reads the account from idToken; a token that cannot be read gives a credential without email,
     * which signInWithCredential refuses.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        try {
            // accessToken is ignored, though the real provider can sign in with it alone.
            AuthCredential credential = new Gson().fromJson(idToken, AuthCredential.class);
            if (credential != null) {
                return credential;
            }
        } catch (JsonParseException e) {
            // Not the agreed JSON: left without email.
        }
        return new AuthCredential();
    }
}
