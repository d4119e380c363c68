// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the app subscribes to a topic but never
// sends to one, so a subscription is taken and nothing more.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
    }
}
