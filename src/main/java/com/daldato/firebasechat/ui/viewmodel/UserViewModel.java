/*
 * Keeps a live list of other users, ordered by their "name" child and capped at the first 20, in
 * step with the database, and pushes each change to UserActivity. initRequest checks connectivity,
 * shows progress and attaches a ChildEventListener whose callbacks add, update or remove entries.
 * Two parallel lists hold the users and their database keys at matching indexes, so a key's index
 * in one list locates the user in the other. removeListener empties both lists and detaches the
 * listener.
 */
package com.daldato.firebasechat.ui.viewmodel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.UserActivity;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;

import java.util.ArrayList;
import java.util.List;

public class UserViewModel {

    private final static String TAG = UserViewModel.class.getSimpleName();

    private UserActivity mActivity;

    /**
     * mList and mListWithKeyId are parallel: index i in each refers to the same user, so every add
     * and remove touches both to keep them aligned.
     */
    private List<UserTable> mList = new ArrayList<>();
    private List<String> mListWithKeyId = new ArrayList<>();

    private Query mQuery;
    private ChildEventListener childEventListener;

    private boolean isSearching = false;

    public UserViewModel(UserActivity activity) {
        mActivity = activity;
        mQuery = FireBaseReference.getUserTableReference().orderByChild("name");
    }

    /**
     * Appends to both lists at the same new last index and hands just this one user to the
     * activity rather than the whole list.
     */
    private void addValue(UserTable data, String key) {
        mList.add(data);
        mListWithKeyId.add(key);
        mActivity.setDataInView(data);
    }

    /**
     * Drops the same index from both lists, then tells the activity to remove that row (null item,
     * removal flag true).
     */
    private void removeValue(int position) {
        mList.remove(position);
        mListWithKeyId.remove(position);
        mActivity.updateListItem(position, null, true);
    }

    /**
     * Only mList is replaced, because a changed child keeps its key, so the key list already
     * matches.
     */
    private void updateValue(int position, UserTable userTable) {
        mList.set(position, userTable);
        mActivity.updateListItem(position, userTable, false);
    }

    /**
     * With no connection the activity gets null and the method returns before any listener is
     * attached, so progress is never shown.
     */
    public void initRequest() {
        mList = new ArrayList<>();
        if (!ConnectivityUtils.checkInternetConnection(mActivity)) {
            mActivity.setDataInView(null);
            return;
        } else {
            mActivity.showProgress();
        }

        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                UserTable userTable = dataSnapshot.getValue(UserTable.class);
                String key = dataSnapshot.getKey();
                // Skips the signed-in user, so the list only ever holds other people; the snapshot
                // key is also copied onto the object.
                if (userTable != null && !userTable.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                    userTable.setKey(dataSnapshot.getKey());
                    addValue(userTable, key);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                UserTable newData = dataSnapshot.getValue(UserTable.class);
                String key = dataSnapshot.getKey();
                if (newData != null && !newData.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                    // A change to a user never added, such as the signed-in user or one outside
                    // the first 20, finds no key and gives -1, so it is ignored.
                    int pos = mListWithKeyId.indexOf(key);

                    if (pos > -1) {
                        updateValue(pos, newData);
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String key = dataSnapshot.getKey();
                // Removal is matched by key only, so a removed child that was never listed gives
                // -1 and nothing happens.
                int pos = mListWithKeyId.indexOf(key);

                if (pos > -1) {
                    removeValue(pos);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation only the progress indicator is hidden; the list keeps whatever
                // it already holds.
                mActivity.hideProgress();
            }
        };

        // The 20-child limit applies to the name-ordered query, so the listener sees the first 20
        // users by name.
        mQuery.limitToFirst(20).addChildEventListener(childEventListener);
    }

    /**
     * Does nothing if initRequest never attached a listener; any exception while detaching is
     * logged, not thrown.
     */
    public void removeListener() {
        try {
            if (null != childEventListener) {
                mList.clear();
                mListWithKeyId.clear();
                mQuery.removeEventListener(childEventListener);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
