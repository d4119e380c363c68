/*
 * Wraps Firebase Realtime Database, Auth and Messaging calls for the chat app, and sends push
 * notifications through APIManager. Paths built here hang off one root node and its users child.
 * Lookups read a node once with a single-value listener, and the callback then writes back what it
 * decided. Results of sign-in and user insertion come back through listener callbacks rather than
 * return values, while notification sends and most other writes are fire-and-forget, with failures
 * only logged. The current user's data comes from PreferanceUtils or FirebaseAuth.
 */
package com.daldato.firebasechat.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.listener.CompleteListener;
import com.daldato.firebasechat.listener.OnUserInsertListener;
import com.daldato.firebasechat.model.Notification;
import com.daldato.firebasechat.model.ServerRequest;
import com.daldato.firebasechat.model.UserGroupInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.rest.ServerResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FireBase Utilities
 */
public class FireBaseUtils {
    /**
     * Log tag passed to every AppLog call in this class.
     */
    public static final String TAG = FireBaseUtils.class.getSimpleName();

    /**
     * Name of an uploaded file's storage object: a random prefix keeps two files with the same name
     * apart, and the name stays as the suffix, with its extension.
     */
    public static String getStorageName(File file) {
        return UUID.randomUUID() + "_" + file.getName();
    }

    public static DatabaseReference getDatabaseRef() {

        // getUserTableReference builds on this root, so renaming the child here moves every users
        // path derived from it.
        return FirebaseDatabase.getInstance().getReference().child("LiveFireBaseChatDemo");
    }

    public static DatabaseReference getUserTableReference() {
        return getDatabaseRef().child("users");
    }

    /**
     * Copies six fields of the stored current user into a new UserTable; any field not set here
     * keeps whatever a new UserTable holds. The stored user is fetched again for each field.
     */
    public static UserTable getLoginUserObject(Context context) {
        UserTable userTable = new UserTable();
        userTable.setDeviceToken(PreferanceUtils.getCurrentUser(context).getDeviceToken());
        userTable.setDeviceTokens(PreferanceUtils.getCurrentUser(context).getDeviceTokens());
        userTable.setEmail(PreferanceUtils.getCurrentUser(context).getEmail());
        userTable.setName(PreferanceUtils.getCurrentUser(context).getName());
        userTable.setPhotoUrl(PreferanceUtils.getCurrentUser(context).getPhotoUrl());
        userTable.setUId(PreferanceUtils.getCurrentUser(context).getUId());

        return userTable;
    }

    /**
     * Null entries are skipped, and the first user whose isAdmin is "1" (ignoring case) wins. For
     * example, [null, {isAdmin "0"}, {isAdmin "1", uId "u3"}] returns "u3". If no user matches,
     * the result is the empty string, not null.
     */
    public static String getAdminFromMemberList(List<UserTable> users) {
        String admin = "";
        for (int index = 0; index < users.size(); index++) {
            if (users.get(index) != null) {
                if (users.get(index).getIsAdmin().equalsIgnoreCase("1")) {
                    return users.get(index).getUId();
                }
            }
        }
        return admin;
    }

    /**
     * Method used to subscribe to app level
     * allows to receive messages from topics
     */
    public static void subscribeToApp() {
        try {
            // The listener stays registered, so each auth change that leaves a user signed in
            // subscribes to the topic again. A change to a signed-out state leaves the
            // subscription as it is.
            FirebaseAuth.getInstance().addAuthStateListener(new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    if (firebaseAuth.getCurrentUser() != null) {

                        AppLog.i(TAG, "subscribed to: firebase_chat_app");
                        FirebaseMessaging.getInstance().subscribeToTopic("firebase_chat_app");
                    }
                }
            });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Authentication with Google
     */
    public static void authWithGoogle(final Activity activity, GoogleSignInAccount acct, final CompleteListener completeListener) {
        try {
            // Only the Google ID token is used; the access-token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // Runs for both success and failure, so the caller must check the
                            // task's own result.
                            completeListener.onComplete(task);
                        }
                    });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            // Errors raised before the sign-in task exists, such as a null account, end up here
            // instead. Each call therefore reaches exactly one of onComplete or onInComplete.
            completeListener.onInComplete(e);
        }
    }

    /**
     * Method used to insert login user into Database
     *
     * @param userTable          contains user information (name, email etc.)
     * @param sDatabaseReference represents a particular location in the database
     * @param listener           callback event to verified that user insertion completed
     */
    public static void insertUserIntoDatabase(final UserTable userTable, final DatabaseReference sDatabaseReference, final OnUserInsertListener listener) {
        // Reads every child of the given reference once and matches users by email, ignoring case,
        // not by UId.
        sDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    boolean isAvailableEmail = false;
                    Map<String, String> deviceTokens = new HashMap<>();

                    for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                        UserTable storedUser = userSnapshot.getValue(UserTable.class);
                        if (storedUser != null) {
                            if (storedUser.getEmail().equalsIgnoreCase(userTable.getEmail())) {
                                // Takes the stored user's token map, which may be null, hence the
                                // null check below.
                                deviceTokens = storedUser.getDeviceTokens();
                                isAvailableEmail = true;
                                break;
                            }
                        }
                    }

                    if (!isAvailableEmail) {
                        // If the email is unknown, the whole user is written under its UId and
                        // reported as new (true). None of the token merging below runs.
                        sDatabaseReference.child(userTable.getUId()).setValue(userTable);
                        listener.onComplete(userTable, true);
                        return;
                    }

                    if (deviceTokens != null) {
                        boolean isAvailableDevice = false;
                        for (Map.Entry<String, String> entry : deviceTokens.entrySet()) {
                            String deviceToken = entry.getValue();
                            // A token that is already stored, compared ignoring case, is not added
                            // a second time.
                            if (deviceToken.equalsIgnoreCase(userTable.getDeviceToken())) {
                                isAvailableDevice = true;
                                break;
                            }
                        }
                        if (!isAvailableDevice) {
                            userTable.setDeviceTokens(deviceTokens);
                            // The new key is numbered from the map size. For example, {token1: A,
                            // token2: B} plus token C stores C under "token3".
                            userTable.getDeviceTokens().put("token" + (deviceTokens.size() + 1), userTable.getDeviceToken());
                            sDatabaseReference.child(userTable.getUId()).child("deviceTokens").setValue(userTable.getDeviceTokens());
                        }
                    } else {
                        // If the stored user has no token map, the incoming user's own map is
                        // written as is.
                        sDatabaseReference.child(userTable.getUId()).child("deviceTokens").setValue(userTable.getDeviceTokens());
                    }

                    // For an existing user, the current single token is always overwritten, and
                    // the insert is reported as not new (false).
                    sDatabaseReference.child(userTable.getUId()).child("deviceToken").setValue(userTable.getDeviceToken());
                    listener.onComplete(userTable, false);
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                    // Both exceptions here and a cancelled read report failure with a null
                    // argument.
                    listener.onInComplete(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppLog.e(TAG, databaseError.getMessage());
                listener.onInComplete(null);
            }
        });
    }

    /**
     * Method used to make the first member other than the login user an Admin
     *
     * @param mGroupReference represents a particular group users
     */
    public static void makeOtherMemberAdmin(final DatabaseReference mGroupReference) {
        // Takes the first member, in the snapshot's child order, whose UId differs from the
        // signed-in user's UId, and sets its isAdmin to "1". At most one member is changed. If no
        // such member exists, nothing is written.
        mGroupReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    UserTable member = ds.getValue(UserTable.class);
                    if (!member.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                        mGroupReference.removeEventListener(this);
                        mGroupReference.child(member.getUId()).child("isAdmin").setValue("1");
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Send notification ((Group Message))
     *
     * @param users         represents a list of session users for receive messages
     * @param strMessage    message that should send to session users
     * @param groupInfoData contains group information where user sending message
     */
    public static void sendNotificationMessageGroup(List<UserTable> users, String[] strMessage, String[] groupInfoData) {
        // strMessage must hold at least two entries: index 0 becomes the title and index 1 the
        // body.
        Notification notification = new Notification();
        notification.setTitle(strMessage[0]);
        notification.setGroupInfo(groupInfoData);
        notification.setType("notification.type.group.message");
        notification.setBody(strMessage[1]);

        ServerRequest request = new ServerRequest();
        // The request is addressed to the collected tokens of every user in the list rather than
        // to a single device.
        request.setGroupDeviceTokens(StringUtils.getGroupDeviceTokens(users));
        request.setNotification(notification);
        // Both notification senders use the same priority value of 10.
        request.setPriority(10);
        APIManager.getInstance().send(new Callback<ServerResponse>() {
            // The response is ignored; only transport failures reach the log.
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                AppLog.e(TAG, t.getMessage());
            }
        }, request);
    }

    /**
     * Send notification ((Private Message))
     *
     * @param user          represents a receiver
     * @param strMessage    message that should send to receiver
     * @param senderUserObj contains login user information who is sending messages to receiver
     */
    public static void sendNotificationMessagePrivate(final UserTable user, String[] strMessage, UserTable senderUserObj) {
        // Nothing is sent unless both the receiver's token and the current user's stored token
        // pass StringUtils.isValidString.
        if (StringUtils.isValidString(user.getDeviceToken())
                && StringUtils.isValidString(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getDeviceToken())) {

            // If the receiver's token equals the current user's token (ignoring case), no
            // notification is sent, so a device never notifies itself.
            if (!PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getDeviceToken()
                    .equalsIgnoreCase(user.getDeviceToken())) {
                Notification notification = new Notification();
                notification.setTitle(strMessage[0]);
                // The sender, not the receiver, is serialized to JSON into the receiverUser field,
                // so the recipient knows who wrote.
                notification.setReceiverUser(new Gson().toJson(senderUserObj));
                notification.setType("notification.type.private.message");
                notification.setBody(strMessage[1]);

                ServerRequest request = new ServerRequest();
                // Targets exactly one device token, unlike the group sender.
                request.setDeviceToken(user.getDeviceToken());
                request.setNotification(notification);
                request.setPriority(10);
                APIManager.getInstance().send(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ServerResponse> call, Throwable t) {
                        AppLog.e(TAG, t.getMessage());
                    }
                }, request);
            }
        }
    }

    /**
     * Remove group from the group information of a user in FireBase Database
     *
     * @param loginUserUId represents a login user id for getting group information
     *                     & remove that group from specific node
     * @param mGroupKey    represents the key that need to remove from group information
     *                     of specific user
     */
    public static void removeGroup(final String loginUserUId, final String mGroupKey) {
        FireBaseUtils.getUserTableReference().child(loginUserUId).child("groupInfo")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String groupInfoRef = null;
                        boolean isMatch = false;
                        // groupInfo entries are stored under their own keys, so the matching entry
                        // is found by its groupId (ignoring case), and its key is remembered for
                        // deletion. Only the first match is removed.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            UserGroupInfo userGroupInfo = snapshot.getValue(UserGroupInfo.class);
                            if (userGroupInfo != null) {
                                if (userGroupInfo.getGroupId().equalsIgnoreCase(mGroupKey)) {
                                    isMatch = true;
                                    groupInfoRef = snapshot.getKey();
                                    break;
                                }
                            }
                        }

                        FireBaseUtils.getUserTableReference().child(loginUserUId).child("groupInfo")
                                .removeEventListener(this);

                        // If no entry matches, the key stays null and nothing is deleted.
                        if (isMatch) {
                            FireBaseUtils.getUserTableReference().child(loginUserUId).child("groupInfo")
                                    .child(groupInfoRef).removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Used to make login user offline & online
     * This method used to manage login user visibility
     *
     * @param strStatus used to identify that user is online/offline
     */
    public static void markOnlineUser(String strStatus) {
        try {
            // Without a signed-in user there is no UId to write under, so the call does nothing.
            // Otherwise strStatus is stored as given under users/<uid>/status.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FireBaseReference.getUserTableReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("status")
                        .setValue(strStatus);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
