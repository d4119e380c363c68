/*
 * Reports success, or failure with the exception's message as a string.
 */
package com.daldato.firebasechat.listener;

public interface SuccessFailureListener {
    void onSuccess();

    void onFailure(String excMessage);
}
