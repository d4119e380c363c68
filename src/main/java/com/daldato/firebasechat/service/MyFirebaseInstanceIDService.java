/*
 * Reacts to push-token refreshes. onTokenRefresh reads the new token, and sendRegistrationToServer
 * first calls FireBaseUtils.subscribeToApp. Then, only when preferences mark the user signed in,
 * it writes the token into that user's deviceToken field.
 */
package com.daldato.firebasechat.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    public static final String TOPIC_TEST="test";
    public static final String TOPIC_FIREBASE_CHAT_APP="firebase_chat_app";

    @Override
    public void onTokenRefresh() {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();//refreshed token
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String refreshedToken) {

        // Runs on every refresh, whether or not the user is signed in.
        FireBaseUtils.subscribeToApp();
/* store the new token on the signed-in user's record */
        if(PreferanceUtils.getIsSignIn(this)){
            DatabaseReference userRef=FireBaseReference.getUserTableReference();
            FirebaseUser currentFirebaseUser=FirebaseAuth.getInstance().getCurrentUser();
            // The record is keyed here by the Firebase Auth uid, while FirebaseRegisterService
            // keys it by the UId cached in preferences.
            userRef.child(currentFirebaseUser.getUid()).child("deviceToken").setValue(refreshedToken);
        }


    }



}
