/*
 * Receives a Firebase sign-in task when it completes, or the exception when it does not.
 */
package com.daldato.firebasechat.listener;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public interface CompleteListener {
    void onComplete(Task<AuthResult> response);
    void onInComplete(Exception e);
}
