/*
 * User record shared by the Firebase Realtime Database and the local greenDAO store, holding
 * profile, login and device-token fields as bean properties. Firebase fills it through the empty
 * constructor and the setters, and the three other constructors build partial users in code. toMap
 * produces a fixed map of profile and login fields, while toUsertable copies another user into
 * this one. toUsertable turns that user's token map into a JSON string and stores empty strings in
 * place of rejected values, so it never leaves the device token, token string or status message
 * null.
 */
package com.daldato.firebasechat.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.Gson;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class UserTable {

    private String name;
    private String photoUrl;
    private String email;
    private String uId;
    private String status;
    private String deviceToken;
    private String chatKey;
    private String timeStamp;
    /**
     * Token map as received. strDeviceTokens can hold the same data as JSON text, but it is filled
     * from this map only in toUsertable.
     */
    private Map<String, String> deviceTokens;
    private String strDeviceTokens;
    private String statusMessage;
    private String loginProvider;
    private String phoneNumber;
    private String password;
    private String providerPassword;
    /**
     * isAdmin and isSelected are strings rather than booleans, so callers compare text values.
     */
    private String isAdmin;
    private String key;

    /**
     * groupInfo, privateInfo and isSelected are neither part of toMap nor copied by toUsertable.
     */
    private UserGroupInfo groupInfo;
    private UserPrivateInfo privateInfo;
    private String isSelected;

    public UserTable() {
        // Default constructor required for calls to DataSnapshot.getValue(UserTable.class)
    }

    public UserTable(String name, String photoUrl, String uId, String email) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.uId = uId;
        this.email = email;
    }

    /**
     * Takes strDeviceTokens as ready JSON text alongside deviceToken, and leaves the deviceTokens
     * map null.
     */
    public UserTable(String uId, String email, String name, String photoUrl, String deviceToken, String strDeviceTokens, String statusMessage) {
        this.uId = uId;
        this.email = email;
        this.name = name;
        this.photoUrl = photoUrl;
        this.deviceToken = deviceToken;
        this.strDeviceTokens = strDeviceTokens;
        this.statusMessage = statusMessage;
    }

    /**
     * deviceToken comes before uId in this argument list. Name, email and the profile fields stay
     * null.
     */
    public UserTable(String deviceToken, String uId, Map<String, String> deviceTokens) {
        this.uId = uId;
        this.deviceToken = deviceToken;
        this.deviceTokens = deviceTokens;
    }

    public String getChatKey() {
        return chatKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public Map<String, String> getDeviceTokens() {
        return deviceTokens;
    }

    public String getEmail() {
        return email;
    }

    public UserGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public String getKey() {
        return key;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public UserPrivateInfo getPrivateInfo() {
        return privateInfo;
    }

    public String getProviderPassword() {
        return providerPassword;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getStrDeviceTokens() {
        return strDeviceTokens;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUId() {
        return uId;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceTokens(Map<String, String> deviceTokens) {
        this.deviceTokens = deviceTokens;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupInfo(UserGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoginProvider(String loginProvider) {
        this.loginProvider = loginProvider;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPrivateInfo(UserPrivateInfo privateInfo) {
        this.privateInfo = privateInfo;
    }

    public void setProviderPassword(String providerPassword) {
        this.providerPassword = providerPassword;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setStrDeviceTokens(String strDeviceTokens) {
        this.strDeviceTokens = strDeviceTokens;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // The map always has exactly nine keys, each present even when its value is null. Device
        // tokens, status, status message, chat key, timestamp and the group and private info are
        // left out. For a user with only uId and email set, the map still has all nine keys, seven
        // of them mapped to null.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uId", uId);
        result.put("email", email);
        result.put("phoneNumber", phoneNumber);
        result.put("name", name);
        result.put("photoUrl", photoUrl);
        result.put("password", password);
        result.put("isAdmin", isAdmin);
        result.put("providerPassword", providerPassword);
        result.put("loginProvider", loginProvider);
        return result;
    }

    /**
     * Overwrites uId, email, name and photoUrl with the source's values, nulls included, and
     * leaves every other field of this object as it was. The source must not be null.
     */
    public void toUsertable(UserTable user) {
        uId = user.getUId();
        email = user.getEmail();
        name = user.getName();
        photoUrl = user.getPhotoUrl();
        // Any token that StringUtils.isValidString rejects is stored as an empty string instead of
        // being copied.
        if (StringUtils.isValidString(user.getDeviceToken())) {
            deviceToken = user.getDeviceToken();
        } else {
            deviceToken = "";
        }
        if (user.getDeviceTokens() != null) {
            // Gson writes the map as a JSON object, so a map with one entry a to b gives
            // {"a":"b"}. A null map gives an empty string, not the text null.
            strDeviceTokens = new Gson().toJson(user.getDeviceTokens());
        } else {
            strDeviceTokens = "";
        }
        // Follows the same rule as the device token: a status message that isValidString rejects
        // is stored as an empty string.
        if (StringUtils.isValidString(user.getStatusMessage())) {
            statusMessage = user.getStatusMessage();
        } else {
            statusMessage = "";
        }
    }
}
