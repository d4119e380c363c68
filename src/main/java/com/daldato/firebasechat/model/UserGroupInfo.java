package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A group as one user sees it: its id, unread count, last message and time. In the database a
 * user's groupInfo node is a map of these entries, hence the ignored extra properties.
 */
@IgnoreExtraProperties
public class UserGroupInfo {

    private String groupId;
    private int unreadCount;
    private String lastMessage;
    private String time;

    public UserGroupInfo() {
        // Default constructor required for calls to DataSnapshot.getValue(UserGroupInfo.class)
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
