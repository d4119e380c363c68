/*
 * Fills the contacts screen from one read of the user table, or from the list saved by the last
 * successful read when there is no connection. initRequest shows the progress first, and every
 * path ends in setList, which hides it and picks between the adapter and the empty view. The
 * online path saves the freshly built list before showing it, so a later offline start sees the
 * latest contacts.
 */
package com.daldato.firebasechat.ui.viewmodel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.fragment.ContactsFragment;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every user but the current one, ordered by name, into ContactsFragment, and keeps them in
 * preferences for use when offline.
 */
public class ContactsFragmentViewModel {

    private ContactsFragment mFragment;

    public ContactsFragmentViewModel(ContactsFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Null and empty lists are treated alike and both lead to the empty view, so a failed read and
     * a read that finds only the current user look the same.
     */
    private void setList(List<UserTable> list) {
        mFragment.hideProgress();
        if (StringUtils.isValidList(list)) {
            mFragment.hideEmptyView();
            mFragment.setAdapter(list);
        } else {
            mFragment.showEmptyView();
        }
    }

    /**
     * Reads the users once; when offline the stored list is shown.
     */
    public void initRequest() {
        mFragment.showProgress();
        if (ConnectivityUtils.checkInternetConnection(mFragment.getActivity())) {
            // The current user's id is taken once here and used by the callback to leave that user
            // out of the list.
            final String loginId = PreferanceUtils.getCurrentUser(mFragment.getActivity()).getUId();
            FireBaseReference.getUserTableReference().orderByChild("name").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    List<UserTable> list = new ArrayList<>();
                    for (DataSnapshot snapshotUser : dataSnapshot.getChildren()) {
                        UserTable userTableModel = snapshotUser.getValue(UserTable.class);
                        // The id comparison ignores case, so "AbC" and "abc" count as the same
                        // user and both are left out.
                        if (userTableModel != null && !userTableModel.getUId().equalsIgnoreCase(loginId)) {
                            userTableModel.setKey(snapshotUser.getKey());
                            list.add(userTableModel);
                        }
                    }
                    // Saved only on success; a cancelled read leaves the earlier saved list
                    // untouched.
                    PreferanceUtils.setContactList(mFragment.getActivity(), list);
                    setList(list);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read shows the empty view, not the saved list.
                    setList(null);
                }
            });
        } else {
            setList(PreferanceUtils.getContactList(mFragment.getActivity()));
        }
    }
}
