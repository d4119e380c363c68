/*
 * Two callbacks without arguments: one for completion and one for a toggle.
 */
package com.daldato.firebasechat.listener;

public interface OnCreateListener {
    void complete();

    void toggle();
}
