/*
 * Refreshes the local UserTable store from Firebase. syncContacts starts an AsyncTask whose
 * background step registers a one-shot query on the user table, ordered by name. When the snapshot
 * arrives, the local table is cleared and each remote user other than the signed-in one is copied
 * in with its node key.
 */
package com.daldato.firebasechat.sync;

import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.model.UserTableDao;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.FireBaseReference;

public class SyncContacts {

    private static final String TAG = SyncContacts.class.getSimpleName();
    /**
     * Resolved when the class is first loaded, so AppApplication's DAO session must exist by then.
     */
    private static UserTableDao userTableDao = AppApplication.getInstance().getDaoSession().getUserTableDao();

    public static void syncContacts() {
        new MatesSyncTask().execute();
    }

    private static class MatesSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // doInBackground only registers this listener and returns. The local rows change
                // later, in onDataChange, once Firebase delivers the snapshot.
                Query orderQuery = FireBaseReference.getUserTableReference().orderByChild("name");
                orderQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // Clearing first makes the local table mirror the snapshot, so users
                        // removed remotely also disappear locally.
                        userTableDao.deleteAll();
                        for (DataSnapshot userSnapshot : snapshot.getChildren()) {

                            UserTable matesTable = userSnapshot.getValue(UserTable.class);
                            // Skips null entries and the signed-in user, matched by UId ignoring
                            // case.
                            if (matesTable != null && !matesTable.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                matesTable.setKey(userSnapshot.getKey());
                                UserTable usertable = new UserTable();
                                // The node key is set on the parsed entry before it is copied into
                                // a fresh UserTable, which is the object inserted.
                                usertable.toUsertable(matesTable);
                                userTableDao.insert(usertable);
                            }
                        }
                    }

                    // A cancelled query leaves the local table untouched.
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
