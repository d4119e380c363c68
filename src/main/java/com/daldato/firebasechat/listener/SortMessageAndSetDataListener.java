package com.daldato.firebasechat.listener;

public interface SortMessageAndSetDataListener {
    /**
     * Receives the number of unread messages and the text of the latest message.
     */
    void setData(int unreadCount, String lastMessage);
}
