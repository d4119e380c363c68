package com.daldato.firebasechat.listener;

/**
 * Two callbacks with no arguments; any state they need must come from the implementer.
 */
public interface OnCreateListener {
    void complete();

    void toggle();
}
