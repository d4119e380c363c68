// Stand-in for Google sign-in's GoogleSignInAccount. Its id token is the Gson JSON of the account
// (fields email, displayName, photoUrl), which the Firebase Auth stand-in signs in with.
package com.google.android.gms.auth.api.signin;

import com.google.gson.Gson;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String email, String displayName, String photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Never null here, while a real account has an id token only when requestIdToken was set.
     */
    public String getIdToken() {
        return new Gson().toJson(this);
    }
}
