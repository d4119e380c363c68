package com.daldato.firebasechat.model;

import com.google.gson.Gson;

/**
 * The data part of an FCM message. MyFirebaseMessagingService reads it back under these exact
 * field names, each as a string: groupInfo is kept as the JSON text of [groupKey, title, admin],
 * and receiverUser as the Gson JSON of the sending user.
 */
public class Notification {

    private String title;
    private String body;
    private String type;
    private String receiverUser;
    private String groupInfo;

    public void setBody(String body) {
        this.body = body;
    }

    public void setGroupInfo(String[] groupInfo) {
        this.groupInfo = new Gson().toJson(groupInfo);
    }

    public void setReceiverUser(String receiverUser) {
        this.receiverUser = receiverUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
