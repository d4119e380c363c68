package com.daldato.firebasechat.listener;

/**
 * Failure comes as a message string, not an exception, so stack traces are not available.
 */
public interface SuccessFailureListener {
    void onSuccess();

    void onFailure(String excMessage);
}
