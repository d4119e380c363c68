/*
 * Keeps the Realtime Database key names in one place and builds references from them. Each of the
 * four helpers starts from the same child of the database root, so changing REF_DATABASE moves
 * every path at once. Callers pass the key constants to child() to reach fields below those
 * references.
 */
package com.daldato.firebasechat.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FireBaseReference {
    public static final String TAG = FireBaseReference.class.getSimpleName();

    public static final String MEMBERS = "members";
    public static final String MEMBERS_LIST = "membersList";

    public static final String CHAT = "chat";

    public static final String STATUS_MESSAGE = "statusMessage";
    public static final String UNREAD_COUNT = "unreadCount";
    public static final String IS_ADMIN = "isAdmin";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String DEVICE_TOKENS = "deviceTokens";
    public static final String PHOTO_URL = "photoUrl";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String EMAIL = "email";
    public static final String TYPING = "typing";
    /**
     * Key of the last-activity time stored beside a message list; ChatUtils writes it at the
     * messages reference's parent as a string of epoch milliseconds.
     */
    public static final String TIMESTAMP = "timeStamp";

    /**
     * Name of the top node that each helper below descends into first.
     */
    public static final String REF_DATABASE = "LiveFireBaseChatDemo";
    public static final String REF_TAB_USERS = "users";
    public static final String REF_TAB_ONE_TO_ONE_MESSAGES = "one-to-one-messages";
    public static final String REF_TAB_GROUPS = "groups-messages";
    public static final String STORAGE_URL = "gs://sample-bucket.example";
    public static final String GROUP_INFO = "groupInfo";
    public static final String PRIVATE_INFO = "privateInfo";





    /**
     * Each helper gets the default database instance again on every call and caches no reference.
     */
    public static DatabaseReference getDatabaseRef() {
        return FirebaseDatabase.getInstance().getReference().child(FireBaseReference.REF_DATABASE);
    }


    /**
     * Resolves to the same path as getDatabaseRef().child(REF_TAB_ONE_TO_ONE_MESSAGES).
     */
    public static DatabaseReference getOneToOneMessageRef() {
        return FirebaseDatabase.getInstance().getReference().child(FireBaseReference.REF_DATABASE)
                .child(FireBaseReference.REF_TAB_ONE_TO_ONE_MESSAGES);
    }

    public static DatabaseReference getGroupTableReference() {
        return FirebaseDatabase.getInstance().getReference().child(FireBaseReference.REF_DATABASE).
                child(FireBaseReference.REF_TAB_GROUPS);
    }

    public static DatabaseReference getUserTableReference() {
        return FirebaseDatabase.getInstance().getReference().child(FireBaseReference.REF_DATABASE).
                child(FireBaseReference.REF_TAB_USERS);
    }

}
