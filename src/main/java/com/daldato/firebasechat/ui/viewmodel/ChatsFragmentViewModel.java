package com.daldato.firebasechat.ui.viewmodel;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.listener.SortMessageAndSetDataListener;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.UserGroupInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.fragment.ChatsFragment;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.DateTimeUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the current user's private and group chats into ChatsFragment, as DataService does for
 * the tablet, then keeps the rows up to date from changes of those chats.
 */
public class ChatsFragmentViewModel {

    private static final String TAG = ChatsFragmentViewModel.class.getSimpleName();
    private static final String GROUP_TYPE = "G";
    private static final String PRIVATE_TYPE = "P";
    private ChatsFragment mFragment;
    private DatabaseReference mPrivateDatabaseReference;
    private DatabaseReference mGroupDatabaseReference;
    private List<ChatsRowModel> mChatsList = new ArrayList<>();
    private String mStrLoginId;

    public ChatsFragmentViewModel(ChatsFragment fragment) {
        mFragment = fragment;
        mPrivateDatabaseReference = FireBaseReference.getOneToOneMessageRef().getRef();
        mGroupDatabaseReference = FireBaseReference.getGroupTableReference().getRef();
        mStrLoginId = PreferanceUtils.getCurrentUser(mFragment.getActivity()).getUId();
    }

    /**
     * Row of a group chat, with the admin, the unread count and last message of its messages, and
     * its time, or the key's time when the group has none.
     */
    private ChatsRowModel getGroupRow(String key, GroupModel groupModel) {
        String adminId = null;
        if (groupModel.getMembers() != null) {
            for (Map.Entry<String, UserTable> entry : groupModel.getMembers().entrySet()) {
                if (entry.getValue() != null && "1".equalsIgnoreCase(entry.getValue().getIsAdmin()))
                    adminId = entry.getValue().getUId();
            }
        }
        final UserGroupInfo userGroupInfo = new UserGroupInfo();
        userGroupInfo.setGroupId(key);
        userGroupInfo.setUnreadCount(0);
        userGroupInfo.setLastMessage("");
        userGroupInfo.setTime(DateTimeUtils.convertTime(groupModel.getTimeStamp()));
        final ChatsRowModel chatsRowModel = new ChatsRowModel();
        chatsRowModel.setChatId(key);
        chatsRowModel.setName(groupModel.getName());
        chatsRowModel.setPhotoUrl(groupModel.getPhotoUrl());
        chatsRowModel.setGroupInfo(userGroupInfo);
        chatsRowModel.setAdminId(adminId);
        chatsRowModel.setChatType(GROUP_TYPE);
        chatsRowModel.setUnreadCount(0);
        chatsRowModel.setLastMessage("");
        if (groupModel.getChat() != null && groupModel.getChat().size() > 0) {
            Utils.sortAndSetLastMessage(groupModel.getChat().values(), new SortMessageAndSetDataListener() {
                @Override
                public void setData(int unreadCount, String lastMessage) {
                    chatsRowModel.setUnreadCount(unreadCount);
                    chatsRowModel.setLastMessage(lastMessage);
                    userGroupInfo.setUnreadCount(unreadCount);
                    userGroupInfo.setLastMessage(lastMessage);
                }
            });
        }
        setTime(chatsRowModel, key, groupModel.getTimeStamp());
        return chatsRowModel;
    }

    /**
     * Row of a private chat, named and pictured after the other member, with the unread count and last message
     * of its messages.
     */
    private ChatsRowModel getPrivateRow(String key, GroupModel groupModel) {
        final ChatsRowModel chatsRowModel = new ChatsRowModel();
        UserTable chatUser = new UserTable();
        if (groupModel.getMembersList() != null) {
            for (Map.Entry<String, UserTable> entry : groupModel.getMembersList().entrySet()) {
                if (entry.getValue() != null && !entry.getValue().getUId().equalsIgnoreCase(mStrLoginId)) {
                    groupModel.setName(entry.getValue().getName());
                    groupModel.setPhotoUrl(entry.getValue().getPhotoUrl());
                    chatUser = entry.getValue();
                }
            }
        }
        chatsRowModel.setChatId(key);
        chatsRowModel.setChatWith(chatUser);
        chatsRowModel.setChatWithUid(chatUser.getUId());
        chatsRowModel.setName(groupModel.getName());
        chatsRowModel.setPhotoUrl(groupModel.getPhotoUrl());
        chatsRowModel.setChatType(PRIVATE_TYPE);
        chatsRowModel.setUnreadCount(0);
        chatsRowModel.setLastMessage("");
        if (groupModel.getChat() != null && groupModel.getChat().size() > 0) {
            Utils.sortAndSetLastMessage(groupModel.getChat().values(), new SortMessageAndSetDataListener() {
                @Override
                public void setData(int unreadCount, String lastMessage) {
                    chatsRowModel.setUnreadCount(unreadCount);
                    chatsRowModel.setLastMessage(lastMessage);
                }
            });
        }
        setTime(chatsRowModel, key, groupModel.getTimeStamp());
        return chatsRowModel;
    }

    /**
     * A chat without a timeStamp takes the time of its key, which is also in milliseconds.
     */
    private void setTime(ChatsRowModel chatsRowModel, String key, String timeStamp) {
        if (timeStamp == null) {
            timeStamp = key;
        }
        chatsRowModel.setTime(DateTimeUtils.convertTime(timeStamp));
        chatsRowModel.setTimeStamp(timeStamp);
    }

    private void initRequestGroupChat() {
        mGroupDatabaseReference.orderByChild("members/" + mStrLoginId + "/uId").startAt(mStrLoginId).endAt(mStrLoginId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        GroupModel groupModel = dataSnapshot1.getValue(GroupModel.class);
                        if (groupModel != null) {
                            mChatsList.add(getGroupRow(dataSnapshot1.getKey(), groupModel));
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                setData();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                setData();
            }
        });
    }

    /**
     * Shows the loaded rows, or the empty view when there are none, and starts following changes.
     */
    private void setData() {
        mFragment.hideProgress();
        if (StringUtils.isValidList(mChatsList)) {
            mFragment.hideEmptyView();
            mFragment.setDataInView(mChatsList);
            mGroupDatabaseReference.addChildEventListener(mGroupChildListener);
            mPrivateDatabaseReference.addChildEventListener(mPrivateChildListener);
        } else {
            mFragment.showEmptyView();
        }
    }

    /**
     * Reloads every chat; it may run again, e.g. after a group was created.
     */
    public void initRequestPrivateChat() {
        stopListener();
        mChatsList = new ArrayList<>();
        if (ConnectivityUtils.checkInternetConnection(mFragment.getActivity())) {
            mFragment.showProgress();
            mPrivateDatabaseReference.orderByChild("membersList/" + mStrLoginId + "/uId").startAt(mStrLoginId).endAt(mStrLoginId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            GroupModel groupModel = dataSnapshot1.getValue(GroupModel.class);
                            if (groupModel != null) {
                                mChatsList.add(getPrivateRow(dataSnapshot1.getKey(), groupModel));
                            }
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    initRequestGroupChat();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    initRequestGroupChat();
                }
            });
        } else if (mFragment.getCount() == 0) {
            mFragment.showEmptyView();
        }
    }

    /**
     * Stops following changes of the chats.
     */
    public void stopListener() {
        try {
            mGroupDatabaseReference.removeEventListener(mGroupChildListener);
            mPrivateDatabaseReference.removeEventListener(mPrivateChildListener);
        } catch (Exception e) {
            AppLog.e(TAG + " - stopListener", e.getMessage(), e);
        }
    }

    private ChildEventListener mGroupChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            if (dataSnapshot.child("members").hasChild(mStrLoginId)) {
                GroupModel groupModel = dataSnapshot.getValue(GroupModel.class);
                if (groupModel != null) {
                    mFragment.updateItemByKey(GROUP_TYPE, dataSnapshot.getKey(), getGroupRow(dataSnapshot.getKey(), groupModel));
                }
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private ChildEventListener mPrivateChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            if (dataSnapshot.child("membersList").hasChild(mStrLoginId)) {
                GroupModel groupModel = dataSnapshot.getValue(GroupModel.class);
                // Only a chat with a new unread message updates its row.
                if (groupModel != null && groupModel.getChat() != null && groupModel.getChat().size() > 0) {
                    ChatsRowModel chatsRowModel = getPrivateRow(dataSnapshot.getKey(), groupModel);
                    if (chatsRowModel.getUnreadCount() > mFragment.getMessageCountByKey(dataSnapshot.getKey())) {
                        mFragment.updateItemByKey(PRIVATE_TYPE, dataSnapshot.getKey(), chatsRowModel);
                    }
                }
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
}
