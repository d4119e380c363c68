/*
 * An Android service that answers request events from the EventBus by reading the Firebase
 * Realtime Database and posting result objects back on the bus. A chats request runs as a chain: a
 * one-time query for the user's private chats, then one for their groups, then live child
 * listeners on both tables that post per-row updates. A group details request reads that group's
 * image messages once and keeps a live listener on its members. Each kind of result has one
 * reusable Eventdata object, whose fields are overwritten and reposted each time. The static row
 * builders turn a stored GroupModel into a ChatsRowModel.
 */
package com.daldato.firebasechat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.events.Eventdata;
import com.daldato.firebasechat.events.Req;
import com.daldato.firebasechat.listener.SortMessageAndSetDataListener;
import com.daldato.firebasechat.model.DatabaseListenerModel;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserGroupInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.DateTimeUtils;
import com.daldato.firebasechat.utils.Enum.CHAT_OPERATION;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataService extends Service {
    private static final String TAG = DataService.class.getSimpleName();
    /**
     * Chat type markers. They are stored on rows and used as the update item key in update events,
     * so subscribers can tell group rows from private rows.
     */
    private static final String GROUP_TYPE = "G";
    private static final String PRIVATE_TYPE = "P";
    /**
     * One reusable event object per response kind. Each post sends the same instance, so a field
     * set for one post, such as an error code, stays on the object for later posts unless it is
     * set again.
     */
    private Eventdata mChatData;
    private Eventdata mContactData;
    private Eventdata mMediaData;
    private Eventdata mMemberData;
    private DatabaseReference mPrivateDatabaseReference;
    private DatabaseReference mGroupDatabaseReference;
    /**
     * Starts as the app-wide chat list. Each chats request replaces it with a fresh list that
     * gathers private rows first and then group rows.
     */
    private List<ChatsRowModel> mChatsList;
    /**
     * Read once at construction, so every query in this service filters by the user who was logged
     * in when the service was created.
     */
    private String mStrLoginId;
    /**
     * Chat keys and user ids gathered by the row and contact loaders. It is cleared together with
     * mListListener in stopListener.
     */
    private List<String> mListWithKeyId = new ArrayList<>();
    /**
     * Reference and listener pairs made by getRowChatListener. They are kept so stopListener can
     * detach each listener from the reference it was added to.
     */
    private List<DatabaseListenerModel> mListListener = new ArrayList<>();
    private DatabaseReference mGeneralDbRef;
    private DatabaseReference mChatListGroupReference;
    private DatabaseReference mMembersDbRef;
    private ValueEventListener mChatValueEventListener;
    private ValueEventListener mMembersValueEventListener;
    private DatabaseReference mChatDbRef;
    private List<UserTable> list = new ArrayList<>();


    /**
     * Runs before the service gets its context, so it only uses app-wide state. Registering with
     * EventBus here is what routes Req posts to getRequestData, and onDestroy unregisters it.
     */
    public DataService() {
        Log.d(TAG, "DataService: ajsnd,m");
        mChatData = new Eventdata();
        mContactData = new Eventdata();
        mMediaData = new Eventdata();
        mMemberData = new Eventdata();
        mChatsList = AppApplication.getInstance().getChatsList();
        mPrivateDatabaseReference = FireBaseReference.getOneToOneMessageRef().getRef();        // private
        mGroupDatabaseReference = FireBaseReference.getGroupTableReference().getRef();        // group
        mStrLoginId = Utils.getCurrentLoginUser("").getUId();
        EventBus.getDefault().register(this);
    }

    /**
     * Records a group chat key and attaches a live listener on that group's chat node. The
     * position is the row index reported in count and last-message events. The key is added before
     * the listener is built, so if building it throws, the key stays in the list without a
     * listener.
     */
    private void addValueGroupInfo(String chatId, int position) {
        try {
            mListWithKeyId.add(chatId);
            mListListener.add(getRowChatListener(chatId, position, FireBaseReference.getGroupTableReference()));
        } catch (Exception ex) {
            AppLog.e(TAG + " - addValuePrivateChat", ex.getMessage(), ex);
        }
    }

    /**
     * Same as addValueGroupInfo, but for the one-to-one message table.
     */
    private void addValuePrivateChat(String chatId, int position) {
        try {
            mListWithKeyId.add(chatId);
            mListListener.add(getRowChatListener(chatId, position, FireBaseReference.getOneToOneMessageRef()));
        } catch (Exception ex) {
            AppLog.e(TAG + " - addValuePrivateChat", ex.getMessage(), ex);
        }
    }

    /**
     * Reads the whole user table once, ordered by name. It leaves out the signed-in user and posts
     * the rest as the contact result. The result is an error code when the list is empty, the read
     * is cancelled, or there is no connection.
     */
    private void initRequestForUsers() {
        final List<UserTable> list = new ArrayList<>();
        // With no connection the database is never touched, and the NO_INTERNET error is posted at
        // once.
        if (ConnectivityUtils.checkInternetConnection(getApplicationContext())) {
            FireBaseReference.getUserTableReference().orderByChild("name").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot snapshotUser : dataSnapshot.getChildren()) {
                        UserTable userTableModel = snapshotUser.getValue(UserTable.class);
                        // Skips entries that fail to parse, and the current user, compared by uid
                        // ignoring case. This needs FirebaseAuth to have a signed-in user.
                        if (userTableModel != null && !userTableModel.getUId().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                            userTableModel.setKey(snapshotUser.getKey());
                            list.add(userTableModel);
                            mListWithKeyId.add(userTableModel.getUId());
                        }
                    }
                    // Saved before the validity check, so an empty result also replaces whatever
                    // contact list was stored before.
                    PreferanceUtils.setContactList(getApplicationContext(), list);
                    if (StringUtils.isValidList(list)) {
                        mContactData.setHasError(false);
                        mContactData.setData(list);
                    } else {
                        mContactData.setHasError(true);
                        mContactData.setErrorCode(AppConstants.ERROR_CODE_NO_DATA_FOUND);
                    }
                    EventBus.getDefault().post(mContactData);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mContactData.setHasError(true);
                    mContactData.setErrorCode(AppConstants.ERROR_CODE_FAILURE);
                    EventBus.getDefault().post(mContactData);
                }
            });
        } else {
            mContactData.setHasError(true);
            mContactData.setErrorCode(AppConstants.ERROR_CODE_NO_INTERNET);
            EventBus.getDefault().post(mContactData);
        }
    }

    /**
     * Second step of the chats chain, called by initRequestPrivateChat on every outcome. Group
     * rows are appended to mChatsList, which already holds the private rows. Ordering by
     * members/<loginId>/uId and bounding start and end at loginId keeps only groups whose member
     * entry for this user carries that same id.
     */
    private void initRequestGroupChat() {
        if (ConnectivityUtils.checkInternetConnection(getApplicationContext())) {
            mGroupDatabaseReference.orderByChild("members/" + mStrLoginId + "/uId").startAt(mStrLoginId).endAt(mStrLoginId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                        GroupModel groupModel = childSnapshot.getValue(GroupModel.class);
                        String key = childSnapshot.getKey();
                        if (groupModel != null) {
                            mChatsList.add(getGroupRow(key, groupModel));
                        }
                    }
                    // The list checked here holds private and group rows together. If either query
                    // found chats, the live child listeners are attached and the full list is
                    // posted. Otherwise NO_DATA_FOUND is posted.
                    if (StringUtils.isValidList(mChatsList)) {
                        mGroupDatabaseReference.addChildEventListener(mGroupChildListener);
                        mPrivateDatabaseReference.addChildEventListener(mPrivateChildListener);
                        mChatData.setOperation(CHAT_OPERATION.IS_DATA);
                        mChatData.setHasError(false);
                        mChatData.setData(mChatsList);
                        // Published app-wide before posting, because getMessageCountByKey reads
                        // unread counts from the app-wide list.
                        updateChatList(mChatsList);
                        sendDataForChat();
                    } else {
                        mChatData.setHasError(true);
                        mChatData.setErrorCode(AppConstants.ERROR_CODE_NO_DATA_FOUND);
                        sendDataForChat();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // When private rows were already gathered, a cancelled group query posts
                    // nothing, so no chat list event goes out for this request.
                    if (!StringUtils.isValidList(mChatsList)) {
                        mChatData.setHasError(true);
                        mChatData.setErrorCode(AppConstants.ERROR_CODE_FAILURE);
                        sendDataForChat();
                    }
                }
            });
        } else {
            // Reached when the connection drops after the private query succeeded. Whatever
            // private rows were gathered are still published and posted. The error branch below
            // does not reset the operation, so it keeps whatever the last post set.
            if (StringUtils.isValidList(mChatsList)) {
                mChatData.setOperation(CHAT_OPERATION.IS_DATA);
                mChatData.setData(mChatsList);
                updateChatList(mChatsList);
                sendDataForChat();
            } else {
                mChatData.setHasError(true);
                mChatData.setErrorCode(AppConstants.ERROR_CODE_NO_INTERNET);
                sendDataForChat();
            }
        }
    }

    /**
     * Row of a group chat, with its admin, the unread count and last message of its messages, and
     * its time, or the key's time when the group has none.
     */
    public static ChatsRowModel getGroupRow(String key, GroupModel groupModel) {
        // If several members are flagged with isAdmin "1", the last one met while iterating wins.
        // adminId stays null when no member is flagged.
        String adminId = null;
        if (groupModel.getMembers().size() > 0) {
            for (Map.Entry<String, UserTable> entry : groupModel.getMembers().entrySet()) {
                if (entry.getValue() != null && entry.getValue().getIsAdmin().equalsIgnoreCase("1"))
                    adminId = entry.getValue().getUId();
            }
        }
        // The group info mirrors the row's unread count and last message through the same callback
        // below. Its time always comes from the model's timestamp, without the key fallback the
        // row uses.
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
        // sortAndSetLastMessage reports the unread count and last message through the callback.
        // Without messages, the row keeps 0 and an empty string.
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
        // With no stored timestamp, the key string itself is converted for display and stored as
        // the row's timestamp.
        if (groupModel.getTimeStamp() == null) {
            chatsRowModel.setTime(DateTimeUtils.convertTime(key));
            chatsRowModel.setTimeStamp(key);
        } else {
            chatsRowModel.setTime(DateTimeUtils.convertTime(groupModel.getTimeStamp()));
            chatsRowModel.setTimeStamp(groupModel.getTimeStamp());
        }
        return chatsRowModel;
    }

    /**
     * Posts the shared chat event. Subscribers must read the operation field to know which of the
     * other fields belong to this post.
     */
    private void sendDataForChat() {
        EventBus.getDefault().post(mChatData);
    }

    private void updateChatList(List<ChatsRowModel> chatsList) {
        AppApplication.getInstance().setChatsList(chatsList);
    }

    /**
     * Linear scan of the app-wide list for the first row whose chat id matches, ignoring case. For
     * example, rows "abc" with 3 unread and "xyz" with 1 give 3 for "ABC" and 0 for an id not in
     * the list.
     */
    public int getMessageCountByKey(String chatId) {
        int unreadCount = 0;
        List<ChatsRowModel> list = AppApplication.getInstance().getChatsList();
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getChatId().equalsIgnoreCase(chatId)) {
                unreadCount = list.get(j).getUnreadCount();
                break;
            }
        }
        return unreadCount;
    }

    /**
     * Attached to the whole group table, so it fires for every group that changes. Only changes
     * are handled, and onChildChanged keeps just the groups where the current user has an entry
     * under members.
     */
    ChildEventListener mGroupChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            if (dataSnapshot.child("members").hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                final GroupModel groupModel = dataSnapshot.getValue(GroupModel.class);
                final String key = dataSnapshot.getKey();
                if (groupModel != null) {
                    final UserGroupInfo userGroupInfo = new UserGroupInfo();
                    userGroupInfo.setGroupId(key);
                    userGroupInfo.setUnreadCount(0);
                    userGroupInfo.setLastMessage("");
                    userGroupInfo.setTime(DateTimeUtils.convertTime(groupModel.getTimeStamp()));
                    // This update row has no chat id, admin or chat type. Subscribers find the row
                    // to replace through the event's key and the "G" update item key. Its time
                    // comes only from the model's timestamp.
                    final ChatsRowModel chatsRowModel = new ChatsRowModel();
                    chatsRowModel.setName(groupModel.getName());
                    chatsRowModel.setPhotoUrl(groupModel.getPhotoUrl());
                    chatsRowModel.setGroupInfo(userGroupInfo);
                    chatsRowModel.setUnreadCount(0);
                    chatsRowModel.setLastMessage("");
                    chatsRowModel.setTime(DateTimeUtils.convertTime(groupModel.getTimeStamp()));
                    chatsRowModel.setTimeStamp(groupModel.getTimeStamp());
                    if (groupModel.getChat() != null && groupModel.getChat().size() > 0) {
                        Utils.sortAndSetLastMessage(groupModel.getChat().values(), new SortMessageAndSetDataListener() {
                            @Override
                            public void setData(int unreadCount, String lastMessage) {
                                userGroupInfo.setUnreadCount(unreadCount);
                                userGroupInfo.setLastMessage(lastMessage);
                                chatsRowModel.setUnreadCount(unreadCount);
                                chatsRowModel.setLastMessage(lastMessage);
                            }
                        });
                    }
                    // The update is posted only when the snapshot parses to a GroupModel.
                    // Membership is checked first on the raw snapshot.
                    mChatData.setOperation(CHAT_OPERATION.IS_UPDATE_BY_KEY);
                    mChatData.setUpdateItemKey(GROUP_TYPE);
                    mChatData.setKey(key);
                    mChatData.setUpdateModel(chatsRowModel);
                    sendDataForChat();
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
     * Attached to the whole one-to-one table. For each changed chat that lists the current user in
     * membersList and has messages, it may post a keyed update for that row.
     */
    ChildEventListener mPrivateChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(final DataSnapshot dataSnapshot, String s) {
            if (dataSnapshot.child("membersList").hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                final String key = dataSnapshot.getKey();
                // The snapshot is parsed into a GroupModel twice, once for the messages here and
                // once for the timestamp below.
                final Map<String, MessageModel> chat = dataSnapshot.getValue(GroupModel.class).getChat();
                if (chat != null && chat.size() > 0) {
                    final String timeStamp = dataSnapshot.getValue(GroupModel.class).getTimeStamp();

                    // This row carries only unread count, last message and time. Subscribers merge
                    // it into the existing row found by key.
                    final ChatsRowModel chatsRowModel = new ChatsRowModel();
                    chatsRowModel.setUnreadCount(0);
                    chatsRowModel.setLastMessage("");
                    chatsRowModel.setTime(DateTimeUtils.convertTime(timeStamp));
                    chatsRowModel.setTimeStamp(timeStamp);
                    Utils.sortAndSetLastMessage(chat.values(), new SortMessageAndSetDataListener() {
                        @Override
                        public void setData(int unreadCount, String lastMessage) {
                            // Posts only when the new unread count is above the count stored for
                            // this chat in the app-wide list. For example, stored 2 and computed 3
                            // posts an update, while computed 2 or 1 posts nothing, so changes
                            // that lower the count are not sent from here.
                            if (unreadCount > getMessageCountByKey(dataSnapshot.getKey())) {
                                chatsRowModel.setUnreadCount(unreadCount);
                                chatsRowModel.setLastMessage(lastMessage);
                                mChatData.setOperation(CHAT_OPERATION.IS_UPDATE_BY_KEY);
                                mChatData.setUpdateItemKey(PRIVATE_TYPE);
                                mChatData.setKey(key);
                                mChatData.setUpdateModel(chatsRowModel);
                                sendDataForChat();
                            }
                        }
                    });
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
     * Returning null means clients cannot bind. The service is only started, and it receives work
     * through EventBus, not through intents or a binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ajsnd,m");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops EventBus delivery and detaches the current group's members listener, if a details
     * request attached one.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mMembersValueEventListener != null) {
            mMembersDbRef.removeEventListener(mMembersValueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Entry point for every request. EventBus calls it for each posted Req while the service is
     * registered, and request codes not listed below are ignored.
     */
    @Subscribe
    public void getRequestData(Req req) {
        Log.d(TAG, "getRequestData: " + req.getReqCode());
        switch (req.getReqCode()) {
            case AppConstants.REQ_GET_USER:
                mContactData.setReqCode(AppConstants.REQ_GET_USER);
                initRequestForUsers();
                //start users retrieve operation
                break;
            case AppConstants.REQ_GET_CHATS:
                // The request code is set before the chain starts, so every chat event posted
                // during the chain carries it.
                mChatData.setReqCode(AppConstants.REQ_GET_CHATS);
                initRequestPrivateChat();
                //start chat retrieve operation
                break;
            case AppConstants.REQ_GET_GROUP_DETAILS:
                // Detaches the previous group's members listener before the references are pointed
                // at a new group, so only one group's members are watched at a time.
                if (mMembersValueEventListener != null) {
                    mMembersDbRef.removeEventListener(mMembersValueEventListener);
                }
                final String chatId = req.getGroupData().getGroupInfo().getGroupId();
                mGeneralDbRef = FireBaseReference.getGroupTableReference().child(chatId);
                mChatListGroupReference = FireBaseReference.getGroupTableReference().child(chatId).child("chat");
                mMembersDbRef = FireBaseReference.getGroupTableReference().child(chatId).child("members");
                // The three references must be assigned before these calls, because initMediaList
                // reads mChatListGroupReference and initMembers reads mGeneralDbRef.
                initMediaList();
                initMembers();
                //  retrieve the group info

                break;
        }
    }

    /**
     * Builds a listener on <table>/<key>/chat and returns it paired with that reference so it can
     * be detached later. A reset count event is posted for the row, then the listener is attached.
     * Firebase then calls onChildAdded once for each existing message and once for each new one.
     */
    public DatabaseListenerModel getRowChatListener(final String key, final int position, DatabaseReference databaseReference) {
        DatabaseListenerModel databaseListenerModel = new DatabaseListenerModel();
        databaseListenerModel.setDatabaseReference(databaseReference.child(key).child("chat").getRef());
        databaseListenerModel.setChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    MessageModel messageModel = dataSnapshot.getValue(MessageModel.class);
                    // Messages with no read status list are skipped entirely: they neither raise
                    // the count nor become the last message.
                    if (messageModel != null && StringUtils.isValidList(messageModel.getReadStatus())) {
                        // The reader id comes from the user saved in preferences, not from
                        // FirebaseAuth. For each message this user has not read, an increase event
                        // for the row is posted before the last-message event.
                        if (!messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
                            mChatData.setOperation(CHAT_OPERATION.IS_UPDATE_COUNT);
                            mChatData.setPosition(position);
                            mChatData.setIncrease(true);
                            sendDataForChat();
                        }
                        mChatData.setOperation(CHAT_OPERATION.IS_UPDATE_COUNT);
                        mChatData.setLastMessageIndex(position);
                        mChatData.setLastMessage(messageModel);
                        sendDataForChat();
                    }
                } catch (Exception exceptioon) {
                    AppLog.e(DataService.TAG, exceptioon.getMessage(), exceptioon);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
        // Posted synchronously before the listener is attached, so subscribers see the row's count
        // reset before any message events arrive.
        mChatData.setOperation(CHAT_OPERATION.IS_UPDATE_COUNT);
        mChatData.setPosition(position);
        mChatData.setIncrease(false);
        sendDataForChat();
        databaseListenerModel.getDatabaseReference().getRef().addChildEventListener(databaseListenerModel.getChildEventListener());
        return databaseListenerModel;
    }

    /**
     * Reads the selected group's messages once and posts those whose file type is "img" as the
     * media result. A new list is made per call, so results from earlier groups are not mixed in.
     * mChatListGroupReference must already point at the group.
     */
    public void initMediaList() {
        if (ConnectivityUtils.checkInternetConnection(getApplicationContext())) {
            final ArrayList<MessageModel> mediaList = new ArrayList<>();
            mChatValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                        MessageModel messageModel = childSnapshot.getValue(MessageModel.class);
                        if (messageModel.getFile() != null) {
                            if (messageModel.getFile().getType().equals("img")) {
                                mediaList.add(messageModel);
                            }
                        }
                    }
                    mMediaData.setReqCode(AppConstants.REQ_GET_MEDIA);
                    // On an empty result only the error code is set. The media field is left as
                    // the last post set it.
                    if (StringUtils.isValidList(mediaList)) {
                        mMediaData.setMedia(mediaList);
                    } else {
                        mMediaData.setErrorCode(AppConstants.ERROR_CODE_NO_DATA_FOUND);
                    }
                    EventBus.getDefault().post(mMediaData);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mMediaData.setReqCode(AppConstants.REQ_GET_MEDIA);
                    mMediaData.setErrorCode(AppConstants.ERROR_CODE_FAILURE);
                    EventBus.getDefault().post(mMediaData);
                }
            };
            // A single-value read fires once. Images sent later do not reach the media result
            // until the next details request.
            mChatListGroupReference.addListenerForSingleValueEvent(mChatValueEventListener);
        } else {
            mMediaData.setReqCode(AppConstants.REQ_GET_MEDIA);
            mMediaData.setErrorCode(AppConstants.ERROR_CODE_NO_INTERNET);
            EventBus.getDefault().post(mMediaData);
        }
    }

    /**
     * Keeps a live listener on the group's members, so a fresh member list is posted on the first
     * read and again whenever members change. The listener is stored so the next details request
     * or onDestroy can detach it.
     */
    public void initMembers() {
        if (ConnectivityUtils.checkInternetConnection(getApplicationContext())) {
            mMembersValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    List<UserTable> memberList = new ArrayList<>();
                    for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                        UserTable userTable = childSnapshot.getValue(UserTable.class);
                        if (userTable != null) {
                            memberList.add(userTable);
                        }
                    }
                    mMemberData.setReqCode(AppConstants.REQ_GET_MEMBER);
                    if (StringUtils.isValidList(memberList)) {
                        mMemberData.setMembers(memberList);
                    } else {
                        mMemberData.setErrorCode(AppConstants.ERROR_CODE_NO_DATA_FOUND);
                    }
                    EventBus.getDefault().post(mMemberData);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mMemberData.setReqCode(AppConstants.REQ_GET_MEMBER);
                    mMemberData.setErrorCode(AppConstants.ERROR_CODE_FAILURE);
                    EventBus.getDefault().post(mMemberData);
                }
            };
            // Attached through mGeneralDbRef, at the same path that mMembersDbRef points to.
            mGeneralDbRef.child("members").addValueEventListener(mMembersValueEventListener);
        } else {
            mMemberData.setReqCode(AppConstants.REQ_GET_MEMBER);
            mMemberData.setErrorCode(AppConstants.ERROR_CODE_NO_INTERNET);
            EventBus.getDefault().post(mMemberData);
        }
    }

    /**
     * First step of the chats chain. It starts a fresh row list, gathers private chats, and then
     * always hands over to initRequestGroupChat, even on a parse exception or a cancelled read.
     * Only the offline case ends the chain here with a NO_INTERNET error.
     */
    public void initRequestPrivateChat() {
        mChatsList = new ArrayList<>();
        if (ConnectivityUtils.checkInternetConnection(getApplicationContext())) {
            // Keeps only chats whose membersList entry for the login id has a uId equal to that
            // id, by bounding the ordered query to that single value.
            mPrivateDatabaseReference.orderByChild("membersList/" + mStrLoginId + "/uId").startAt(mStrLoginId).endAt(mStrLoginId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            GroupModel groupModel = childSnapshot.getValue(GroupModel.class);
                            String key = childSnapshot.getKey();
                            if (groupModel != null) {
                                // The other participant is picked by comparing against the
                                // FirebaseAuth uid, which needs a signed-in user.
                                mChatsList.add(getPrivateRow(key, groupModel, FirebaseAuth.getInstance().getCurrentUser().getUid()));
                            }
                        }
                        initRequestGroupChat();
                    } catch (Exception exception) {
                        AppLog.e(DataService.TAG, exception.getMessage(), exception);
                        initRequestGroupChat();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    initRequestGroupChat();
                }
            });
        } else {
            mChatData.setHasError(true);
            mChatData.setErrorCode(AppConstants.ERROR_CODE_NO_INTERNET);
            sendDataForChat();
        }
    }

    /**
     * Row of a private chat, named and pictured after the member who is not loginId, with the unread
     * count and last message of its messages, and its time, or the key's time when the chat has none.
     */
    public static ChatsRowModel getPrivateRow(String key, GroupModel groupModel, String loginId) {
        final ChatsRowModel chatsRowModel = new ChatsRowModel();
        UserTable chatUser = new UserTable();
        // Name and photo are copied onto the passed GroupModel from the member who is not loginId.
        // If several such members exist, the last one iterated wins. With none, chatUser stays an
        // empty UserTable and the model keeps its own name and photo.
        if (groupModel.getMembersList().size() > 0) {
            for (Map.Entry<String, UserTable> entry : groupModel.getMembersList().entrySet()) {
                if (entry.getValue() != null && !entry.getValue().getUId().equalsIgnoreCase(loginId)) {
                    groupModel.setName(entry.getValue().getName());
                    groupModel.setPhotoUrl(entry.getValue().getPhotoUrl());
                    chatUser = entry.getValue();
                }
            }
        }
        chatsRowModel.setChatId(key);
        chatsRowModel.setChatWith(chatUser);
        // The uid comes from chatUser, so it is whatever an empty UserTable returns when no other
        // member was found.
        chatsRowModel.setChatWithUid(chatUser.getUId());
        chatsRowModel.setName(groupModel.getName());
        chatsRowModel.setPhotoUrl(groupModel.getPhotoUrl());
        chatsRowModel.setChatType(PRIVATE_TYPE);
        chatsRowModel.setUnreadCount(0);
        chatsRowModel.setLastMessage("");
        // As in getGroupRow, a chat without messages keeps an unread count of 0 and an empty last
        // message.
        if (groupModel.getChat() != null && groupModel.getChat().size() > 0) {
            Utils.sortAndSetLastMessage(groupModel.getChat().values(), new SortMessageAndSetDataListener() {
                @Override
                public void setData(int unreadCount, String lastMessage) {
                    chatsRowModel.setUnreadCount(unreadCount);
                    chatsRowModel.setLastMessage(lastMessage);
                }
            });
        }
        // Same time rule as group rows: the key is used for both display time and timestamp when
        // the model has none.
        if (groupModel.getTimeStamp() == null) {
            chatsRowModel.setTime(DateTimeUtils.convertTime(key));
            chatsRowModel.setTimeStamp(key);
        } else {
            chatsRowModel.setTime(DateTimeUtils.convertTime(groupModel.getTimeStamp()));
            chatsRowModel.setTimeStamp(groupModel.getTimeStamp());
        }
        return chatsRowModel;
    }


    /**
     * Detaches every row chat listener added by getRowChatListener, then clears the listener list
     * and the key list together so they stay in step. The null check only covers the private table
     * reference, which the constructor sets. Any exception is logged and not rethrown.
     */
    public void stopListener() {
        try {
            if (mPrivateDatabaseReference != null) {
                for (DatabaseListenerModel listenerModel : mListListener) {
                    listenerModel.getDatabaseReference().removeEventListener(listenerModel.getChildEventListener());
                }
                mListWithKeyId.clear();
                mListListener.clear();
            } else {
                AppLog.e(TAG, "mPrivateDatabaseReference is null");
            }
        } catch (Exception e) {
            AppLog.e(TAG + " - stopListener", e.getMessage(), e);
        }
    }
}
