/*
 * Holds the payload of one chat event as a mutable bean with only the default constructor. A
 * sender fills just the fields its operation needs through the setters, and a receiver reads them
 * back through the getters. The generic data field carries an operation-specific value of type T.
 * The other fields carry a position, error and request codes, keys, members, the last message,
 * media and a chat row model to update. No field is checked or derived; each getter returns
 * exactly what its setter last stored.
 */
package com.daldato.firebasechat.events;

import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.utils.Enum;

import java.util.List;

/**
 * Carries one chat event's payload.
 */
public class Eventdata<T> {
    /**
     * None of these int fields is initialised, so any that is not set reads as 0; a position or
     * index of 0 looks the same as one never set.
     */
    private int position, errorCode, reqCode, lastMessageIndex, increaseCountPosition;
    /**
     * Both flags start false; the explicit initializer on isIncrease has the same effect as the
     * default.
     */
    private boolean hasError, isIncrease = false;
    /**
     * Reference fields, including these keys, stay null until their setter is called, since no
     * constructor fills them.
     */
    private String key, updateItemKey;
    private T data;
    private Enum.CHAT_OPERATION operation;
    private List<UserTable> members;
    private MessageModel lastMessage;
    private List<MessageModel> media;
    private ChatsRowModel updateModel;

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getIncreaseCountPosition() {
        return increaseCountPosition;
    }

    public String getKey() {
        return key;
    }

    public MessageModel getLastMessage() {
        return lastMessage;
    }

    public int getLastMessageIndex() {
        return lastMessageIndex;
    }

    public List<MessageModel> getMedia() {
        return media;
    }

    public List<UserTable> getMembers() {
        return members;
    }

    public Enum.CHAT_OPERATION getOperation() {
        return operation;
    }

    public int getPosition() {
        return position;
    }

    public int getReqCode() {
        return reqCode;
    }

    public String getUpdateItemKey() {
        return updateItemKey;
    }

    public ChatsRowModel getUpdateModel() {
        return updateModel;
    }

    public boolean hasError() {
        return hasError;
    }

    public boolean isIncrease() {
        return isIncrease;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setIncrease(boolean increase) {
        isIncrease = increase;
    }

    public void setIncreaseCountPosition(int increaseCountPosition) {
        this.increaseCountPosition = increaseCountPosition;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastMessage(MessageModel lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageIndex(int lastMessageIndex) {
        this.lastMessageIndex = lastMessageIndex;
    }

    public void setMedia(List<MessageModel> media) {
        this.media = media;
    }

    public void setMembers(List<UserTable> members) {
        this.members = members;
    }

    public void setOperation(Enum.CHAT_OPERATION operation) {
        this.operation = operation;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public void setUpdateItemKey(String updateItemKey) {
        this.updateItemKey = updateItemKey;
    }

    public void setUpdateModel(ChatsRowModel updateModel) {
        this.updateModel = updateModel;
    }
}
