/*
 * Single chat message as stored in the Firebase Realtime Database, holding the sender, text, type,
 * time and read list, plus optional contact, location and file payloads. Firebase builds it
 * through the empty constructor and the setters, while the five-argument constructor creates a
 * message in code. Nothing here ties messageType to which payload is set, so readers must
 * null-check the payload fields themselves.
 */
package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.List;

@IgnoreExtraProperties
public class MessageModel {

    /**
     * Neither constructor sets this; only setId fills it.
     */
    private String id;
    private String message;
    private String timeStamp;
    private String messageType;
    /**
     * The list passed to the constructor or setter is kept as the same object, so later changes
     * the caller makes to it show up here.
     */
    private List<String> readStatus;
    private ContactModel contactModel;
    private MapModel mapModel;
    private UserTable userModel;
    private FileModel file;

    public MessageModel() {
        // Default constructor required for calls to DataSnapshot.getValue(MessageModel.class)

    }

    /**
     * Leaves id and the three payload fields null, so a message made here has only sender, text,
     * type, time and read list.
     */
    public MessageModel(UserTable user, String message, String messageType, String timeStamp, List<String> readStatus) {
        this.userModel = user;
        this.message = message;
        this.messageType = messageType;
        this.timeStamp = timeStamp;
        this.readStatus = readStatus;
    }

    public ContactModel getContactModel() {
        return contactModel;
    }

    public FileModel getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public MapModel getMapModel() {
        return mapModel;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public List<String> getReadStatus() {
        return readStatus;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public UserTable getUserModel() {
        return userModel;
    }

    public void setContactModel(ContactModel contactModel) {
        this.contactModel = contactModel;
    }

    public void setFile(FileModel file) {
        this.file = file;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMapModel(MapModel mapModel) {
        this.mapModel = mapModel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setReadStatus(List<String> readStatus) {
        this.readStatus = readStatus;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserModel(UserTable userModel) {
        this.userModel = userModel;
    }
}
