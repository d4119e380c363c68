// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions of this install,
// kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.app.AppGlobals;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        Set<String> topics = getSubscribedTopics();
        topics.add(topic);
        preferences().edit().putStringSet("topics", topics).apply();
    }

    /**
     * The topics this install subscribed to, for the messaging server stand-in.
     */
    public Set<String> getSubscribedTopics() {
        return new HashSet<>(preferences().getStringSet("topics", new HashSet<String>()));
    }

    private static SharedPreferences preferences() {
        return AppGlobals.getInitialApplication().getSharedPreferences("firebase_messaging", 0);
    }
}
