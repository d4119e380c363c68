package com.daldato.firebasechat.listener;

public interface SortMessageAndSetDataListener {
    /**
     * Takes a position and a key and returns nothing; any result must flow through the
     * implementer.
     */
    void setData(int position, String key);
}
