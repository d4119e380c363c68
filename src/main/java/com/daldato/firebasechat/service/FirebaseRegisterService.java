/*
 * Stores a new push token on the user's record. An intent carrying "extra_new_fcm_token" is
 * handled on the IntentService worker thread, and its value is written under the cached user's
 * deviceToken field.
 */
package com.daldato.firebasechat.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;

public class FirebaseRegisterService extends IntentService {

    public FirebaseRegisterService() {
        super(FirebaseRegisterService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the token extra are ignored.
        if(intent.hasExtra("extra_new_fcm_token")){
            String newFcmToken = intent.getStringExtra("extra_new_fcm_token");
            DatabaseReference userRef=FireBaseReference.getUserTableReference();
            // The record key is the UId of the user cached in preferences, not the Firebase Auth
            // uid.
            userRef.child(PreferanceUtils.getCurrentUser(FirebaseRegisterService.this).getUId()).child("deviceToken").setValue(newFcmToken);

        }
    }
}
