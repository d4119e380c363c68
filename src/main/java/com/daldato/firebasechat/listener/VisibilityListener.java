/*
 * Receives whether something should now be visible or hidden.
 */
package com.daldato.firebasechat.listener;

public interface VisibilityListener {
    void setVibility(boolean visible);
}
