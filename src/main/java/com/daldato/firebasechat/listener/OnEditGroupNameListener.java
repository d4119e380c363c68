/*
 * Receives a new group name from an edit step, or notice that it was cancelled.
 */
package com.daldato.firebasechat.listener;

public interface OnEditGroupNameListener {
    void onChangeGroupName(String name);

    void onCancelClickEvent();
}
