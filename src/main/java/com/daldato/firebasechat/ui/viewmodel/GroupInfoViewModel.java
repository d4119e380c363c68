/*
 * Backs the group info screen. initRequest stores the admin UID and the members and chat
 * references, then loads the group photo, wires the mute switch, starts a persistent listener that
 * redraws one row per member, and reads the chat once to collect image messages for the media
 * list. On each member row the admin can remove other members; this posts a removal message and
 * deletes the member node, and the persistent listener then redraws the list. Other entry points
 * add members through AddMemberActivity, rename the group, upload a new group photo and exit the
 * group. initGroupDetails, addMember and the upload success path read fields set in initRequest,
 * so it must run first.
 */
package com.daldato.firebasechat.ui.viewmodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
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
import com.daldato.firebasechat.listener.OnYesNoClickListener;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.MuteModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.AddMemberActivity;
import com.daldato.firebasechat.ui.activity.GroupInfoActivity;
import com.daldato.firebasechat.ui.activity.HomeActivityNew;
import com.daldato.firebasechat.ui.activity.MediaActivity;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupInfoViewModel {
    private String mGroupKey;
    private GroupInfoActivity mActivity;
    /**
     * mMembersReference and mChatReference point at the group's members and chat children.
     * mChatReference.getParent() serves as the group node wherever photoUrl is read or written.
     */
    private DatabaseReference mMembersReference, mChatReference, mChatListGroupReference;
    /**
     * UID of the group admin as passed to initRequest. addMember compares it with the signed-in
     * user to decide whether rows get a working delete icon.
     */
    private String mStrGroupAdminUID;
    private static final String TAG = GroupInfoViewModel.class.getSimpleName();
    private Switch mCheckMute;
    private DatabaseReference mGroupReference;
    /**
     * Members from the latest snapshot of the members listener. findUserFromAdapterAndExit
     * searches it and passes it to exitGroup.
     */
    private List<UserTable> mMembers = new ArrayList<>();
    /**
     * Filled only by the first read in addMemberDialog and used there to filter out existing
     * members; each call replaces it.
     */
    private List<UserTable> membersList;
    /**
     * initMembers creates mMembersValueEventListener, and addValueEventListener and
     * removeValueEventListener pass that same instance to the members node.
     */
    private ValueEventListener mMembersValueEventListener, mChatValueEventListener;

    public GroupInfoViewModel(GroupInfoActivity activity, String groupKey) {
        this.mActivity = activity;
        this.mGroupKey = groupKey;
        // mGroupReference is the group node and mChatListGroupReference is its "chat" child,
        // both set here. mMembersReference and mChatReference are set only in initRequest.
        mGroupReference = FireBaseReference.getGroupTableReference().child(mGroupKey);
        mChatListGroupReference = FireBaseReference.getGroupTableReference().child(mGroupKey).child("chat");
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Needs mChatReference from initRequest, because its parent is the group node holding
     * photoUrl. The photo is read once, not watched.
     */
    private void initGroupDetails() {
        mChatReference.getParent().child("photoUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String imgUrl = dataSnapshot.getValue().toString();
                ImageView imageView = (ImageView) mActivity.findViewById(R.id.imgGroup);
                ImageUtils.displayImage(mActivity, imgUrl, imageView);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The saved mute state is applied before the change listener is attached, so restoring it
        // does not call addToMute again.
        mCheckMute = (Switch) mActivity.findViewById(R.id.checkMute);
        if (PreferanceUtils.isObjectMuted(mActivity, mGroupKey))
            mCheckMute.setChecked(true);
        // The group key is stored on the switch's tag, and the listener reads it back from there.
        mCheckMute.setTag(R.id.checkMute, mGroupKey);
        mCheckMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String objectID = (String) buttonView.getTag(R.id.checkMute);
                if (isChecked) {
                    PreferanceUtils.addToMute(mActivity, new MuteModel(objectID));
                    // Both branches raise the same application flag after changing the stored mute
                    // list.
                    AppApplication.getInstance().setMuteCreated(true);

                } else {
                    PreferanceUtils.removeFromMute(mActivity, objectID);
                    AppApplication.getInstance().setMuteCreated(true);

                }
            }
        });

    }

    /**
     * Reads the members of chatKey, then all users ordered by name, and opens AddMemberActivity
     * with the users not yet in the group. The progress shown here is hidden once the user list
     * arrives or either read is cancelled.
     */
    public void addMemberDialog(final String chatKey, final String chatTitle) {
        mActivity.showProgress();
        // The user list is read only inside this callback, so the filter below always has the
        // members of chatKey available.
        FireBaseReference.getGroupTableReference().child(chatKey).child("members").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                membersList = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    UserTable userTable = new UserTable();
                    userTable.setDeviceToken(postSnapshot.getValue(UserTable.class).getDeviceToken());
                    userTable.setUId(postSnapshot.getValue(UserTable.class).getUId());
                    userTable.setPhotoUrl(postSnapshot.getValue(UserTable.class).getPhotoUrl());
                    userTable.setName(postSnapshot.getValue(UserTable.class).getName());
                    userTable.setIsAdmin(postSnapshot.getValue(UserTable.class).getIsAdmin());
                    userTable.setEmail(postSnapshot.getValue(UserTable.class).getEmail());
                    if (userTable != null) {
                        membersList.add(userTable);
                    }
                }

                // Users arrive ordered by name and the filter keeps that order, so
                // AddMemberActivity receives the non-members sorted by name.
                FireBaseReference.getUserTableReference().orderByChild("name").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<UserTable> addMemberList = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            UserTable userTable = new UserTable();
                            userTable.setDeviceToken(postSnapshot.getValue(UserTable.class).getDeviceToken());
                            userTable.setUId(postSnapshot.getValue(UserTable.class).getUId());
                            userTable.setPhotoUrl(postSnapshot.getValue(UserTable.class).getPhotoUrl());
                            userTable.setName(postSnapshot.getValue(UserTable.class).getName());
                            userTable.setIsAdmin(postSnapshot.getValue(UserTable.class).getIsAdmin());
                            userTable.setEmail(postSnapshot.getValue(UserTable.class).getEmail());
                            if (userTable != null) {
                                addMemberList.add(userTable);
                            }
                        }

                        // Keep only users who are not already members of the group
                        List<UserTable> userTables = new ArrayList<UserTable>();
                        for (UserTable user : addMemberList) {
                            boolean isMember = false;
                            for (UserTable memberTable : membersList) {
                                // Matching is by UId, ignoring case. Example: with members {u1,
                                // u2} and users {u1, u2, u3}, only u3 is kept.
                                if (user.getUId().equalsIgnoreCase(memberTable.getUId())) {
                                    isMember = true;
                                    break;
                                }
                            }
                            if (!isMember) {
                                userTables.add(user);
                            }
                        }
                        // Progress is hidden before the branch, so it goes away whether the screen
                        // opens or the toast is shown.
                        mActivity.hideProgress();
                        if (StringUtils.isValidList(userTables)) {
                            Intent intent = new Intent(mActivity, AddMemberActivity.class);
                            intent.putExtra("extra_group_chat", chatKey);
                            intent.putExtra("extra_chat_title", chatTitle);

                            // The filtered users are passed as a Gson JSON string under
                            // "add_member_list".
                            intent.putExtra("add_member_list", new Gson().toJson(userTables));
                            mActivity.startActivity(intent);
                        } else
                            AlertDialogUtils.showToast(mActivity, "No user found to add in a group");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mActivity.hideProgress();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mActivity.hideProgress();
            }
        });

    }

    /**
     * Registers mMembersValueEventListener for a single read of the members node. It relies on
     * initMembers having created that listener, and the read runs the same rebuild of mMembers and
     * the rows.
     */
    public void addValueEventListener() {
        mGroupReference.child("members").addListenerForSingleValueEvent(mMembersValueEventListener);
    }

    /**
     * Inflates one row for the member into llMembers. The members listener calls it after clearing
     * the layout. An exception while building the row is printed, and since addView is the last
     * step, that row is not added.
     */
    private void addMember(final UserTable member) {
        try {

            LinearLayout linearLayout = (LinearLayout) mActivity.findViewById(R.id.llMembers);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View rowView = inflater.inflate(R.layout.row_layout_group_member, linearLayout, false);
            TextView txtMemberName = (TextView) rowView.findViewById(R.id.textViewName);
            final ImageView imgPhoto = (ImageView) rowView.findViewById(R.id.imgPhoto);
            ImageView imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);
            TextView txtAdminTag = (TextView) rowView.findViewById(R.id.txtAdminTag);
            txtMemberName.setText(member.getName());
            // Glide loads the photo as a bitmap cropped to the view, and the target wraps it in a
            // circular drawable before setting it.
            Glide.with(mActivity.getApplicationContext()).load(member.getPhotoUrl()).asBitmap().centerCrop().into(new BitmapImageViewTarget(imgPhoto) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                    circularBitmapDrawable.setCircular(true);
                    imgPhoto.setImageDrawable(circularBitmapDrawable);
                }
            });

            rowView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));

            // Delete icons appear only when the signed-in user is the admin given to initRequest.
            // That user's own row, identified through the stored current user, keeps the icon
            // hidden.
            if (mStrGroupAdminUID.equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                if (member.getUId().equalsIgnoreCase(PreferanceUtils.getCurrentUser(mActivity).getUId())) {
                    imgDelete.setVisibility(View.GONE);
                } else {
                    imgDelete.setVisibility(View.VISIBLE);
                }
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.showConfirmDialog("Remove " + member.getName() + "?", mActivity, mActivity.getResources().getString(R.string.yes),
                                mActivity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                // Removal posts the removed-user message to chat,
                                                // deletes the member node and calls removeGroup for
                                                // that user. Deleting the node fires the persistent
                                                // members listener, which redraws the rows without
                                                // this member.
                                                mChatReference.push().setValue(ChatUtils.getUserRemovedMessage(member.getName()));
                                                mMembersReference.child(member.getUId()).removeValue();
                                                FireBaseUtils.removeGroup(member.getUId(), mGroupKey);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    }
                });
            } else {
                imgDelete.setVisibility(View.GONE);
            }
            // The admin tag shows when isAdmin equals "1", ignoring case; any other value hides
            // it.
            if (member.getIsAdmin().equalsIgnoreCase("1")) {
                txtAdminTag.setVisibility(View.VISIBLE);
            } else {
                txtAdminTag.setVisibility(View.GONE);
            }
            linearLayout.addView(rowView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads to the bucket root under a random prefix and the file's own name, so a second file
     * with the same name never replaces the first. On success, the download URL is written to the
     * group's photoUrl and shown. A null or missing file uploads nothing.
     */
    public void imageUploadTask(final File imageFile) {
        // The views are looked up before the try so the catch block can hide the loader.
        final ImageView imageView = (ImageView) mActivity.findViewById(R.id.imgGroup);
        final ProgressBar pbLoader = (ProgressBar) mActivity.findViewById(R.id.pbLoaderGroupImage);


        try {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Points to the root reference
            StorageReference storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example");

            // The loader appears only when an upload actually starts, and the failure and success
            // callbacks each hide it again.
            if (imageFile != null && imageFile.exists()) {
                pbLoader.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(imageFile);
                StorageReference imageRef = storageRef.child(FireBaseUtils.getStorageName(imageFile));
                UploadTask uploadTask = imageRef.putFile(uri);

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        pbLoader.setVisibility(View.GONE);
                        // Handle unsuccessful uploads
                        AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
                        AppLog.e(TAG, exception.getMessage(), exception);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        pbLoader.setVisibility(View.GONE);
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        // The new URL goes to photoUrl on the group node, the same place
                        // initGroupDetails reads from, and is shown directly without waiting for a
                        // read.
                        mChatReference.getParent().child("photoUrl").setValue(downloadUrl.toString());
                        ImageUtils.displayImage(mActivity, downloadUrl.toString(), imageView);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while setting up the upload hides the loader and shows the same toast
            // as a failed upload.
            pbLoader.setVisibility(View.GONE);
            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Detaches the persistent listener registered by initMembers, which is the same instance on
     * the same path.
     */
    public void removeValueEventListener() {
        mGroupReference.child("members").removeEventListener(mMembersValueEventListener);
    }


    /**
     * Persistent listener: every change under "members" rebuilds mMembers and all rows from the
     * full snapshot. Rows follow the snapshot's child order.
     */
    public void initMembers() {
        mMembersValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list and the layout are cleared first, so each snapshot replaces the
                // previous rows instead of appending to them.
                mMembers.clear();
                LinearLayout linearLayout = (LinearLayout) mActivity.findViewById(R.id.llMembers);
                linearLayout.removeAllViews();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    UserTable userTable = postSnapshot.getValue(UserTable.class);
                    if (userTable != null) {
                        mMembers.add(userTable);
                        addMember(userTable);

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled members read only hides the progress dialog and leaves the existing
                // rows in place.
                mActivity.hideProgressDialog();

            }
        };
        mGroupReference.child("members").addValueEventListener(mMembersValueEventListener);
    }


    /**
     * Order matters: the admin UID and the references must be set before initGroupDetails and
     * initMembers, because the photo read uses mChatReference and each member row compares against
     * mStrGroupAdminUID.
     */
    public void initRequest(String strAdmin) {
        mStrGroupAdminUID = strAdmin;
        mMembersReference = FireBaseReference.getGroupTableReference().child(mGroupKey).child("members");
        mChatReference = FireBaseReference.getGroupTableReference().child(mGroupKey).child("chat");
        initGroupDetails();
        initMembers();
        initMediaList();
    }

    public void initMediaList() {
        // Each call creates a new list that one read of the chat fills, so repeated calls do not
        // duplicate entries.
        final ArrayList<MessageModel> messageModels = new ArrayList<>();
        mChatValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    MessageModel messageModel = postSnapshot.getValue(MessageModel.class);
                    // Only messages carrying a file of type "img" are kept, in snapshot order. For
                    // example, the sequence text, img, img yields two entries.
                    if (messageModel.getFile() != null && messageModel.getFile().getType().equals("img")) {
                        messageModels.add(messageModel);
                    }
                }
                mActivity.setUpMediaList(messageModels);
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled read passes null instead of a list.
                mActivity.setUpMediaList(null);
            }
        };
        mChatListGroupReference.addListenerForSingleValueEvent(mChatValueEventListener);
    }

    /**
     * The new name goes to the action bar, to the group's name node and to the application object.
     * Cancelling changes nothing.
     */
    public void editGroupName(final String chatKey) {
        AlertDialogUtils.showChangeGroupNameDialog(mActivity, new OnEditGroupNameListener() {
            @Override
            public void onChangeGroupName(String newName) {
                mActivity.setActionBarTitle(newName);
                FireBaseReference.getGroupTableReference().child(chatKey).child("name").setValue(newName);
                AppApplication.getInstance().setGroupTitle(newName);
            }

            @Override
            public void onCancelClickEvent() {

            }
        });
    }

    public void openMediaItems(ArrayList<MessageModel> messageModels) {
        Intent intent = new Intent(mActivity, MediaActivity.class);
        // The messages are passed as a Gson JSON string under "media_list".
        intent.putExtra("media_list", new Gson().toJson(messageModels));
        mActivity.startActivity(intent);
    }

    /**
     * Builds the two-slot array that exitGroup sends as the notification body. Slot 1 holds
     * left_group_notification formatted with userName.
     */
    private String[] getLeftGroupNotificationMessage(String userName) {
        String[] sendNotification = new String[2];
        sendNotification[1] = mActivity.getResources().getString(R.string.left_group_notification, userName);
        sendNotification[0] = "";
        return sendNotification;
    }

    /**
     * Packs the group key, name and admin UID in this fixed order for
     * sendNotificationMessageGroup.
     */
    private String[] getNotificationGroupInfo(String groupKey, String groupName, String groupAdmin) {
        String[] sendMessage = new String[3];
        sendMessage[0] = groupKey;
        sendMessage[1] = groupName;
        sendMessage[2] = groupAdmin;
        return sendMessage;
    }

    /**
     * Runs only after the user confirms. The loop acts on the first entry whose UId matches the
     * signed-in user; if none matches, nothing is written and the screen stays open.
     */
    public void exitGroup(final List<UserTable> members, final String groupname) {
        AlertDialogUtils.showDialogMessageWithYesNoOption(mActivity, mActivity.getResources().getString(R.string.sure_exit_group), new OnYesNoClickListener() {
            @Override
            public void onYesClickEvent() {
                boolean isAdmin = false;
                // Admin status comes from the member list itself, not from mStrGroupAdminUID.
                if (FireBaseUtils.getAdminFromMemberList(members).equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                    isAdmin = true;
                }
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i) != null && members.get(i).getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                        if (isAdmin) {
                            // The admin is the first member: the whole group is deleted
                            if (i == 0) {
                                mGroupReference.removeValue();
                                FireBaseUtils.removeGroup(members.get(i).getUId(), mGroupKey);
                                mActivity.startActivity(new Intent(mActivity, HomeActivityNew.class));
                                mActivity.finish();
                                return;
                            } else {
                                // An admin who is not the first entry hands the admin role to
                                // another member through makeOtherMemberAdmin, then leaves like
                                // any other member.
                                FireBaseUtils.makeOtherMemberAdmin(mGroupReference.child("members"));
                            }
                        }

                        // Leaving posts the left message, deletes this user's member node and
                        // calls removeGroup, then notifies the remaining members.
                        mGroupReference.child("chat").push().setValue(ChatUtils.getUserLeftMessage(members.get(i).getName()));
                        mGroupReference.child("members").child(members.get(i).getUId()).removeValue();
                        FireBaseUtils.removeGroup(members.get(i).getUId(), mGroupKey);

                        String[] sendNotification = getLeftGroupNotificationMessage(members.get(i).getName());
                        // The admin UID is read again from the same in-memory list used for the
                        // isAdmin check.
                        String[] sendMessage = getNotificationGroupInfo(mGroupKey, groupname, FireBaseUtils.getAdminFromMemberList(members));
                        // getSelectedItems drops index i and the signed-in user, so the member who
                        // leaves is not notified.
                        FireBaseUtils.sendNotificationMessageGroup(getSelectedItems(members, i), sendNotification, sendMessage);

                        // Both exit paths open HomeActivityNew and finish this screen, and return
                        // stops the loop.
                        mActivity.startActivity(new Intent(mActivity, HomeActivityNew.class));
                        mActivity.finish();
                        return;
                    }
                }
            }

            @Override
            public void onNoClickEvent() {

            }
        });
    }

    /**
     * Returns members without the entry at index remove and without any entry whose UId is the
     * signed-in user's, keeping the order. Example: with [A, B, C], B signed in and remove = 1,
     * the result is [A, C].
     */
    private List<UserTable> getSelectedItems(List<UserTable> members, int remove) {

        List<UserTable> userTables = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            if (i != remove && !(members.get(i).getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid()))) {
                userTables.add(members.get(i));
            }
        }
        return userTables;
    }

    /**
     * Exit starts only if the signed-in user is in mMembers, which initMembers fills; otherwise
     * nothing happens.
     */
    public void findUserFromAdapterAndExit(String groupname) {
        for (int i = 0; i < mMembers.size(); i++) {
            if (mMembers.get(i).getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                exitGroup(mMembers, groupname);
                break;
            }
        }
    }
}
