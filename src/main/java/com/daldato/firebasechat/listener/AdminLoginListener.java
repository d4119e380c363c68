/*
 * Callback reporting whether an admin login succeeded or failed, with no result details.
 */
package com.daldato.firebasechat.listener;

public interface AdminLoginListener {

    void onSuccess();

    void onFailure();
}
