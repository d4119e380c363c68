/*
 * Request body for a Firebase Cloud Messaging legacy HTTP send, written by Gson. It addresses
 * either one device token or an array of tokens and carries a Notification payload and an integer
 * priority that stays 0 until set.
 */
package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties
public class ServerRequest {

    /**
     * Gson writes these two fields under the keys registration_ids and to, not under their field
     * names.
     */
    @SerializedName("registration_ids")
    private String[] groupDeviceTokens;

    @SerializedName("to")
    private String deviceToken;

    /**
     * Serialized under the field name data, even though its accessors are named getNotification
     * and setNotification.
     */
    private Notification data;

    private int priority;

    public String getDeviceToken() {
        return deviceToken;
    }

    public String[] getGroupDeviceTokens() {
        return groupDeviceTokens;
    }

    public Notification getNotification() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setGroupDeviceTokens(String[] groupDeviceTokens) {
        this.groupDeviceTokens = groupDeviceTokens;
    }

    public void setNotification(Notification data) {
        this.data = data;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
