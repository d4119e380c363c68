package com.daldato.firebasechat.model.greendao;

/**
 * Entity of the MATES table (see MatesDao): one row per mate, keyed by uId.
 */
public class Mates {

    private String uId;
    private String email;
    private String name;
    private String photoUrl;
    private String deviceToken;

    public Mates(String uId, String email, String name, String photoUrl, String deviceToken) {
        this.uId = uId;
        this.email = email;
        this.name = name;
        this.photoUrl = photoUrl;
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUId() {
        return uId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }
}
