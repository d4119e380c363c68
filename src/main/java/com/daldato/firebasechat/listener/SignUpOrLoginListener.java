package com.daldato.firebasechat.listener;

/**
 * The three callbacks take no arguments, so implementers cannot learn the cause of onInComplete.
 */
public interface SignUpOrLoginListener {
    void logIn();

    void signUp();

    void onInComplete();
}
