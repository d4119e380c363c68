package com.daldato.firebasechat.ui.viewmodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.AddMemberActivity;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses member lists and writes new group members to Firebase for AddMemberActivity.
 */
public class AddMemberViewModel {

    private static final String TAG = AddMemberViewModel.class.getSimpleName();
    /*declaration of class Object*/
    private AddMemberActivity mActivity;

    /**
     * constructor which take activity reference
     *
     * @param activity reference of activity
     */
    public AddMemberViewModel(AddMemberActivity activity) {
        mActivity = activity;
    }

    /**
     * get list from string value
     *
     * @param data string value
     */
    public void getListFromString(String data) {
        // Stays null if parsing throws, so the activity then receives null; an invalid string
        // yields an empty list instead.
        List<UserTable> list = null;
        try {
            Gson gson = new Gson();
            // The anonymous subclass keeps the generic type, so Gson builds UserTable elements
            // rather than maps.
            Type type = new TypeToken<List<UserTable>>() {
            }.getType();
            if (StringUtils.isValidString(data))
                list = gson.fromJson(data, type);
            else list = new ArrayList<UserTable>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.setDataInView(list);

    }

    /**
     * Use to add member in group
     *
     * @param addedMembers new members to be added
     * @param groupId      group table id
     */
    public void onSubmit(List<UserTable> addedMembers, String groupId) {
        if (StringUtils.isValidList(addedMembers)) {
            mActivity.showProgress();
            if (addedMembers.size() > 0) {
                // For each member, posts a joined notice to the group chat and stores the member
                // under their UId. Adding the same member again overwrites that entry.
                for (int i = 0; i < addedMembers.size(); i++) {
                    /*Set group message in group table*/
                    FireBaseReference.getGroupTableReference().child(groupId).child("chat").push().setValue(ChatUtils.getUserAddedMessage(addedMembers.get(i).getName()));
                    /* Add group member in groupTable*/
                    FireBaseReference.getGroupTableReference().child(groupId).child("members").child(addedMembers.get(i).getUId()).setValue(addedMembers.get(i));
                }
                // Each push adds a new groupInfo entry, so repeating the call for a member records
                // the group twice for them.
                for (int i = 0; i < addedMembers.size(); i++)
                    /*add group information in userTable of added member*/
                    FireBaseReference.getUserTableReference().child(addedMembers.get(i).getUId()).child("groupInfo").push().child("groupId").setValue(groupId);
            }
            // The setValue calls are asynchronous, so the screen closes without waiting for the
            // writes to finish.
            mActivity.hideProgress();
            mActivity.finish();
        } else {
            AlertDialogUtils.showToast(mActivity, "please select at least one member from list");
        }

    }
}
