/*
 * Backs the tablet group-info screen. sendRequest parses the group JSON into mGroup, posts a
 * REQ_GET_GROUP_DETAILS request on EventBus, shows the details and keeps a reference to the
 * group's chat node. getData later routes media and member results back to the activity.
 * editGroupName, clickEventMenuAddGroup and imageUploadTask read mGroup or mChatReference, so
 * sendRequest must run before them.
 */
package com.daldato.firebasechat.ui.viewmodel.tablet;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.events.Eventdata;
import com.daldato.firebasechat.events.Req;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.tablet.CreateGroupActivityTablet;
import com.daldato.firebasechat.ui.activity.tablet.GroupInfoTabletActivity;
import com.daldato.firebasechat.ui.viewmodel.GroupInfoViewModel;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.ImageUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoViewModelTablet {

    private final static String TAG = GroupInfoViewModel.class.getSimpleName();

    private GroupInfoTabletActivity mActivity;
    private GroupModelLocal mGroup;

    /**
     * Points at groups/<groupId>/chat; its parent is the group node itself, which the image upload
     * uses for photoUrl.
     */
    private DatabaseReference mChatReference;

    public GroupInfoViewModelTablet(GroupInfoTabletActivity activity) {
        mActivity = activity;
    }

    /**
     * Replaces the group's member list with the given one, then serializes the group as the "data"
     * extra in the same GroupModelLocal JSON form that getAddMemberData parses.
     */
    public void clickEventMenuAddGroup(List<UserTable> userTableList) {

        if (mGroup == null) {
            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.something_went_wrong));
            return;
        }

        mGroup.setMemberList(userTableList);

        Intent iAddMember = new Intent(mActivity, CreateGroupActivityTablet.class);

        Gson gson = new Gson();
        String groupJson = gson.toJson(mGroup);

        iAddMember.putExtra("data", groupJson);
        mActivity.startActivity(iAddMember);
    }

    /**
     * Writes the new name to the group node and mirrors it in the application-wide group title;
     * mGroup must already be set.
     */
    public void editGroupName(String groupName) {
        FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId()).child("name").setValue(groupName);
        AppApplication.getInstance().setGroupTitle(groupName);
    }

    public void getData(Eventdata mEventdata) {

        // REQ_GET_MEDIA carries media and REQ_GET_MEMBER carries members. Other codes are ignored.
        if (mEventdata.getReqCode() == AppConstants.REQ_GET_MEDIA) {
            mActivity.setMediaDetails(mEventdata.getMedia());
        } else if (mEventdata.getReqCode() == AppConstants.REQ_GET_MEMBER) {
            mActivity.setMembersDetails(mEventdata.getMembers());
        }

    }

    /**
     * A null or missing file does nothing and the loader is never shown. Otherwise the loader
     * stays visible until the upload either fails, which gives a toast and a log entry, or
     * succeeds.
     */
    public void imageUploadTask(File mImageFile) {

        final ImageView imgGroup = (ImageView) mActivity.findViewById(R.id.imgGroupIcon);
        final ProgressBar pbLoader = (ProgressBar) mActivity.findViewById(R.id.pbLoaderGroupIcon);

        try {
            // Create storage reference from our app
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Files are stored at the bucket root under a random prefix and their local file name,
            // so two uploads with the same name never share one object.
            StorageReference storageRef = storage.getReferenceFromUrl("gs://demo-chat.appspot.example");
            if (mImageFile != null && mImageFile.exists()) {
                pbLoader.setVisibility(View.VISIBLE);
                // Reference for the uploaded file, named after the local file
                StorageReference imageRef = storageRef.child(FireBaseUtils.getStorageName(mImageFile));

                imageRef.putFile(Uri.fromFile(mImageFile)).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        pbLoader.setVisibility(View.GONE);
                        AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        pbLoader.setVisibility(View.GONE);
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        // Stores the download URL as the group's photoUrl, a sibling of the chat
                        // node, then shows the new image.
                        mChatReference.getParent().child("photoUrl").setValue(downloadUrl.toString());

                        ImageUtils.displayImage(mActivity, downloadUrl.toString(), imgGroup);
                    }
                });

            }


        } catch (Exception e) {
            // Exceptions thrown before the upload starts are reported the same way as a failed
            // upload.
            pbLoader.setVisibility(View.GONE);
            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.group_image_upload_failed));
            AppLog.e(TAG, e.getMessage(), e);
        }


    }

    /**
     * Parses the group JSON, posts REQ_GET_GROUP_DETAILS on EventBus, fills the screen, then
     * keeps the chat reference.
     */
    public void sendRequest(String data) {
        Gson gson = new Gson();
        mGroup = gson.fromJson(data, GroupModelLocal.class);

        Req request = new Req();
        request.setReqCode(AppConstants.REQ_GET_GROUP_DETAILS);
        request.setGroupData(mGroup);
        EventBus.getDefault().post(request);

        mActivity.setGroupDetails(mGroup);

        // Kept so imageUploadTask can reach the group node through this reference's parent.
        mChatReference = FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId()).child("chat");

    }
}
