/*
 * The constructor takes the one-to-one and group table references and the current user's id, all
 * fixed for the life of the object. initRequestPrivateChat clears listeners and rows, then starts
 * a chain of two one-time queries that share mChatsList. addRows(false) fills private rows,
 * onRowsAdded moves on to addRows(true), and its own onRowsAdded calls setData. setData hands the
 * list to the fragment and only then attaches two child listeners on the whole tables. Those
 * listeners react only to changed chats the user belongs to, and push single rows through
 * updateItemByKey.
 */
package com.daldato.firebasechat.ui.viewmodel;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.fragment.ChatsFragment;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Shared by both queries and handed to the fragment as is; initRequestPrivateChat replaces it
     * so each reload starts empty.
     */
    private List<ChatsRowModel> mChatsList = new ArrayList<>();
    /**
     * Read once in the constructor; it builds the query paths and the membership checks in both
     * listeners.
     */
    private String mStrLoginId;

    public ChatsFragmentViewModel(ChatsFragment fragment) {
        mFragment = fragment;
        mPrivateDatabaseReference = FireBaseReference.getOneToOneMessageRef().getRef();
        mGroupDatabaseReference = FireBaseReference.getGroupTableReference().getRef();
        mStrLoginId = PreferanceUtils.getCurrentUser(mFragment.getActivity()).getUId();
    }

    /**
     * Adds a row for each private chat, or with group each group, of the current user; then reads
     * the groups after the private chats and shows the rows after the groups, also when a read fails.
     */
    private void addRows(final boolean group) {
        DatabaseReference reference = group ? mGroupDatabaseReference : mPrivateDatabaseReference;
        // Ordering by the user's own nested uId and bounding both ends by the login id keeps only
        // chats where that entry equals it; for a login id "abc", groups use members/abc/uId and
        // private chats membersList/abc/uId. The single-value listener reads once and does not
        // follow later changes.
        reference.orderByChild((group ? "members/" : "membersList/") + mStrLoginId + "/uId").startAt(mStrLoginId).endAt(mStrLoginId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // An exception while mapping ends the loop; rows added before it stay in
                    // mChatsList and the chain still goes on.
                    for (DataSnapshot chatSnapshot : dataSnapshot.getChildren()) {
                        GroupModel groupModel = chatSnapshot.getValue(GroupModel.class);
                        if (groupModel != null) {
                            // Private rows also take the login id, while group rows need only the
                            // key and the model.
                            mChatsList.add(group ? DataService.getGroupRow(chatSnapshot.getKey(), groupModel)
                                    : DataService.getPrivateRow(chatSnapshot.getKey(), groupModel, mStrLoginId));
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                onRowsAdded(group);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read adds no rows but still moves the chain on, so setData is
                // reached after the group step.
                onRowsAdded(group);
            }
        });
    }

    /**
     * Next step of the chain: after the private read the groups are read, and after the group read
     * the rows are shown.
     */
    private void onRowsAdded(boolean group) {
        if (group) {
            setData();
        } else {
            addRows(true);
        }
    }

    /**
     * Shows the loaded rows, or the empty view when there are none, and starts following changes.
     */
    private void setData() {
        mFragment.hideProgress();
        if (StringUtils.isValidList(mChatsList)) {
            mFragment.hideEmptyView();
            mFragment.setDataInView(mChatsList);
            // Listeners are attached only when rows exist; with none, no changes are followed
            // until the next reload.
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
        // Removes the listeners of the previous load first, since setData attaches them again and
        // they would otherwise stack.
        stopListener();
        mChatsList = new ArrayList<>();
        if (ConnectivityUtils.checkInternetConnection(mFragment.getActivity())) {
            mFragment.showProgress();
            addRows(false);
        } else if (mFragment.getCount() == 0) {
            mFragment.showEmptyView();
        }
    }

    /**
     * Stops following changes of the chats.
     */
    public void stopListener() {
        // Errors are logged rather than thrown, so a reload still continues.
        try {
            mGroupDatabaseReference.removeEventListener(mGroupChildListener);
            mPrivateDatabaseReference.removeEventListener(mPrivateChildListener);
        } catch (Exception e) {
            AppLog.e(TAG + " - stopListener", e.getMessage(), e);
        }
    }

    /**
     * Listens on the whole group table, not the query, so every changed group reaches
     * onChildChanged; added and removed groups are not reflected until a reload.
     */
    private ChildEventListener mGroupChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            // Keeps only groups that list the current user under members.
            if (dataSnapshot.child("members").hasChild(mStrLoginId)) {
                GroupModel groupModel = dataSnapshot.getValue(GroupModel.class);
                if (groupModel != null) {
                    mFragment.updateItemByKey(GROUP_TYPE, dataSnapshot.getKey(), DataService.getGroupRow(dataSnapshot.getKey(), groupModel));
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

    /**
     * Works like the group listener, but on the one-to-one table.
     */
    private ChildEventListener mPrivateChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            // membersList is the member key of the private table, as in the query.
            if (dataSnapshot.child("membersList").hasChild(mStrLoginId)) {
                GroupModel groupModel = dataSnapshot.getValue(GroupModel.class);
                // Only a chat with a new unread message updates its row.
                if (groupModel != null && groupModel.getChat() != null && groupModel.getChat().size() > 0) {
                    ChatsRowModel chatsRowModel = DataService.getPrivateRow(dataSnapshot.getKey(), groupModel, mStrLoginId);
                    // Example: the fragment holds 2 unread for this chat; a snapshot giving 3
                    // updates the row, while one giving 2 or 0 does not.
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
