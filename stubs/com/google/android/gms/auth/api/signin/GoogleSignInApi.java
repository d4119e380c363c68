// Stand-in for Google sign-in's GoogleSignInApi. The sign-in intent is answered by whoever plays
// the account chooser (a test, or a person): the result Intent carries the chosen account in the
// extras EXTRA_EMAIL, EXTRA_DISPLAY_NAME and EXTRA_PHOTO_URL. A result without an email is a
// failed or cancelled sign-in. No account is built in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    /**
     * The client is ignored, while the real API builds the intent from the sign-in options the
     * client was given.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data != null ? data.getStringExtra(EXTRA_EMAIL) : null;
        if (email == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(email,
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_PHOTO_URL)));
    }

    /**
     * No session is kept on this side (every sign-in goes through the chooser), so there is
     * nothing to clear.
     */
    public void signOut(GoogleApiClient client) {
    }
}
