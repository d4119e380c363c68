/*
 * Chat-group record read from and written to the Firebase Realtime Database, carrying the group's
 * name, photo, members, message history and typing state as plain bean properties. Firebase fills
 * it through the no-argument constructor and the setters, while the two other constructors build a
 * new group in code. Alongside the stored data it keeps a ValueEventListener and a
 * DatabaseReference, so a caller can hold a live listener next to the group it watches.
 */
package com.daldato.firebasechat.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Keys in a snapshot that have no matching property are skipped instead of producing mapper
 * warnings.
 */
@IgnoreExtraProperties
public class GroupModel {

    private String name;
    private String photoUrl;
    /**
     * Set only through setKey, because neither constructor fills it.
     */
    private String key;
    /**
     * membersList and members are separate maps of users. The constructors fill at most
     * membersList, and nothing here keeps the two in step.
     */
    private HashMap<String, UserTable> membersList;
    private HashMap<String, MessageModel> chat;
    private String timeStamp;
    private String createdTime;
    private HashMap<String, UserTable> members;
    private HashMap<String, String> typing;
    /**
     * Kept as a String rather than a number, so callers must parse it themselves.
     */
    private String unreadCount;


    private ValueEventListener listener;
    private DatabaseReference reference;

    public GroupModel() {
        /**
         * Default constructor required for calls to
         * DataSnapshot.getValue(GroupModel.class)
         */
    }

    public GroupModel(String photoUrl, String name, HashMap<String, MessageModel> chat, String timeStamp) {
        this.photoUrl = photoUrl;
        this.name = name;
        this.chat = chat;
        this.timeStamp = timeStamp;
        // createdTime starts equal to timeStamp: a group made here at time T has both fields at T
        // until timeStamp is later changed.
        this.createdTime = timeStamp;
    }

    public GroupModel(String photoUrl, String name, HashMap<String, UserTable> membersList, HashMap<String,
            MessageModel> chat, String timeStamp) {
        this.photoUrl = photoUrl;
        this.name = name;
        this.membersList = membersList;
        this.chat = chat;
        // Unlike the four-argument constructor, this one leaves createdTime null.
        this.timeStamp = timeStamp;
    }


    public HashMap<String, MessageModel> getChat() {
        return chat;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getKey() {
        return key;
    }

    public ValueEventListener getListener() {
        return listener;
    }

    public HashMap<String, UserTable> getMembers() {
        return members;
    }

    public HashMap<String, UserTable> getMembersList() {
        return membersList;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public DatabaseReference getReference() {
        return reference;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public HashMap<String, String> getTyping() {
        return typing;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setChat(HashMap<String, MessageModel> chat) {
        this.chat = chat;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListener(ValueEventListener listener) {
        this.listener = listener;
    }

    public void setMembers(HashMap<String, UserTable> members) {
        this.members = members;
    }

    public void setMembersList(HashMap<String, UserTable> membersList) {
        this.membersList = membersList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setReference(DatabaseReference reference) {
        this.reference = reference;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTyping(HashMap<String, String> typing) {
        this.typing = typing;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Private wrapper around a single UserTable, which only this class can create.
     */
    private class MemberList {
        private UserTable user;

        public MemberList() {
        }

        public UserTable getUser() {
            return user;
        }

        public void setUser(UserTable user) {
            this.user = user;
        }
    }
}
