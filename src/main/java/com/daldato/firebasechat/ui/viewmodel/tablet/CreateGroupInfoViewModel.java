/*
 * Builds a group's member picker and writes either a new group or newly added members to Firebase.
 * The constructor loads saved contacts. For adding, getAddMemberData parses the group JSON, hides
 * contacts who already belong and shows the rest. For a new group, initMember shows all contacts.
 * submit writes the group node, each member under the group and a groupInfo entry under each user,
 * posts a creation chat message, sends notifications and opens ChatActivity. submitAddedMember
 * writes the selected members on a background thread and closes the screen; it reads mGroup, so
 * getAddMemberData must run first.
 */
package com.daldato.firebasechat.ui.viewmodel.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.view.CreatGroupView;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the group screen of the tablet (creating a new group or adding members to an existing
 * one) and of the phone (creating a new group). A is the screen's Activity.
 */
public class CreateGroupInfoViewModel<A extends Activity & CreatGroupView> {

    private final static String TAG = CreateGroupInfoViewModel.class.getSimpleName();

    private A mActivity;
    /**
     * mGroup and mListAlreadyMember are set only by getAddMemberData; mListMember is the saved
     * contact list read once at construction.
     */
    private GroupModelLocal mGroup;
    private List<UserTable> mListAlreadyMember;

    private List<UserTable> mListMember;


    public CreateGroupInfoViewModel(A activity) {
        this.mActivity = activity;

        mListMember = PreferanceUtils.getContactList(mActivity);
    }

    /**
     * Packs group id, group name and creator uid in that order for sendNotificationMessageGroup.
     */
    private String[] getGroupInfo(String groupId, String groupName, String userId) {
        return new String[]{groupId, groupName, userId};
    }

    /**
     * Two-element array whose second element is the localized create_group_notification text
     * formatted with the creator's name.
     */
    private String[] getMessage(String userName) {
        return new String[]{"", mActivity.getResources().getString(R.string.create_group_notification, userName)};
    }

    /**
     * An invalid string only shows a toast, leaving mGroup and mListAlreadyMember unset.
     */
    public void getAddMemberData(String data) {

        if (StringUtils.isValidString(data)) {

            Gson gson = new Gson();
            mGroup = gson.fromJson(data, GroupModelLocal.class);
            mListAlreadyMember = mGroup.getMemberList();
            getRemoveExistingMember();
            mActivity.setGroupInfo(mGroup);
        } else {
            AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * Keeps contacts whose uid matches no existing member, ignoring case. For example, contacts A,
     * B, C with member B shows A and C. If every contact is already a member, setMembers is not
     * called and the view keeps its previous list; an invalid member list skips everything.
     */
    public void getRemoveExistingMember() {
        if (StringUtils.isValidList(mListAlreadyMember)) {

            List<UserTable> listFinal = new ArrayList<>();

            for (UserTable memberExist : mListMember) {
                boolean isMemberExist = false;
                for (UserTable alreadyMember : mListAlreadyMember) {
                    if (memberExist.getUId().equalsIgnoreCase(alreadyMember.getUId())) {
                        isMemberExist = true;
                    }
                }

                if (!isMemberExist) {
                    listFinal.add(memberExist);
                }
            }

            if (StringUtils.isValidList(listFinal)) {
                mActivity.setMembers(listFinal);
            }

        }
    }

    public void initMember() {

        // Reads the contact list again instead of reusing mListMember.
        List<UserTable> list = PreferanceUtils.getContactList(mActivity);
        if (StringUtils.isValidList(list)) {
            mActivity.setMembers(list);
        }
    }

    public void submit(EditText edtGroupTitle, List<UserTable> userTableList) {

        // The title is checked before the member count, so an empty title reports only the name
        // message.
        if (StringUtils.isValidString(edtGroupTitle.getText().toString())) {

            if (userTableList.size() > 0) {

                try {
                    UserTable currentUser = PreferanceUtils.getCurrentUser(AppApplication.getInstance().getApplicationContext());
                    // The current user is flagged admin "1" and appended to the caller's own list,
                    // so the passed list is changed and later steps include the creator.
                    currentUser.setIsAdmin("1");
                    userTableList.add(currentUser);

                    UserTable senderInfo = PreferanceUtils.getCurrentUser(AppApplication.getInstance().getApplicationContext());
                    UserTable senderDetails = new UserTable();
                    senderDetails.setName(senderInfo.getName());
                    senderDetails.setPhotoUrl(senderInfo.getPhotoUrl());
                    senderDetails.setUId(senderInfo.getUId());
                    senderDetails.setEmail(senderInfo.getEmail());

                    // The millisecond timestamp string becomes the group's key in the group table
                    // and is also passed to ChatActivity as the chat id.
                    String groupId = String.valueOf(System.currentTimeMillis());
                    String groupName = edtGroupTitle.getText().toString();

                    GroupModel groupModel = new GroupModel("https://firebasestorage.googleapis.com/v0/b/demo-chat.appspot.example" +
                            "/o/firebase_chat_demo_default_group_icon_01.png?alt=media&token=YOUR_STORAGE_TOKEN", groupName, null, groupId);

                    // The group node is written first; members and chat are children of it added
                    // below.
                    FireBaseReference.getGroupTableReference().child(groupId).setValue(groupModel);

                    //adding all members
                    for (int i = 0; i < userTableList.size(); i++) {

                        // Each user gets groupInfo/<groupId>/groupId, and the group gets
                        // members/<uid>. Both are keyed by uid, so a duplicate entry in the list
                        // overwrites rather than adds.
                        FireBaseReference.getUserTableReference().child(userTableList.get(i).getUId()).child("groupInfo").child(groupId).child("groupId").setValue(groupId);

                        FireBaseReference.getGroupTableReference().child(groupId).child("members").child(userTableList.get(i).getUId()).setValue(userTableList.get(i));
                    }

                    //after adding all of member then add sender side admin message
                    FireBaseReference.getGroupTableReference().child(groupId).child("chat").push().setValue(ChatUtils.getUserCreateGroupMessage(currentUser.getName()));

                    // Notifications go to the whole list, creator included.
                    FireBaseUtils.sendNotificationMessageGroup(userTableList, getMessage(currentUser.getName()), getGroupInfo(groupId, groupName, currentUser.getUId()));
                    AppApplication.getInstance().setIsNewGroupCreated(true);

                    // The extras carry the group id, title and admin uid so the chat screen opens
                    // on the new group.
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    intent.putExtra("extra_group_chat", groupId);
                    intent.putExtra("extra_chat_title", groupName);
                    intent.putExtra("extra_group_admin", currentUser.getUId());
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } catch (Exception e) {
                    // Any failure is only logged: the screen stays open and writes already issued
                    // are not undone.
                    AppLog.e(TAG, e.getMessage(), e);
                }
            } else {
                Toast.makeText(mActivity, "please select at least one member from list", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "please type group name", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Requires mGroup from getAddMemberData; an invalid selection only shows a toast.
     */
    public void submitAddedMember(List<UserTable> listForSelection) {


        if (StringUtils.isValidList(listForSelection)) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // setValue calls return before the server confirms, so the screen closes once
                    // the writes are queued, not once they are stored.
                    mActivity.hideProgress();
                    mActivity.finish();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mActivity.showProgress();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    if (listForSelection.size() > 0) {
                        for (int pos = 0; pos < listForSelection.size(); pos++) {
                            // For each selected member, an "added" chat message is pushed and the
                            // member is stored under members/<uid>.
                            FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId()).child("chat").push().setValue(ChatUtils.getUserAddedMessage(listForSelection.get(pos).getName()));
                            FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId()).child("members").child(listForSelection.get(pos).getUId()).setValue(listForSelection.get(pos));
                        }

                        for (int pos = 0; pos < listForSelection.size(); pos++) {
                            // Unlike submit, each user's groupInfo entry gets a fresh push key,
                            // with the group id stored in its groupId child.
                            FireBaseReference.getUserTableReference().child(listForSelection.get(pos).getUId()).child("groupInfo").push().child("groupId").setValue(mGroup.getGroupInfo().getGroupId());
                        }
                    }
                    return null;
                }
            }.execute();
        } else {
            AlertDialogUtils.showToast(mActivity, "please select at least one member from list");
        }
    }

}
