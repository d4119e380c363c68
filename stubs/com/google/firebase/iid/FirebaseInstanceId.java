// Stand-in for Firebase Instance ID's FirebaseInstanceId: this install's messaging token, made once
// and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        String token = preferences().getString("token", null);
        // Never null here, where the real getToken returns null while no token is ready yet.
        return token != null ? token : newToken();
    }

    /**
     * Makes and keeps a new token for this install.
     */
    static String newToken() {
        String token = UUID.randomUUID().toString();
        preferences().edit().putString("token", token).apply();
        return token;
    }

    private static SharedPreferences preferences() {
        return AppGlobals.getInitialApplication().getSharedPreferences("firebase_instance_id", 0);
    }
}
