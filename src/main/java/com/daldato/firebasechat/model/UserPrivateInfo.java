/*
 * One entry of a user's one-to-one chat list as kept in the Firebase Realtime Database, holding
 * the private chat id, the other user and their uid, the unread count, and the last message and
 * its time. Firebase fills it through the empty constructor and the setters.
 */
package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class UserPrivateInfo {

    private String privateId;
    private String chatWithUid;
    private UserTable chatWith;
    /**
     * Starts at 0 when it is never set or when the constructor used does not take it.
     */
    private int unreadCount;
    private String lastMessage;
    private String time;

    public UserPrivateInfo() {
        // Default constructor required for calls to DataSnapshot.getValue(UserPrivateInfo.class)
    }

    public UserPrivateInfo(String privateId) {
        this.privateId = privateId;
    }

    public UserPrivateInfo(String privateId, UserTable chatWith, int unreadCount) {
        this.privateId = privateId;
        this.chatWith = chatWith;
        this.unreadCount = unreadCount;
        // chatWith must not be null here, or getUId throws a NullPointerException. The uid is
        // copied only once, so a later setChatWith does not change chatWithUid.
        chatWithUid = chatWith.getUId();
    }

    public UserTable getChatWith() {
        return chatWith;
    }

    public String getChatWithUid() {
        return chatWithUid;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getPrivateId() {
        return privateId;
    }

    public String getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setChatWith(UserTable chatWith) {
        this.chatWith = chatWith;
    }

    public void setChatWithUid(String chatWithUid) {
        this.chatWithUid = chatWithUid;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
