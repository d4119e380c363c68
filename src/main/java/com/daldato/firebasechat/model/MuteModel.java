package com.daldato.firebasechat.model;

/**
 * One muted chat in the stored mute list. The Gson field must stay "key", or saved lists stop
 * parsing.
 */
public class MuteModel {

    private String key;

    public MuteModel() {
    }

    public MuteModel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
