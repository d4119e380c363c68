package com.daldato.firebasechat.listener;

public interface VisibilityListener {
    /**
     * The method name's spelling is part of the contract; renaming it breaks every implementer.
     */
    void setVibility(boolean visible);
}
