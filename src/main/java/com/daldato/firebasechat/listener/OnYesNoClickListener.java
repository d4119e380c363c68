/*
 * Receives which of two answers, yes or no, the user clicked.
 */
package com.daldato.firebasechat.listener;

public interface OnYesNoClickListener {
    void onYesClickEvent();

    void onNoClickEvent();
}
