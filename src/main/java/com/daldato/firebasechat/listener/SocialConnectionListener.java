/*
 * Reports a Google sign-in account on success, the exception on failure, or a cancel by the user.
 */
package com.daldato.firebasechat.listener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface SocialConnectionListener {
    void onSuccessGoogle(GoogleSignInAccount account);

    void onFailure(Exception e);

    void onCancel();
}
