/*
 * Holds references to the user table and to the one-to-one message node named by the
 * "extra_user_chat" intent extra of a group info screen. initRequest does nothing, so neither
 * reference is ever read here.
 */
package com.daldato.firebasechat.ui.viewmodel;

import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.ui.activity.GroupInfoActivity;
import com.daldato.firebasechat.utils.FireBaseReference;

public class ProfileIntoViewModel {
    private DatabaseReference mChatListGroupReference;
    private DatabaseReference databaseReference;
    private GroupInfoActivity mActivity;

    public ProfileIntoViewModel(GroupInfoActivity activity) {
        this.mActivity = activity;
        databaseReference = FireBaseReference.getUserTableReference();
        mChatListGroupReference = FireBaseReference.getOneToOneMessageRef().child(mActivity.getIntent().getStringExtra("extra_user_chat"));
    }

    public void initRequest() {
    }
}
