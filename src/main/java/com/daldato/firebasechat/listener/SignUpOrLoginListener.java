/*
 * Signals a choice of logging in or signing up, or that the step did not complete.
 */
package com.daldato.firebasechat.listener;

public interface SignUpOrLoginListener {
    void logIn();

    void signUp();

    void onInComplete();
}
