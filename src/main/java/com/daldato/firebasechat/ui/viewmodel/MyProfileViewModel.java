/*
 * Drives the profile screen against Firebase: it loads one user record into the activity, lets the
 * signed-in user change their name, status or photo, and opens or creates a private chat with the
 * shown user. Name and photo changes go through the Firebase Auth profile first. Only after that
 * succeeds are they written to the user table and copied by updateInTables into the one-to-one
 * chats and groups that list the user as a member. All results arrive in asynchronous callbacks
 * that call straight into the held activity for toasts, titles and views.
 */
package com.daldato.firebasechat.ui.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.listener.OnEditGroupNameListener;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.MyProfileActivity;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.DimensionUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class MyProfileViewModel {

    private static final String TAG = MyProfileViewModel.class.getSimpleName();
    /**
     * Receives every toast, title and view update, always from inside a Firebase callback after
     * the calling method has returned.
     */
    private MyProfileActivity mActivity;
    /**
     * Set by initRequest to either the other user's node or the signed-in user's node in the user
     * table; it stays null until then.
     */
    private DatabaseReference mProfileReference;
    /**
     * Read once, when the object is built, so a later sign-in or sign-out is not reflected here;
     * editName, editUserStatus and imageUploadTask all act on this captured user.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

    public MyProfileViewModel(MyProfileActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Update profile information to others collection
     *
     * @param uid       - referred uid
     * @param fieldType - field key
     * @param text      - Updating value
     */
    private void updateInTables(String uid, final String fieldType, final String text) {

        // Orders one-to-one chats by the uId stored under membersList/<uid> and bounds the query
        // at uid on both ends, so only chats whose member entry for that uid holds that uid come
        // back. The read happens once and does not keep listening.
        FireBaseReference.getOneToOneMessageRef().orderByChild("membersList/" + uid + "/uId").startAt(uid).endAt(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    for (DataSnapshot post : dataSnapshot.getChildren()) {
                        // Each chat is deserialized as GroupModel again on every access. Only
                        // members whose uId matches the signed-in user, ignoring case, get the
                        // field written, so the uid argument selects the chats but the signed-in
                        // user selects the member.
                        if (post.getValue(GroupModel.class).getMembersList().size() > 0) {
                            for (Map.Entry<String, UserTable> entry
                                    : post.getValue(GroupModel.class).getMembersList().entrySet()) {
                                UserTable user = entry.getValue();
                                if (user != null) {
                                    if (user.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                        // Writes to membersList/<uid>/<fieldType>. For example,
                                        // fieldType "name" with text "New Name" sets
                                        // membersList/<uid>/name to "New Name". No completion is
                                        // checked.
                                        FireBaseReference.getOneToOneMessageRef().child(post.getKey()).child("membersList").child(user.getUId()).child(fieldType).setValue(text);
                                    }
                                }

                            }
                        }

                    }
                } catch (Exception e) {
                    // A failure while walking the snapshot, such as a chat with no members map, is
                    // logged, and the remaining chats in this pass are skipped.
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            // A cancelled or denied read does nothing, so no chat is updated and the caller gets
            // no signal.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Same pass over the group table, except that members sit under the members key instead of
        // membersList.
        FireBaseReference.getGroupTableReference().orderByChild("members/" + uid + "/uId").startAt(uid).endAt(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    for (DataSnapshot post : dataSnapshot.getChildren()) {
                        if (post.getValue(GroupModel.class).getMembers().size() > 0) {
                            for (Map.Entry<String, UserTable> entry
                                    : post.getValue(GroupModel.class).getMembers().entrySet()) {
                                UserTable user = entry.getValue();
                                if (user != null) {
                                    if (user.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                        FireBaseReference.getGroupTableReference().child(post.getKey()).child("members").child(user.getUId()).child(fieldType).setValue(text);
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * To change the name
     */
    public void editName() {
        AlertDialogUtils.showChangeDialog(mActivity, new OnEditGroupNameListener() {
            @Override
            public void onChangeGroupName(final String newName) {
                AlertDialogUtils.showToast(mActivity, "updating...");
                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                        .setDisplayName(newName).build();

                // The Auth profile is updated first. The user table, the chat and group copies and
                // the action bar title change only when that succeeds, so a failed Auth update
                // leaves every stored copy as it was.
                currentUser.updateProfile(profileUpdates)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Neither this write nor the ones in updateInTables are
                                    // awaited, so "update completed." can appear before they
                                    // finish.
                                    FireBaseReference.getUserTableReference().child(currentUser.getUid()).child("name").setValue(newName);
                                    updateInTables(currentUser.getUid(), "name", newName);
                                    AlertDialogUtils.showToast(mActivity, "update completed.");
                                    mActivity.setActionBarTitle(newName);
                                } else {
                                    AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_name_change_failed));
                                }
                            }
                        });
            }

            @Override
            public void onCancelClickEvent() {
                // Cancelling the dialog shows the same failure message as a failed update.
                AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_name_change_failed));
            }
        }, "Write new name", "Edit name");
    }

    /**
     * To change the status
     */
    public void editUserStatus() {
        AlertDialogUtils.showChangeDialog(mActivity, new OnEditGroupNameListener() {
            @Override
            public void onChangeGroupName(final String newStatus) {
                AlertDialogUtils.showToast(mActivity, "updating...");
                // Status lives only in the user table's statusMessage field. Unlike the name, it
                // is not sent to the Auth profile or copied into chats and groups, and the screen
                // changes only after this write succeeds.
                FireBaseReference.getUserTableReference().child(currentUser.getUid()).child("statusMessage").setValue(newStatus).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            AlertDialogUtils.showToast(mActivity, "update completed.");
                            mActivity.setStatusMessage(newStatus);
                        } else {
                            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.operation_failure));
                        }
                    }
                });

            }

            @Override
            public void onCancelClickEvent() {
                AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_name_change_failed));
            }
        }, "Write new status", "Edit Status");
    }


    /**
     * To change the photo
     */
    public void imageUploadTask(final File file) {

        // Exceptions thrown while setting up the upload show the upload-failed toast here; errors
        // from the upload itself arrive through the failure listener instead.
        try {
            AlertDialogUtils.showToast(mActivity, "updating...");
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // The file is stored under a random prefix and its own name at the root of this bucket,
            // so a later upload with the same file name never replaces the earlier object.
            StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
            // A null or missing file ends the method silently, after the "updating..." toast has
            // already been shown.
            if (file != null && file.exists()) {
                // The upload runs asynchronously, so this method returns before any listener
                // fires.
                UploadTask uploadTask = storageRef.child(FireBaseUtils.getStorageName(file)).putFile(Uri.fromFile(file));
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
                        AppLog.e(TAG, exception.getMessage(), exception);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The stored object's download URL becomes the photo everywhere: first in
                        // the Auth profile, then, once that succeeds, on screen, in the user table
                        // and in every chat and group copy.
                        final Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                .setPhotoUri(taskSnapshot.getDownloadUrl()).build();

                        currentUser.updateProfile(profileUpdates)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            AlertDialogUtils.showToast(mActivity, "update completed.");

                                            // The new picture goes into imgGroup through
                                            // ImageUtils, not through the circular Glide path that
                                            // initRequest uses.
                                            ImageUtils.displayImage(mActivity, downloadUrl.toString(), (ImageView) mActivity.findViewById(R.id.imgGroup));

                                            FireBaseReference.getUserTableReference().child(currentUser.getUid()).child("photoUrl").setValue(downloadUrl.toString());
                                            updateInTables(currentUser.getUid(), "photoUrl", downloadUrl.toString());

                                        } else {
                                            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
                                        }
                                    }
                                });
                    }
                });
            }
        } catch (Exception e) {
            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void initRequest() {
        // Shows another user when the activity asks for it. Otherwise it shows the signed-in user
        // as stored in preferences, not the Auth user held in currentUser.
        if (mActivity.isOtherUserDetail()) {
            mProfileReference = FireBaseReference.getUserTableReference().child(mActivity.otherUserUid());
        } else {
            mProfileReference = FireBaseReference.getUserTableReference().child(PreferanceUtils.getCurrentUser(mActivity).getUId());
        }
        // Reads the record once; the progress indicator is hidden on both success and
        // cancellation.
        mProfileReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                mActivity.hideProgress();
                UserTable userTable = dataSnapshot.getValue(UserTable.class);
                mActivity.setActionBarTitle(userTable.getName());
                mActivity.setStartChatText(userTable);
                if (StringUtils.isValidString(userTable.getPhotoUrl())) {
                    String URL = userTable.getPhotoUrl();
                    // Photo URLs from Firebase Storage are used as they are. Any other URL gets
                    // "?sz=300" appended, so a URL ending in photo.jpg becomes photo.jpg?sz=300.
                    if (!URL.contains("firebasestorage.googleapis.com")) {
                        URL = userTable.getPhotoUrl() + "?sz=300";
                    }

                    final ImageView imageView = (ImageView) mActivity.findViewById(R.id.imgGroup);
                    int imgSize = 200;
                    // Only the width is set, to 200 dp converted to pixels for the device's
                    // density; the height keeps its layout value.
                    imageView.getLayoutParams().width = DimensionUtils.convertDpToPixels(mActivity, imgSize);
                    // Glide decodes the image as a bitmap, and the overridden setResource wraps it
                    // in a circular RoundedBitmapDrawable before showing it.
                    Glide.with(mActivity)
                            .load(URL)
                          .asBitmap()
                            .into(new BitmapImageViewTarget(imageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mActivity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else {
                    // When there is no usable photo URL, the image view keeps whatever it already
                    // shows and a toast is raised.
                    AlertDialogUtils.showToast(mActivity, "Failed to load picture");
                }

                // The email is set only when the screen shows the signed-in user's own profile.
                if(!mActivity.isOtherUserDetail())
                mActivity.setEmail(userTable.getEmail());

                // An empty or invalid status falls back to the hey_there_message string.
                if (StringUtils.isValidString(userTable.getStatusMessage())) {
                    mActivity.setStatusMessage(userTable.getStatusMessage());
                } else {
                    mActivity.setStatusMessage(mActivity.getResources().getString(R.string.hey_there_message));
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mActivity.hideProgress();
                AlertDialogUtils.showToast(mActivity, "Failed to fetching information");
            }
        });
    }

    public void listenerForStartChat() {

        // A one-element array so the anonymous listener can set the flag; it is read only inside
        // that same callback.
        final boolean[] isFound = {false};
        mActivity.showProgressDialog("Please wait...");
        // Reads the signed-in user's privateInfo entries once, looking for an existing private
        // chat with the shown user.
        FireBaseReference.getUserTableReference().child(PreferanceUtils.getCurrentUser(mActivity).getUId()).child("privateInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    UserPrivateInfo privateInfo = snapshot.getValue(UserPrivateInfo.class);
                    // Matching ignores case. The first matching entry starts the ChatActivity.
                    if (privateInfo.getChatWithUid().equalsIgnoreCase(mActivity.getChatWithUser().getUId())) {
                        isFound[0] = true;
                        mActivity.hideProgressDialog();
                        UserTable user = mActivity.getChatWithUser();
                        // The matched entry's private id becomes the chat key that ChatActivity
                        // receives inside the JSON extra.
                        user.setChatKey(privateInfo.getPrivateId());
                        Intent intent = new Intent(mActivity, ChatActivity.class);
                        intent.putExtra("extra_private_chat_user", new Gson().toJson(user));
                        mActivity.startActivity(intent);
                        break;
                    }
                }

                // With no match, a new chat is created under a key made from the current time in
                // milliseconds, for example 1234567890123. The same key names both users'
                // privateInfo entries and the one-to-one message node.
                if (!isFound[0]) {
                    mActivity.hideProgressDialog();
                    String key = String.valueOf(System.currentTimeMillis());
                    UserTable chatWithUser = mActivity.getChatWithUser();
                    // Each user's entry points at the other: the shown user's entry holds the
                    // signed-in user and the signed-in user's entry holds the shown user, both
                    // with 0 as the third argument.
                    FireBaseReference.getUserTableReference().child(chatWithUser.getUId()).child("privateInfo").child(key).setValue(new UserPrivateInfo(key, FireBaseUtils.getLoginUserObject(mActivity), 0));

                    FireBaseReference.getUserTableReference().child(PreferanceUtils.getCurrentUser(mActivity).getUId()).child("privateInfo").child(key).setValue(new UserPrivateInfo(key, chatWithUser, 0));

                    // Both users go into membersList keyed by uid, which is the shape
                    // updateInTables later queries.
                    FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(PreferanceUtils.getCurrentUser(mActivity).getUId()).setValue(FireBaseUtils.getLoginUserObject(mActivity));
                    FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(chatWithUser.getUId()).setValue(chatWithUser);


                    chatWithUser.setChatKey(key);
                    // Sets the application-level new-group flag before opening ChatActivity.
                    AppApplication.getInstance().setIsNewGroupCreated(true);
                    // None of the four writes above are awaited, so ChatActivity can start while
                    // they are still pending.
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    intent.putExtra("extra_private_chat_user", new Gson().toJson(chatWithUser));
                    mActivity.startActivity(intent);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read hides the dialog and opens no chat.
                mActivity.hideProgressDialog();
                AlertDialogUtils.showToast(mActivity, "Failed, try again");
            }
        });
    }
}
