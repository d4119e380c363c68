/*
 * Keeps the groups screen in step with the group table in two stages. initRequest makes one
 * filtered read of the groups that list the current user as a member and hands them over through
 * setData; only after that read succeeds does it attach mGroupChildListener to the whole group
 * table. From then on, changes to groups already on screen update or remove their rows, found by
 * id through getPosition. A group that is not on screen is ignored when it changes, since only the
 * first read adds rows. stopListener detaches the listener again.
 */
package com.daldato.firebasechat.ui.viewmodel;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.Groups;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.fragment.GroupFragment;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the current user's groups into GroupFragment once, then updates a row when its group
 * changes and removes it when the user is no longer a member.
 */
public class GroupFragmentViewModel {

    private static final String TAG = GroupFragmentViewModel.class.getSimpleName();
    private GroupFragment mFragment;
    private DatabaseReference mGroupDatabaseReference;
    /**
     * Taken from preferences once in the constructor, so every query and membership check uses the
     * user signed in when this object was built.
     */
    private String mStrLoginId;

    public GroupFragmentViewModel(GroupFragment fragment) {
        mFragment = fragment;
        mGroupDatabaseReference = FireBaseReference.getGroupTableReference().getRef();
        mStrLoginId = PreferanceUtils.getCurrentUser(mFragment.getActivity()).getUId();
    }

    /**
     * Group with its admin, and the unread count and last message of its messages.
     */
    private GroupModelLocal getGroup(String key, GroupModel groupModel) {
        // Only the group info, name, photo URL and admin id of the built row are kept in the local
        // model.
        ChatsRowModel chatsRowModel = DataService.getGroupRow(key, groupModel);
        return new GroupModelLocal(chatsRowModel.getGroupInfo(), chatsRowModel.getName(), chatsRowModel.getPhotoUrl(), chatsRowModel.getAdminId());
    }

    /**
     * @return position of the group in the fragment's list, or -1
     */
    private int getPosition(String key) {
        List<GroupModelLocal> list = mFragment.getGroupList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Ids are compared without case and the first match wins; with no list yet or no
                // match the caller gets -1.
                if (key.equalsIgnoreCase(list.get(i).getGroupInfo().getGroupId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hands the whole list to the fragment in one call, since each call appends.
     */
    private void setData(List<GroupModelLocal> list) {
        mFragment.hideProgress();
        Groups groups = new Groups();
        groups.setGroupList(list);
        // The flag is false for null and for an empty list, so offline, cancelled and empty reads
        // all reach the fragment the same way.
        groups.setGroups(StringUtils.isValidList(list));
        mFragment.setDataInView(groups);
    }

    public void initRequest() {
        if (ConnectivityUtils.checkInternetConnection(mFragment.getActivity())) {
            // The query sorts by members/<loginId>/uId and keeps only values equal to loginId, so
            // a group comes back only when its member entry for the current user holds that same
            // id; for loginId "u1" the path is members/u1/uId with the range "u1" to "u1".
            mGroupDatabaseReference.orderByChild("members/" + mStrLoginId + "/uId").startAt(mStrLoginId).endAt(mStrLoginId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    List<GroupModelLocal> list = new ArrayList<>();
                    // A group that fails to convert stops the loop, but the groups already
                    // collected are still shown.
                    try {
                        for (DataSnapshot groupSnapshot : dataSnapshot.getChildren()) {
                            GroupModel groupModel = groupSnapshot.getValue(GroupModel.class);
                            if (groupModel != null) {
                                list.add(getGroup(groupSnapshot.getKey(), groupModel));
                            }
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    setData(list);
                    // Attached after the first list is set, so getPosition searches that list; the
                    // listener is on the unfiltered reference, so it hears changes to every group.
                    mGroupDatabaseReference.addChildEventListener(mGroupChildListener);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Neither a cancelled read nor the offline path attaches the child listener,
                    // so no later updates arrive until initRequest runs again.
                    setData(null);
                }
            });
        } else {
            setData(null);
        }
    }

    /**
     * Stops following changes of the groups.
     */
    public void stopListener() {
        // Any error while removing is logged and not thrown, so stopping cannot crash the caller.
        try {
            mGroupDatabaseReference.removeEventListener(mGroupChildListener);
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
            // For a group not on screen getPosition gives -1 and the change is dropped below.
            int position = getPosition(dataSnapshot.getKey());
            GroupModel groupModel = dataSnapshot.getValue(GroupModel.class);
            // Membership is decided by the presence of the user's key under members, not by the
            // uId value the first query filtered on.
            boolean isMember = dataSnapshot.child("members").hasChild(mStrLoginId);
            if (position >= 0 && groupModel != null) {
                // true updates the row's group info, false removes the row and needs no group.
                mFragment.updateListData(isMember ? getGroup(dataSnapshot.getKey(), groupModel) : null, position, isMember);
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
