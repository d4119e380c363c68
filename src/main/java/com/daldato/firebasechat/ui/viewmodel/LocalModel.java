/*
 * Carries a chat key, a user id, a name and an array of device tokens, set once through the
 * constructor and read back through getters.
 */
package com.daldato.firebasechat.ui.viewmodel;

public class LocalModel {
    private String chatKey, uId, name;
    private String[] deviceTokens;

    /**
     * Arguments come in the order chatKey, uId, deviceTokens, name, which differs from the field
     * order, so callers must match it.
     */
    public LocalModel(String chatKey,String uId,String[] deviceTokens,String name) {
        this.chatKey = chatKey;
        this.uId = uId;
        this.deviceTokens = deviceTokens;
        this.name=name;
    }

    public String getChatKey() {
        return chatKey;
    }

    public String[] getDeviceTokens() {
        return deviceTokens;
    }

    public String getName() {
        return name;
    }

    public String getuId() {
        return uId;
    }
}
