package com.daldato.firebasechat.ui.viewmodel;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.model.DatabaseListenerModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.ui.fragment.ChatFragment;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the current user's private chats into ChatFragment. It attaches one message listener per
 * chat to track unread counts and last messages.
 */
public class ChatFragmentViewModel {

    private static final String TAG = ChatFragmentViewModel.class.getSimpleName();
    /**
     * Kept parallel to mListListener: the same index holds a chat key and its listener model.
     */
    private List<String> mListWithKeyId = new ArrayList<>();
    private List<DatabaseListenerModel> mListListener = new ArrayList<>();

    /*database reference*/
    private DatabaseReference mDatabaseReference;

    /*listener*/
    private ValueEventListener mValueListener;
    private ChatFragment mFragment;
    private MessageModel mMessageModel;

    /**
     * get Message row listener
     *
     * @param privateMessageId privateChatId
     * @param position         position of a chat
     * @return DatabaseListenerModel containing message listener
     */
    public DatabaseListenerModel getRowChatListener(final String privateMessageId, final int position) {

        // Builds and attaches a listener on one private chat's messages; position is the chat's
        // row in the fragment.
        DatabaseListenerModel model = new DatabaseListenerModel();
        // Keys of the messages already counted as unread, so a later change to one of them does
        // not count it again.
        final Set<String> countedKeys = new HashSet<>();
        model.setDatabaseReference(FireBaseReference.getOneToOneMessageRef().child(privateMessageId).child("chat").getRef());


        // Firebase calls onChildAdded once for each existing message on attach, then for each new
        // one. So the unread count covers past messages too, and the last message ends on the last
        // one delivered.
        model.setChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    mMessageModel = dataSnapshot.getValue(MessageModel.class);
                    if (mMessageModel != null) {
                        // Only messages with read-status entries count. One whose list lacks the
                        // current user's UId adds 1 to the row's unread count.
                        if (StringUtils.isValidList(mMessageModel.getReadStatus())) {
                            if (!mMessageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())
                                    && countedKeys.add(dataSnapshot.getKey()))
                                mFragment.increaseUnreadCount(position, 1);
                            // The last message is set only for messages that have read-status
                            // entries.
                            mFragment.setLastMessage(position, mMessageModel);
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    mMessageModel = dataSnapshot.getValue(MessageModel.class);
                    if (mMessageModel != null) {
                        if (StringUtils.isValidList(mMessageModel.getReadStatus()))
                            if (!mMessageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())
                                    && countedKeys.add(dataSnapshot.getKey()))
                                mFragment.increaseUnreadCount(position, 1);
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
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
        });

        // Called with an increment of 0 before the listener is attached, ahead of any message
        // callbacks for this row.
        mFragment.increaseUnreadCount(position, 0);
        model.getDatabaseReference().getRef().addChildEventListener(model.getChildEventListener());
        return model;
    }

    /**
     * store chat key and register message listener of the private chat
     *
     * @param userPrivateInformationModel private chat information
     * @param keyId                       chat key
     */
    private void addValue(UserPrivateInfo userPrivateInformationModel, String keyId) {
        try {
            mListWithKeyId.add(keyId);
            // Position is getCount() - 1, so the fragment must already hold this chat. After the
            // first chat is added, a count of 1 gives position 0.
            mListListener.add(getRowChatListener(userPrivateInformationModel.getPrivateId(), mFragment.getCount() - 1));
        } catch (Exception e) {
            AppLog.e(TAG + " - addValue", e.getMessage(), e);
        }

    }

    public ChatFragmentViewModel(ChatFragment fragment, RecyclerView recChat) {
        this.mFragment = fragment;
        // Points at the current user's privateInfo node, which initRequest reads once.
        mDatabaseReference = FireBaseReference.getUserTableReference().child(PreferanceUtils.getCurrentUser(mFragment.getActivity()).getUId()).child("privateInfo").getRef();
    }

    /*request for user private chat*/
    public void initRequest() {
        // Does nothing without an internet connection, and no progress is shown then.
        if (ConnectivityUtils.checkInternetConnection(mFragment.getActivity())) {
            /*show loading progress*/
            mFragment.showProgress();
            /*get value of user privat chat*/
            mValueListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mFragment.hideProgress();
                    // Resets the adapter to an empty list before rows are added from the snapshot.
                    mFragment.setAdapter(new ArrayList<UserPrivateInfo>());
                    try {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            UserPrivateInfo userPrivateInformationModel = postSnapshot.getValue(UserPrivateInfo.class);
                            /*get chat id*/
                            if (userPrivateInformationModel != null) {
                                final String keyId = postSnapshot.getKey();
                                // Must run before addValue below, which takes the row position
                                // from the fragment's count.
                                mFragment.addValue(userPrivateInformationModel);
                                addValue(userPrivateInformationModel, keyId);
                            }
                        }


                        if (mFragment.getCount() == 0)
                            mFragment.showEmptyView();

                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mFragment.hideProgress();
                    AppLog.e(TAG, databaseError.getMessage());
                }
            };
            // Single-value read: onDataChange runs once, so later changes to privateInfo are not
            // picked up.
            mDatabaseReference.addListenerForSingleValueEvent(mValueListener);

        }
    }

    /**
     * stop listener
     */
    public void stopListener() {
        try {
            if (mDatabaseReference != null) {
                // Detaches each chat's message listener, clears the stored keys and listener
                // models, then detaches the value listener from privateInfo.
                for (DatabaseListenerModel model : mListListener) {
                    model.getDatabaseReference().removeEventListener(model.getChildEventListener());
                }
                mListWithKeyId.clear();
                mListListener.clear();
                mDatabaseReference.removeEventListener(mValueListener);
            } else {
                AppLog.e(TAG, "mDatabaseReference is null");
            }
        } catch (Exception e) {
            AppLog.e(TAG + " - stopListener", e.getMessage(), e);
        }

    }
}
