/*
 * Reports an inserted user with whether it has a last message, or the exception on failure.
 */
package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.model.UserTable;

public interface OnUserInsertListener {
    void onComplete(UserTable receiverUserModel, boolean hasLastMessage);

    void onInComplete(Exception e);
}
