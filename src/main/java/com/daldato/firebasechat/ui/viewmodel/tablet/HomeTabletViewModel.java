/*
 * Drives the tablet home screen: sendRequest posts chat and contact requests on the event bus, and
 * getData routes the results or errors into the chat and contact panes of the activity. Opening a
 * chat through initGroupChats or initPrivateChats first detaches the previous private chat's
 * listeners. It then sets the shared mChatType, mChatKey and mDbRefChatDetail and, after a
 * one-time database read, builds the chat detail adapter. The send methods for messages, files,
 * locations and contacts read that shared state and branch on mChatType, so a chat must be opened
 * before any of them runs. Private chats also keep live listeners on the other user's status and
 * on the chat's typing node until stopListener removes them.
 */
package com.daldato.firebasechat.ui.viewmodel.tablet;

import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.events.Eventdata;
import com.daldato.firebasechat.events.Req;
import com.daldato.firebasechat.listener.CompleteListener;
import com.daldato.firebasechat.listener.SuccessFailureListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.view.HomeTabletViewModelView;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.Enum;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTabletViewModel implements HomeTabletViewModelView {

    /**
     * Log tag for upload failures reported by mFileUploadCompleteListener.
     */
    private static final String TAG = HomeTabletViewModel.class.getSimpleName();
    /**
     * The tablet activity behind every pane update, progress indicator, toast and resource lookup
     * made here.
     */
    private HomeActivityTablet mActivity;
    /**
     * Replaced by a new list on each chat open. For a group it is filled from the group's members
     * node, and sendMessage notifies exactly these users. For a private chat it stays empty.
     */
    private List<UserTable> mChatMembersList;
    /**
     * The group id for a group chat or the user's chat key for a private chat. Private sends pass
     * it to Utils.getCurrentLoginUser, and it leads the array from
     * getGroupNotificationMessageInfo.
     */
    private String mChatKey;
    /**
     * The "chat" child of the open group or one-to-one node. Its parent is the chat's own node,
     * which initGroupChats uses to reach "members".
     */
    private DatabaseReference mDbRefChatDetail;


    /**
     * Either "group" or "one_to_one". Send methods compare it case-insensitively, so any value
     * other than "one_to_one" takes the group branch.
     */
    private String mChatType;

    // Group Chat Data
    private GroupModelLocal mGroup;

    // Private Chat Data
    private UserTable mUser;
    /**
     * The "typing" node of the open private chat, which the typing listener watches.
     */
    private DatabaseReference mDbRefTyping;
    /**
     * The open private chat's status and typing listeners, detached by stopListener before another
     * chat opens.
     */
    private DatabaseReference mDbRefStatus;
    /**
     * A non-null value here is the only flag stopListener checks before removing both this
     * listener and mTypingListener.
     */
    private ValueEventListener mStatusListener;
    private ValueEventListener mTypingListener;

    /**
     * Initialize a Call back to know the Complete status of upload File
     */
    private CompleteListener mFileUploadCompleteListener = new CompleteListener() {
        @Override
        public void onComplete(Task<AuthResult> task) {
            // Closes the progress that sendFile showed before starting the upload.
            mActivity.hideProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
        }

        @Override
        public void onInComplete(Exception e) {
            // The progress is hidden on failure too, so the pane never stays busy after an upload
            // ends.
            mActivity.hideProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
            if (e != null) {
                // Only logged; no message is shown to the user.
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Initialize a call back to know the complete status of Email
     */
    SuccessFailureListener mEmailChatListener = new SuccessFailureListener() {
        @Override
        public void onFailure(String message) {
            // Failure closes the chat detail progress and shows the message as a toast.
            mActivity.hideProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
            AlertDialogUtils.showToast(mActivity, message);
        }

        @Override
        public void onSuccess() {
            mActivity.hideProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
        }
    };

    public HomeTabletViewModel(HomeActivityTablet activity) {
        // No listener is attached here; that waits until a chat is opened.
        this.mActivity = activity;
    }

    /**
     * ERROR_CODE_FAILURE, ERROR_CODE_NO_INTERNET and ERROR_CODE_NO_DATA_FOUND each map to a message
     * in the given pane. Any other code shows nothing.
     */
    private void showError(int errorCode, Enum.TABLET_DESIGN design) {

        if (errorCode == AppConstants.ERROR_CODE_FAILURE) {
            mActivity.showNoDataFound(design, mActivity.getResources().getString(R.string.something_wrong));
        } else if (errorCode == AppConstants.ERROR_CODE_NO_INTERNET) {
            mActivity.showNoDataFound(design, mActivity.getResources().getString(R.string.no_internet_available));
        } else if (errorCode == AppConstants.ERROR_CODE_NO_DATA_FOUND) {
            mActivity.showNoDataFound(design, mActivity.getResources().getString(R.string.no_data_found));
        }
    }

    /**
     * Event operation receiver
     *
     * @param eventdata result of a chat (REQ_GET_CHATS) or contacts (REQ_GET_USER) request
     */
    public void getData(Eventdata eventdata) {
        // Request codes match sendRequest: REQ_GET_CHATS is the chat list and REQ_GET_USER is the
        // contact list. Other request codes and unlisted operations are ignored.
        if (eventdata.getReqCode() == AppConstants.REQ_GET_CHATS) {
            if (!eventdata.hasError()) {
                // IS_DATA replaces the whole chat list, while the other operations patch one entry
                // by key or by position.
                if (eventdata.getOperation() == Enum.CHAT_OPERATION.IS_DATA) {
                    mActivity.setChatsList(eventdata.getData());
                } else if (eventdata.getOperation() == Enum.CHAT_OPERATION.IS_UPDATE_BY_KEY) {
                    mActivity.updateItemByKey(eventdata.getUpdateItemKey(), eventdata.getKey(), eventdata.getUpdateModel());
                } else if (eventdata.getOperation() == Enum.CHAT_OPERATION.IS_UPDATE_COUNT) {
                    mActivity.setGroupChatMessageReadUnreadCount(eventdata.getPosition(), eventdata.isIncrease());
                } else if (eventdata.getOperation() == Enum.CHAT_OPERATION.IS_UPDATE_LAST_MESSAGE) {
                    mActivity.updatePrivateChatLastMessage(eventdata.getPosition(), eventdata.getLastMessage());
                }
            } else {
                showError(eventdata.getErrorCode(), Enum.TABLET_DESIGN.CHAT);
            }
        } else if (eventdata.getReqCode() == AppConstants.REQ_GET_USER) {
            if (!eventdata.hasError()) {
                mActivity.setContactList(eventdata.getData());
            } else {
                showError(eventdata.getErrorCode(), Enum.TABLET_DESIGN.CONTACT);
            }
        }
    }

    public String[] getGroupNotificationMessageInfo() {
        // Returns group id, group name and admin id in that order. mGroup is set only by
        // initGroupChats, so this needs a group chat to have been opened.
        return new String[]{mChatKey, mGroup.getGroupName(), mGroup.getAdminId()};
    }

    /**
     * Initialize all the group chat related stuff
     *
     * @param model group as JSON
     */
    @Override
    public void initGroupChats(String model) {
        // Runs before the fields are overwritten, so the previous private chat's status and typing
        // listeners are still reachable for removal.
        stopListener();
        mChatType = "group";
        // The JSON must describe a GroupModelLocal, whose group info supplies the chat key used
        // below.
        mGroup = new Gson().fromJson(model, GroupModelLocal.class);
        mActivity.setCurrentChatDetail(mGroup, Enum.CHAT_TYPE.GROUP_CHAT);
        mChatKey = mGroup.getGroupInfo().getGroupId();
        mDbRefChatDetail = FireBaseReference.getGroupTableReference().child(mChatKey).child("chat").getRef();
        // Passes the open chat key to the application object.
        AppApplication.getInstance().setChat(mChatKey);
        // A one-time read: later changes to the members node do not update mChatMembersList.
        mDbRefChatDetail.getParent().child("members").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read, progress is hidden and no adapter is built.
                mActivity.hideProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mChatMembersList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    UserTable user = snapshot.getValue(UserTable.class);
                    // Entries that do not map to a UserTable are skipped, not added as nulls.
                    if (user != null) {
                        mChatMembersList.add(user);
                    }
                }

                // The adapter is built only after the member list is complete, because it receives
                // that list.
                mActivity.initChatDetailsAdapter(mActivity, mDbRefChatDetail, "group", mChatKey, mChatMembersList);
            }
        });
    }

    /**
     * Initialize all the one to one chat related stuff
     *
     * @param model user as JSON
     */
    @Override
    public void initPrivateChats(String model) {
        // Clears any earlier private chat's listeners before new references replace mDbRefStatus
        // and mDbRefTyping.
        stopListener();
        mChatType = "one_to_one";
        mUser = new Gson().fromJson(model, UserTable.class);
        mActivity.setCurrentChatDetail(mUser, Enum.CHAT_TYPE.PRIVATE_CHAT);

        mChatKey = mUser.getChatKey();

        // Both references must exist before the setup calls below, since the typing setup attaches
        // its listener to mDbRefTyping.
        mDbRefChatDetail = FireBaseReference.getOneToOneMessageRef().child(mUser.getChatKey()).child("chat");
        mDbRefTyping = FireBaseReference.getOneToOneMessageRef().child(mUser.getChatKey()).child("typing").getRef();

        setupStatusPrivateChatOnline();
        setupStatusPrivateChatTyping();

        // When the user has no valid uid, neither the refresh nor the adapter setup happens here.
        if (StringUtils.isValidString(mUser.getUId())) {
            FireBaseReference.getUserTableReference().child(mUser.getUId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mActivity.hideProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    UserTable firebaseUser = dataSnapshot.getValue(UserTable.class);
                    if (firebaseUser != null) {
                        // Copies the device token from the stored user record onto mUser, which
                        // later private sends and notifications receive.
                        mUser.setDeviceToken(firebaseUser.getDeviceToken());
                    }
                    mChatMembersList = new ArrayList<>();
                    // The pane's read tick of a private chat looks for the other user's uid.
                    mActivity.initChatDetailsAdapter(mActivity, mDbRefChatDetail, "one_to_one", mUser.getUId(), mChatMembersList);
                }
            });
        }
    }

    /**
     * Open the place picker to choose a location on the map
     */
    public void openLocation() {
        // When offline nothing opens and nothing is shown.
        if (ConnectivityUtils.checkInternetConnection(mActivity)) {
            try {

                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                Intent i = builder.build(mActivity);
                // The picked place returns to the activity under REQ_CODE_PLCE_PICKER_REQUEST.
                mActivity.startActivityForResult(i, AppConstants.REQ_CODE_PLCE_PICKER_REQUEST);

            } catch (GooglePlayServicesRepairableException e) {
                // Play services errors are only printed; the picker simply does not open.
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Send Email
     */
    public void sendEmailChat() {
        // Offline, no email is prepared and no message is shown.
        if (ConnectivityUtils.checkInternetConnection(mActivity)) {
            String title = mActivity.getIntent().getStringExtra("extra_chat_title");
            // The attachment name is the chat title from the intent plus ".txt", so a title of
            // "Team" gives "Team.txt"; a missing extra gives "null.txt" through string
            // concatenation.
            String fileName = mActivity.getIntent().getStringExtra("extra_chat_title") + ".txt";
            // Completion reaches mEmailChatListener, which hides the chat detail progress and
            // toasts any failure message.
            ChatUtils.emailChatWithOutMedia(mDbRefChatDetail, fileName, mEmailChatListener, title, mActivity);
        }
    }

    /**
     * Send File To user
     *
     * @param reference storage reference to upload to
     * @param file      File to Upload
     */
    public void sendFile(StorageReference reference, File file) {
        String placeHolder = mActivity.getResources().getString(R.string.sent_you_picture);
        // Shown before either upload starts; mFileUploadCompleteListener hides it on success or
        // failure.
        mActivity.showProgress(Enum.TABLET_DESIGN.CHAT_DETAIL);
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            // The info array holds the sender's name and the "sent you a picture" placeholder used
            // as message text.
            String[] info = new String[]{PreferanceUtils.getCurrentUser(mActivity).getName(), placeHolder};
            ChatUtils.sendFilePrivate(reference, Utils.getCurrentLoginUser(mChatKey), mDbRefChatDetail, file, true, mFileUploadCompleteListener, info, mUser);
        } else {
            String[] info = new String[]{PreferanceUtils.getCurrentUser(mActivity).getName(), placeHolder};
            // Group uploads also receive the group notification info and the application's
            // notification member list.
            ChatUtils.sendFileGroup(reference, Utils.getCurrentLoginUser(null), mDbRefChatDetail, file, true, mFileUploadCompleteListener, getGroupNotificationMessageInfo(), info, AppApplication.getInstance().getNotificationMembersList());
        }
    }

    /**
     * Send Location to the User
     *
     * @param start intent
     */
    public void sendLocation(Intent start) {
        String placeHolder = mActivity.getResources().getString(R.string.sent_you_location);
        // Private sends take the sender name from preferences; group sends take it from
        // Utils.getCurrentLoginUser(null).
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            String[] info = new String[]{PreferanceUtils.getCurrentUser(mActivity).getName(), placeHolder};
            ChatUtils.sendLocation(Utils.getCurrentLoginUser(mChatKey), mActivity, start, mDbRefChatDetail, true, info, mUser);
        } else {
            String[] info = new String[]{Utils.getCurrentLoginUser(null).getName(), placeHolder};
            ChatUtils.sendLocation(Utils.getCurrentLoginUser(null), mActivity, start, mDbRefChatDetail, false, info, mUser);
            // In the group branch, the notification to the application's member list is posted
            // here, after the location is written.
            FireBaseUtils.sendNotificationMessageGroup(AppApplication.getInstance().getNotificationMembersList(), info, getGroupNotificationMessageInfo());
        }
    }

    /**
     * Send Message To The User
     *
     * @param message to Send
     */
    public void sendMessage(String message) {
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            String[] value = new String[]{PreferanceUtils.getCurrentUser(mActivity).getName(), message};
            // The message is written before the private notification is sent to mUser.
            ChatUtils.sendMessagePrivate(value, Utils.getCurrentLoginUser(null), mDbRefChatDetail);
            FireBaseUtils.sendNotificationMessagePrivate(mUser, value, Utils.getCurrentLoginUser(mChatKey));
        } else {
            String sentByUser = PreferanceUtils.getCurrentUser(mActivity).getName();
            String[] body = new String[]{sentByUser, message};
            ChatUtils.sendMessageGroup(body, Utils.getCurrentLoginUser(null), mDbRefChatDetail);
            // Group messages notify mChatMembersList, read when the group opened, not the
            // application's notification member list used by the other group sends.
            FireBaseUtils.sendNotificationMessageGroup(mChatMembersList, body, getGroupNotificationMessageInfo());
        }
    }

    /**
     * Posts the chat request (REQ_GET_CHATS) before the contact request (REQ_GET_USER). Results
     * return through getData with the same codes.
     */
    public void sendRequest() {
        // Request the chat list
        Req chatsRequest = new Req();
        chatsRequest.setReqCode(AppConstants.REQ_GET_CHATS);
        EventBus.getDefault().post(chatsRequest);

        // Request the contact list
        Req contactsRequest = new Req();
        contactsRequest.setReqCode(AppConstants.REQ_GET_USER);
        EventBus.getDefault().post(contactsRequest);
    }

    /**
     * Send Contact To The User
     *
     * @param pickContact to Send
     */
    public void sentContact(Intent pickContact) {
        String placeHolder = mActivity.getResources().getString(R.string.sent_you_contact);
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            String[] info = new String[]{PreferanceUtils.getCurrentUser(mActivity).getName(), placeHolder};
            // Same split as sendLocation: the private branch hands mUser to ChatUtils, and the
            // group branch sends the group notification itself.
            ChatUtils.sendContact(mActivity, Utils.getCurrentLoginUser(mChatKey), mDbRefChatDetail, pickContact, true, info, mUser);
        } else {
            String[] info = new String[]{Utils.getCurrentLoginUser(null).getName(), placeHolder};
            ChatUtils.sendContact(mActivity, Utils.getCurrentLoginUser(null), mDbRefChatDetail, pickContact, false, info, mUser);
            FireBaseUtils.sendNotificationMessageGroup(AppApplication.getInstance().getNotificationMembersList(), info, getGroupNotificationMessageInfo());
        }
    }

    @Override
    public void setupStatusGroupChatTyping() {
        mDbRefChatDetail.getParent().child("membersList");
    }

    @Override
    public void setupStatusPrivateChatOnline() {
        // Stays attached until another chat opens, unlike the one-time reads. "1" maps to online
        // and "0" to offline. Any other value, including a missing one, which String.valueOf turns
        // into "null", leaves the status as it was.
        mDbRefStatus = FireBaseReference.getUserTableReference().child(mUser.getUId()).child("status");
        // The listener is kept so stopListener can detach it.
        mStatusListener = mDbRefStatus.addValueEventListener(new ValueEventListener() {
            @Override

            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value is read through String.valueOf, so a non-string value such as a number
                // is still compared by its text.
                if (String.valueOf(dataSnapshot.getValue()).equalsIgnoreCase(AppConstants.STATUS_ONLINE)) {
                    mActivity.setupTypingStatus(Enum.CHAT_TYPING.IS_ONLINE);
                }
                if (String.valueOf(dataSnapshot.getValue()).equalsIgnoreCase(AppConstants.STATUS_OFFLINE)) {
                    mActivity.setupTypingStatus(Enum.CHAT_TYPING.IS_OFFLINE);
                }
            }
        });
    }

    @Override
    public void setupStatusPrivateChatTyping() {
        // Reset the typing flags of both participants ("0" = not typing, "1" = typing)
        FireBaseReference.getOneToOneMessageRef().child(mUser.getChatKey()).child("typing").child(Utils.getCurrentLoginUser(null).getUId()).setValue(AppConstants.IS_NOT_TYPING);
        // Both flags start as not typing each time a private chat opens, so a stale typing state
        // from an earlier session is not shown.
        FireBaseReference.getOneToOneMessageRef().child(mUser.getChatKey()).child("typing").child(mUser.getUId()).setValue(AppConstants.IS_NOT_TYPING);

        // Stays attached until another chat opens. Only the other participant's key drives the
        // indicator, so the current user's own flag is ignored.
        mTypingListener = mDbRefTyping.addValueEventListener(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // For example, children {own uid: IS_TYPING, other uid: IS_NOT_TYPING} show
                // IS_NONE, since only the other user's child is checked.
                for (DataSnapshot sn : dataSnapshot.getChildren()) {
                    if (sn.getKey().equalsIgnoreCase(mUser.getUId())) {
                        // Any value other than IS_TYPING, including IS_NOT_TYPING, clears the
                        // indicator to IS_NONE.
                        if (sn.getValue().equals(AppConstants.IS_TYPING)) {
                            mActivity.setupTypingStatus(Enum.CHAT_TYPING.IS_TYPING);
                        } else {
                            mActivity.setupTypingStatus(Enum.CHAT_TYPING.IS_NONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Detaches the status and typing listeners of the private chat opened last, if any.
     */
    public void stopListener() {
        if (mStatusListener != null) {
            mDbRefStatus.removeEventListener(mStatusListener);
            // Both listeners are attached together in initPrivateChats, so the status listener
            // being set implies the typing one exists.
            mDbRefTyping.removeEventListener(mTypingListener);
            // Only mStatusListener is cleared, and it alone decides whether a later call removes
            // anything.
            mStatusListener = null;
        }
    }

}
