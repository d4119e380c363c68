/*
 * Holds the display data for one chat-list row as plain fields with matching getters and setters.
 * Nothing is validated, derived or copied, so each getter returns exactly what its setter last
 * stored, and unset fields stay null, 0 or false. A row can carry both a group's UserGroupInfo and
 * the other user's UserTable, and nothing here ties either of them to chatType.
 */
package com.daldato.firebasechat.ui.adapter;

import com.daldato.firebasechat.model.UserGroupInfo;
import com.daldato.firebasechat.model.UserTable;

public class ChatsRowModel {
    /**
     * time and timeStamp are separate strings and neither is computed from the other, so a caller
     * that changes one must set the other itself.
     */
    private String chatId, chatWithUid, lastMessage, timeStamp, time, name, photoUrl, chatType, adminId;
    /**
     * A plain int with no lower bound: setUnreadCount stores negative values as given.
     */
    private int unreadCount;
    private UserGroupInfo groupInfo;
    private UserTable chatWith;
    private boolean isMute;

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public UserGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(UserGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public UserTable getChatWith() {
        return chatWith;
    }

    public void setChatWith(UserTable chatWith) {
        this.chatWith = chatWith;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getChatWithUid() {
        return chatWithUid;
    }

    public void setChatWithUid(String chatWithUid) {
        this.chatWithUid = chatWithUid;
    }
}
