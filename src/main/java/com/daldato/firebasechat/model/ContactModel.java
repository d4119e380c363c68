package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A shared phone contact, stored under a message's "contactModel".
 */
@IgnoreExtraProperties
public class ContactModel {

    private String phoneNumber;
    private String name;

    public ContactModel() {
        // Default constructor required for calls to DataSnapshot.getValue(ContactModel.class)
    }

    public ContactModel(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
