/*
 * Runs a chat screen for either a one-to-one or a group conversation. It resolves Realtime
 * Database references from the activity's intent extras and builds the message adapter once a
 * signed-in user exists. It then sends text, picture, location and contact messages, with
 * notifications to the partner or to the group members. The expected order is the constructor,
 * then bindViews (which creates the layout manager and drop menu), then initDataReference, which
 * calls initLoginUser and through it initChatDataObserver. Two values are shared through
 * AppApplication: the current chat id and the notification member list. The activity forwards
 * clicks, menu items, activity results and permission results here, and they are dispatched by
 * view id or request code.
 */
package com.daldato.firebasechat.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.listener.ChatMessageClickListener;
import com.daldato.firebasechat.listener.CompleteListener;
import com.daldato.firebasechat.listener.ImagePickerListener;
import com.daldato.firebasechat.listener.SuccessFailureListener;
import com.daldato.firebasechat.listener.VisibilityListener;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.FullScreenImageActivity;
import com.daldato.firebasechat.ui.activity.GroupInfoActivity;
import com.daldato.firebasechat.ui.activity.LoginActivity;
import com.daldato.firebasechat.ui.activity.MyProfileActivity;
import com.daldato.firebasechat.ui.adapter.ChatFireBaseAdapter;
import com.daldato.firebasechat.utils.AnimationUtil;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.ImagePickerDialog;
import com.daldato.firebasechat.utils.PermissionUtil;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the chat adapter's click callback and the image picker's result callback, so message
 * taps and picked files come back into this object.
 */
public class ChatViewModel implements ChatMessageClickListener, ImagePickerListener {
    private static final String TAG = ChatViewModel.class.getSimpleName();
    /**
     * Points at the "chat" child of the current conversation; message sends, clearing, emailing
     * and the adapter all read from or write to this node.
     */
    private DatabaseReference mChatDatabaseReference;
    /**
     * Owning activity, used for views, intent extras, the progress bar, toasts and starting other
     * screens; every method here assumes it is still alive.
     */
    private ChatActivity mActivity;
    private RecyclerView mChatRecyclerView;
    private ChatFireBaseAdapter mChatAdapter;

    /**
     * Created once in the constructor with this object as its listener; camera and gallery picks
     * both go through it.
     */
    private ImagePickerDialog mImagePickerDialog;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Either "group" or "one_to_one", compared case-insensitively; any other value makes the
     * type-dependent branches do nothing.
     */
    private String mChatType;
    /**
     * One-to-one chats take this from the receiver's chat key; group chats take it from the
     * "extra_group_chat" extra.
     */
    private String mChatKey;

    private LinearLayout mLlDropMenu;
    /**
     * True means the drop menu is hidden, which matches bindViews making the menu INVISIBLE at
     * start.
     */
    private boolean mIsDropMenu = true;

    /**
     * Deserialized from the intent only for one-to-one chats; group chats leave it null.
     */
    private UserTable mReceiverUser;
    /**
     * The "typing" node of a private chat, with one child per user id; it is only assigned in the
     * one-to-one branch of initDataReference.
     */
    private DatabaseReference mTypingReference;
    /**
     * The private chat's status and typing listeners, kept so that stopListener can detach them.
     */
    private DatabaseReference mStatusReference;
    private ValueEventListener mStatusListener;
    private ValueEventListener mTypingListener;


    /**
     * Exceptions are logged rather than thrown, so a failure here leaves later fields such as
     * mImagePickerDialog null.
     */
    public ChatViewModel(ChatActivity chatActivity, final String chatType) {
        try {
            this.mActivity = chatActivity;
            this.mImagePickerDialog = new ImagePickerDialog(mActivity, this);
            this.mChatType = chatType;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This method is used to initialize chat data observer
     */
    private void initChatDataObserver() {
        try {
            // The observer is registered before setAdapter, so it already sees the inserts made by
            // the adapter's first load.
            mChatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    // The count already includes the newly inserted items when this runs.
                    int chatMessagesCount = mChatAdapter.getItemCount();
                    int lastVisiblePosition =
                            mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // If the recycler view is initially being loaded or the
                    // user is at the bottom of the list, scroll to the bottom
                    // of the list to show the newly added message.
                    boolean loading = lastVisiblePosition == -1;
                    // Example: there are 9 messages with the last visible at position 8, and one
                    // message arrives at position 9. The count becomes 10, 9 >= 9 holds and
                    // lastVisible equals 8, so the list scrolls to 9. If the user had scrolled up
                    // and lastVisible were 5, the list would stay put.
                    boolean atBottom = positionStart >= (chatMessagesCount - 1) &&
                            lastVisiblePosition == (positionStart - 1);
                    // A value of -1 from findLastCompletelyVisibleItemPosition means nothing is
                    // laid out yet, which is the first load.
                    if (loading || atBottom) {
                        mChatRecyclerView.scrollToPosition(positionStart);
                    }
                }
            });
            // The layout manager is set again here because the same instance created in bindViews
            // is needed; calling this before bindViews would pass null.
            mChatRecyclerView.setLayoutManager(mLinearLayoutManager);
            mChatRecyclerView.setAdapter(mChatAdapter);


        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Emails the chat
     */
    private void sendEmailChat() {
        // Without a connection nothing happens here; checkInternetConnection decides whether the
        // user gets any feedback.
        if (ConnectivityUtils.checkInternetConnection(mActivity)) {
            // Both the attachment name and the subject come from the same title extra; for
            // example, a title of "Team" yields "Team.txt".
            String fileName = mActivity.getIntent().getStringExtra("extra_chat_title") + ".txt";
            String subject = mActivity.getIntent().getStringExtra("extra_chat_title");
            ChatUtils.emailChatWithOutMedia(mChatDatabaseReference, fileName, mEmailChatListener, subject, mActivity);
        }

    }


    /**
     * Both outcomes hide the progress bar; only a failure shows its message as a toast.
     */
    SuccessFailureListener mEmailChatListener = new SuccessFailureListener() {
        @Override
        public void onFailure(String error) {
            mActivity.hideProgressBar();
            Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            mActivity.hideProgressBar();
        }
    };

    /**
     * This method is Set up online a receiver user check his/her status in database is online or not
     */
    private void setUpOnlineReferencePrivateChat() {
        // The partner's status is read live from their user record; the listener stays attached
        // until stopListener removes it.
        mStatusReference = FireBaseReference.getUserTableReference().
                child(mReceiverUser.getUId()).
                child("status");
        mStatusListener = mStatusReference.
                addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // String.valueOf turns a missing value into "null", so an absent status
                        // matches neither constant and leaves the indicator unchanged.
                        if (String.valueOf(dataSnapshot.getValue()).equalsIgnoreCase(AppConstants.STATUS_ONLINE)) {
                            mActivity.setIsOnline(AppConstants.STATUS_ONLINE);
                        }
                        if (String.valueOf(dataSnapshot.getValue()).equalsIgnoreCase(AppConstants.STATUS_OFFLINE)) {
                            mActivity.setIsOnline(AppConstants.STATUS_OFFLINE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    private void setUpTypingReferenceGroupChat() {
        mChatDatabaseReference.getParent().child("membersList");
    }

    /**
     * Bind all viewd to their instance
     */
    public void bindViews() {
        // This must run before initDataReference, because initChatDataObserver relies on
        // mLinearLayoutManager being set here.
        try {
            mChatRecyclerView = (RecyclerView) mActivity.findViewById(R.id.messageRecyclerView);

            mLinearLayoutManager = new LinearLayoutManager(mActivity);
            // Stacking from the end keeps a short conversation anchored at the bottom of the
            // screen, as in a chat.
            mLinearLayoutManager.setStackFromEnd(true);
            mChatRecyclerView.setLayoutManager(mLinearLayoutManager);

            // The drop menu starts INVISIBLE so that it matches mIsDropMenu = true;
            // toggleDrowdownMenu then animates it in.
            mLlDropMenu = (LinearLayout) mActivity.findViewById(R.id.reveal_items);
            mLlDropMenu.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * The whole clear happens only with a connection; otherwise it is silently skipped.
     */
    public void clearChat() {
        try {
            if (ConnectivityUtils.checkInternetConnection(mActivity)) {
                if (mChatType.equalsIgnoreCase("group")) {
                    // Group chats can be cleared only by the user whose UId equals the
                    // "extra_group_admin" extra, ignoring case; anyone else gets a toast.
                    if (PreferanceUtils.getCurrentUser(mActivity).getUId().equalsIgnoreCase(mActivity.getIntent().getStringExtra("extra_group_admin"))) {
                        ChatUtils.clearChat(mActivity, mChatDatabaseReference);
                    } else {
                        Toast.makeText(mActivity, "Only Group admin can clear chat...!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                // A private chat can be cleared by either participant without an admin check.
                if (mChatType.equalsIgnoreCase("one_to_one")) {
                    ChatUtils.clearChat(mActivity, mChatDatabaseReference);
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @param v           :clicked view
     * @param position    :position
     * @param name        :sender name
     * @param url         :user photo url
     * @param imageToZoom : used to image zoom
     */
    @Override
    public void clickImageChat(View v, int position, String name, String url, Uri imageToZoom) {
        // Used for a locally held image: the Uri travels as "uriPhotoClick", whereas the remote
        // variant below sends "urlPhotoClick" and "urlPhotoName".
        try {
            Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
            intent.putExtra("nameUser", name);
            intent.putExtra("urlPhotoUser", url);
            intent.putExtra("uriPhotoClick", imageToZoom);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void clickImageChat(View v, int position, String name, String url, String photoUrl, String photoName) {

        try {
            Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
            intent.putExtra("nameUser", name);
            intent.putExtra("urlPhotoUser", url);
            intent.putExtra("urlPhotoClick", photoUrl);
            intent.putExtra("urlPhotoName", photoName);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        try {
            // The same pair fills both the centre and the query pin at zoom 17; for example,
            // "12.5" and "7.25" give geo:12.5,7.25?z=17&q=12.5,7.25.
            String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Create a shortcut on home screen
     */

    public void createShortcut() {
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            Utils.createUserShortcut(mReceiverUser);
        }
        if (mChatType.equalsIgnoreCase("group")) {
            Utils.createGroupShortcut(mChatKey, mActivity.getIntent().getStringExtra("extra_chat_title"), mActivity.getIntent().getStringExtra("extra_group_admin"));
        }
    }

    /**
     * @param bitmapUrl :picked image file
     */
    @Override
    public void getBitmapImageFromPhone(File bitmapUrl) {
        // Uploads always go to the fixed bucket URL below; the object name comes from
        // FireBaseUtils.getStorageName for the file.
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://chat-storage.example");
        if (bitmapUrl != null && bitmapUrl.exists()) {
            // A null or missing file is dropped without feedback, so the progress bar is never
            // shown for it.
            sendFile(storageRef.child(FireBaseUtils.getStorageName(bitmapUrl)), bitmapUrl);
        }
    }

    /**
     * Returns null until initDataReference has run.
     */
    public DatabaseReference getChatDatabaseReference() {
        return mChatDatabaseReference;
    }

    /**
     * @return notification info of group chat: current chat key, group title and group admin,
     * used for the notifications sent to every member of that group
     */
    public String[] getGroupNotificationMessageInfo() {

        // Index 0 is the current chat id from AppApplication, which is set to mChatKey in group
        // mode. Index 1 is the title extra and index 2 the admin extra.
        return new String[]{AppApplication.getInstance().getChat(), mActivity.getIntent().getStringExtra("extra_chat_title"), mActivity.getIntent().getStringExtra("extra_group_admin")};
    }

    /**
     * get open picker dialog
     *
     * @return dialog
     */

    public ImagePickerDialog getPickerDialog() {
        return mImagePickerDialog;
    }

    @Override
    public void hideProgressBar() {
        mActivity.hideProgressBar();
    }

    /**
     * @param isTyping: Confirming User is typing or not
     */
    public void iMTyping(String isTyping) {
        // The current user's entry under the private chat's typing node is overwritten. This needs
        // the mTypingReference that only the one-to-one setup assigns.
        mTypingReference.child(Utils.getCurrentLoginUser(null).getUId()).setValue(isTyping);
    }


    /**
     * This method is used to initialize the chat, typing and member references
     * and attach their listeners
     */
    public void initDataReference() {
        // In a private chat the references, listeners and notification target are all derived from
        // the receiver's JSON in the "extra_private_chat_user" extra.
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            // The receiver must carry a chat key and UId; both the chat and typing nodes are
            // children of that chat key.
            mReceiverUser = new Gson().fromJson(mActivity.getIntent().getStringExtra("extra_private_chat_user"), UserTable.class);
            mChatKey = mReceiverUser.getChatKey();
            mChatDatabaseReference = FireBaseReference.getOneToOneMessageRef().child(mReceiverUser.getChatKey()).child("chat");
            mTypingReference = FireBaseReference.getOneToOneMessageRef().child(mReceiverUser.getChatKey()).child("typing").getRef();
            // AppApplication holds the receiver's UId for private chats and the group key for
            // group chats, so its meaning depends on the chat type.
            AppApplication.getInstance().setChat(mReceiverUser.getUId()); // current chat receiver user
            setUpTypingReferencePrivateChat();
            setUpOnlineReferencePrivateChat();
            // The list is reset to empty first, so the partner gets no notification unless a
            // matching contact is found below.
            AppApplication.getInstance().setNotificationMembersList(new ArrayList<UserTable>());
            // With no valid receiver UId, neither the progress bar is hidden nor the adapter
            // built.
            if (StringUtils.isValidString(mReceiverUser.getUId())) {
                try {
                    List<UserTable> contactList = PreferanceUtils.getContactList(mActivity);
                    if (StringUtils.isValidList(contactList)) {
                        for (int i = 0; i < contactList.size(); i++) {
                            // The contact whose UId equals the receiver's, ignoring case, supplies
                            // the device token. That receiver becomes the only notification
                            // target, and the loop stops at the first match.
                            if (contactList.get(i).getUId().equalsIgnoreCase(mReceiverUser.getUId())) {
                                mReceiverUser.setDeviceToken(contactList.get(i).getDeviceToken());
                                ArrayList<UserTable> mUserList = new ArrayList<>();
                                mUserList.add(mReceiverUser);
                                AppApplication.getInstance().setNotificationMembersList(mUserList);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                mActivity.hideProgressBar();
                initLoginUser();
            }
        }
        // In group mode the chat key comes straight from the intent, and the members are read from
        // the group node's "members" child.
        if (mChatType.equalsIgnoreCase("group")) {
            mChatKey = mActivity.getIntent().getStringExtra("extra_group_chat");
            mChatDatabaseReference = FireBaseReference.getGroupTableReference().child(mChatKey).child("chat").getRef();
            AppApplication.getInstance().setChat(mChatKey);
            setUpTypingReferenceGroupChat();
            AppApplication.getInstance().setNotificationMembersList(new ArrayList<UserTable>());
            // This is read once and not kept in sync, so members who join later are missing from
            // notifications until the screen is opened again.
            DatabaseReference database = mChatDatabaseReference.getParent().child("members");
            database.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mActivity.hideProgressBar();
                    // Each member child is mapped to UserTable; children that map to null are
                    // skipped.
                    Iterator<DataSnapshot> items = dataSnapshot.getChildren().iterator();
                    List<UserTable> usersList = new ArrayList<>();
                    while (items.hasNext()) {
                        DataSnapshot item = items.next();
                        UserTable userTable = item.getValue(UserTable.class);
                        if (userTable != null) {
                            usersList.add(userTable);
                        }
                    }
                    // The member list must be stored before initLoginUser, because sends use it
                    // for group notifications.
                    AppApplication.getInstance().setNotificationMembersList(usersList);
                    initLoginUser();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On cancellation only the progress bar is hidden; the adapter is never built
                    // and the list stays empty.
                    mActivity.hideProgressBar();
                }
            });

        }
    }

    /**
     * This method is used to initialize login user data
     */
    public void initLoginUser() {
        // This is reached only from initDataReference, after mChatDatabaseReference and mChatKey
        // are set.
        try {
            // With no signed-in Firebase user, the login screen opens and this activity finishes,
            // so no adapter is created.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            } else {
                // The adapter reads messages from mChatDatabaseReference and reports clicks back
                // here through this listener.
                mChatAdapter = new ChatFireBaseAdapter(mActivity, mChatDatabaseReference, this, mChatType, mChatKey);
                initChatDataObserver();
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * sharing a link
     */
    public void invite() {
        // All invitation text, link and image come from string resources; the result returns to
        // onActivityResult under REQ_CODE_INVITE.
        Intent intent = new AppInviteInvitation.IntentBuilder(mActivity.getString(R.string.invitation_title))
                .setMessage(mActivity.getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(mActivity.getString(R.string.invitation_deep_link)))
                .setCustomImage(Uri.parse(mActivity.getString(R.string.invitation_custom_image)))
                .setCallToActionText(mActivity.getString(R.string.invitation_cta))
                .build();
        mActivity.startActivityForResult(intent, AppConstants.REQ_CODE_INVITE);
    }

    /**
     * The name is inverted against the field: true means the menu is hidden.
     */
    public boolean isHiddenDropMenu() {
        return mIsDropMenu;
    }

    /**
     * Every result goes to the picker dialog first; the request codes below then handle their own
     * cases independently.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (getPickerDialog() != null) {
                pickerActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == AppConstants.REQ_CODE_INVITE) {
                if (resultCode == Activity.RESULT_OK) {
                    // Get the invitation IDs of all sent messages
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                    for (String id : ids) {
                    }
                }
            }

            // The place picker's result intent is passed whole to sendLocation.
            if (requestCode == AppConstants.REQ_CODE_PLCE_PICKER_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    sendLocation(data);
                }
            }

            // A picked contact is sent only with a connection; otherwise the selection is dropped.
            if (requestCode == AppConstants.REQ_CODE_PICK_CONTACT) {
                if (resultCode == Activity.RESULT_OK) {
                    if (ConnectivityUtils.checkInternetConnection(mActivity)) {
                        sentContact(data);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }


    /**
     * Receives view ids from the activity; ids with no case are ignored.
     */
    public void onClicked(int id) {
        switch (id) {
            // The open drop menu closes first; blank text is ignored, and the field is cleared
            // only after a send is started.
            case R.id.sendButton: {
                if (!isHiddenDropMenu()) {
                    toggleDrowdownMenu();
                }
                if (StringUtils.isValidString(mActivity.getMessageEditText().getText().toString())) {
                    if (ConnectivityUtils.checkInternetConnection(mActivity)) {
                        sendMessage(mActivity.getMessageEditText().getText().toString());
                        mActivity.getMessageEditText().setText("");
                    }
                }
            }
            break;

            case R.id.imgOverlay: {
                if (!isHiddenDropMenu()) {
                    toggleDrowdownMenu();
                }
            }
            break;

            // Each attachment item closes the menu before opening its picker. Play services errors
            // are printed, and no picker appears in that case.
            case R.id.itemLocation: {
                toggleDrowdownMenu();
                if (ConnectivityUtils.checkInternetConnection(mActivity)) {
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        mActivity.startActivityForResult(builder.build(mActivity), AppConstants.REQ_CODE_PLCE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }

            }
            break;

            // If the camera permission is not granted yet, onPermissionsResult later resumes with
            // pickWhat(1) for REQ_CODE_CAMERA_PEMISSION.
            case R.id.itemCamera: {
                toggleDrowdownMenu();
                if (PermissionUtil.isCameraPermissionGranted(mActivity)) {
                    pickWhat(1);
                }
            }
            break;

            case R.id.itemGallery: {
                toggleDrowdownMenu();
                if (PermissionUtil.isStoragePermissionGranted(mActivity, AppConstants.REQ_CODE_WRITE_EXT_PEMISSION)) {
                    pickWhat(2);
                }
            }
            break;

            // No connection check is made here; it happens in onActivityResult before the contact
            // is sent.
            case R.id.itemContact: {
                toggleDrowdownMenu();
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                mActivity.startActivityForResult(intent, AppConstants.REQ_CODE_PICK_CONTACT);
            }
        }

    }

    /**
     * Only the first result is checked. An empty results array throws an exception, which the
     * catch logs.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] results) {
        try {
            // Each granted request code resumes the action that needed it: camera pick, gallery
            // pick or emailing the chat.
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case AppConstants.REQ_CODE_CAMERA_PEMISSION: {
                        pickWhat(1);
                    }
                    break;
                    case AppConstants.REQ_CODE_WRITE_EXT_PEMISSION: {
                        pickWhat(2);
                    }
                    break;
                    case AppConstants.REQ_CODE_EMAIL_CHAT: {
                        sendEmailChat();
                    }
                    break;
                }

            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @param item : option menu item
     * @return true if item selected otherwise false
     */
    public boolean optionsItemActionCall(MenuItem item) {
        // Returns false only for unknown item ids, so that the activity can handle them itself.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                mActivity.onBackPressed();
            }
            break;

            case R.id.send_a_picture: {
                toggleDrowdownMenu();
            }

            break;
            case R.id.clear_chat: {
                clearChat();
            }
            break;

            case R.id.chat_shortcut: {
                createShortcut();
            }
            break;

            case R.id.group_info: {
                if (ConnectivityUtils.checkInternetConnection(mActivity)) {
                    Intent intent = new Intent(mActivity, GroupInfoActivity.class);
                    intent.putExtra("extra_type_info_activity", "group_info_activity");
                    intent.putExtra("extra_chat_title", mActivity.getIntent().getStringExtra("extra_chat_title"));
                    intent.putExtra("extra_group_chat", mChatKey);
                    intent.putExtra("extra_group_admin", mActivity.getIntent().getStringExtra("extra_group_admin"));
                    mActivity.startActivity(intent);
                }
            }
            break;

            case R.id.profile_info: {
                if (ConnectivityUtils.checkInternetConnection(mActivity)) {
                    Intent infoProfile = new Intent(mActivity, MyProfileActivity.class);
                    // This works only in private chats, since mReceiverUser is null in group mode.
                    infoProfile.putExtra("extra.param.uid", mReceiverUser.getUId());
                    infoProfile.putExtra("extra.param.chatkey", mReceiverUser.getChatKey());
                    mActivity.startActivity(infoProfile);
                }
            }
            break;

            case R.id.email_chat: {
                // Emailing writes a file, so it waits for storage permission; if the permission is
                // missing, the email is resumed under REQ_CODE_EMAIL_CHAT.
                if (PermissionUtil.isStoragePermissionGranted(mActivity, AppConstants.REQ_CODE_EMAIL_CHAT)) {
                    sendEmailChat();
                }
            }
            break;


            default: {
                isHandled = false;
            }
            break;
        }
        return isHandled;
    }

    /**
     * @param resultCode :for check camera or gallery
     */
    public void pickWhat(int resultCode) {
        // Code 1 opens the camera and code 2 the gallery; any other value does nothing.
        switch (resultCode) {
            case 1: {
                mImagePickerDialog.pickCamera();
            }
            break;

            case 2: {
                mImagePickerDialog.pickPhotos();
            }
            break;
        }
    }

    /**
     * Passes every activity result through; the dialog decides which request codes belong to it.
     */
    public void pickerActivityResult(int requestCode, int resultCode, Intent data) {
        mImagePickerDialog.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Both outcomes hide the progress bar that sendFile shows; a non-null failure is also logged.
     */
    private CompleteListener mFileUploadCompleteListener = new CompleteListener() {
        @Override
        public void onComplete(Task<AuthResult> task) {
            mActivity.hideProgressBar();
        }

        @Override
        public void onInComplete(Exception e) {
            mActivity.hideProgressBar();
            if (e != null) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    };

    public void sendFile(StorageReference storageReference, File file) {
        // messageInfo is [sender name, notification body]; the body here is the "sent you a
        // picture" string.
        String[] messageInfo = new String[]{null, mActivity.getResources().getString(R.string.sent_you_picture)};
        mActivity.showProgressBar();
        // Private uploads pass the chat key to getCurrentLoginUser and the receiver. Group uploads
        // pass null, the group info and the member list.
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            messageInfo[0] = PreferanceUtils.getCurrentUser(mActivity).getName();// set user name in message
            ChatUtils.sendFilePrivate(storageReference, Utils.getCurrentLoginUser(mChatKey), mChatDatabaseReference, file, true, mFileUploadCompleteListener, messageInfo, mReceiverUser);
        }
        // if condition is group chat
        else {
            messageInfo[0] = PreferanceUtils.getCurrentUser(mActivity).getName();// set user name in message
            ChatUtils.sendFileGroup(storageReference, Utils.getCurrentLoginUser(null), mChatDatabaseReference, file, true, mFileUploadCompleteListener, getGroupNotificationMessageInfo(), messageInfo, AppApplication.getInstance().getNotificationMembersList());
        }
    }

    /**
     * This method is used for sent your location
     *
     * @param data : place picker result
     */
    public void sendLocation(Intent data) {
        // Private sends pass true and the receiver to sendLocation. Groups pass false and then
        // send a separate notification to every stored member.
        String[] messageInfo = new String[]{null, mActivity.getResources().getString(R.string.sent_you_location)};
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            messageInfo[0] = PreferanceUtils.getCurrentUser(mActivity).getName();
            ChatUtils.sendLocation(Utils.getCurrentLoginUser(mChatKey), mActivity, data, mChatDatabaseReference, true, messageInfo, mReceiverUser);
        }
        // if condition is group chat
        else {

            messageInfo[0] = Utils.getCurrentLoginUser(null).getName();
            // In group mode mReceiverUser is null, so this argument is null here.
            ChatUtils.sendLocation(Utils.getCurrentLoginUser(null), mActivity, data, mChatDatabaseReference, false, messageInfo, mReceiverUser);
            FireBaseUtils.sendNotificationMessageGroup(AppApplication.getInstance().getNotificationMembersList(), messageInfo, getGroupNotificationMessageInfo());
        }
    }

    public void sendMessage(String message) {
        // The notification body is the message text itself; for example, sending "hi" notifies
        // with [current user's name, "hi"].
        String[] messageInfo = new String[]{null, message};
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            messageInfo[0] = PreferanceUtils.getCurrentUser(mActivity).getName();
            // The message is written first and the notification follows; the notification is not
            // made to wait for the write.
            ChatUtils.sendMessagePrivate(messageInfo, Utils.getCurrentLoginUser(null), mChatDatabaseReference);
            FireBaseUtils.sendNotificationMessagePrivate(mReceiverUser, messageInfo, Utils.getCurrentLoginUser(mChatKey));
        }
        // if condition is group chat
        else {
            messageInfo[0] = PreferanceUtils.getCurrentUser(mActivity).getName();
            ChatUtils.sendMessageGroup(messageInfo, Utils.getCurrentLoginUser(null), mChatDatabaseReference);
            FireBaseUtils.sendNotificationMessageGroup(AppApplication.getInstance().getNotificationMembersList(), messageInfo, getGroupNotificationMessageInfo());
        }
    }

    /**
     * Same pattern as sendLocation: private sends pass true and the receiver, groups pass false
     * and notify all stored members.
     */
    public void sentContact(Intent data) {
        String[] messageInfo = new String[]{null, mActivity.getResources().getString(R.string.sent_you_contact)};
        if (mChatType.equalsIgnoreCase("one_to_one")) {
            messageInfo[0] = PreferanceUtils.getCurrentUser(mActivity).getName();
            ChatUtils.sendContact(mActivity, Utils.getCurrentLoginUser(mChatKey), mChatDatabaseReference, data, true, messageInfo, mReceiverUser);
        }
        // if condition is group chat
        else {
            messageInfo[0] = Utils.getCurrentLoginUser(null).getName();
            ChatUtils.sendContact(mActivity, Utils.getCurrentLoginUser(null), mChatDatabaseReference, data, false, messageInfo, mReceiverUser);
            FireBaseUtils.sendNotificationMessageGroup(AppApplication.getInstance().getNotificationMembersList(), messageInfo, getGroupNotificationMessageInfo());
        }
    }

    /**
     * Detaches the private chat's status and typing listeners; called when the screen goes.
     */
    public void stopListener() {
        // Both listeners are set together only in private mode, so one null check covers both; in
        // group mode nothing is detached.
        if (mStatusListener != null) {
            mStatusReference.removeEventListener(mStatusListener);
            mTypingReference.removeEventListener(mTypingListener);
        }
    }

    /**
     * This is the only writer of mIsDropMenu, called from the animation callback once the menu
     * finishes showing or hiding.
     */
    public void setHiddenDropMenu(boolean isHiddenDropMenu) {
        this.mIsDropMenu = isHiddenDropMenu;
    }


    public void setUpTypingReferencePrivateChat() {
        // Both users' typing entries start as IS_NOT_TYPING, so the indicator begins off until a
        // fresh write arrives.
        FireBaseReference.getOneToOneMessageRef().child(mReceiverUser.getChatKey()).child("typing").child(Utils.getCurrentLoginUser(null).getUId()).setValue(AppConstants.IS_NOT_TYPING);
        FireBaseReference.getOneToOneMessageRef().child(mReceiverUser.getChatKey()).child("typing").child(mReceiverUser.getUId()).setValue(AppConstants.IS_NOT_TYPING);
        // mTypingReference must already be assigned; initDataReference sets it just before calling
        // this method.
        mTypingListener = mTypingReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterator<DataSnapshot> dataSnapshotIterator = dataSnapshot.getChildren().iterator();
                while (dataSnapshotIterator.hasNext()) {
                    DataSnapshot dataSnapshotChild = dataSnapshotIterator.next();
                    // Only the partner's child drives the indicator; the current user's own entry
                    // is ignored.
                    if (dataSnapshotChild.getKey().equalsIgnoreCase(mReceiverUser.getUId())) {
                        // A child with a null value would throw here, since equals is called on
                        // the value.
                        if (dataSnapshotChild.getValue().equals(AppConstants.IS_TYPING)) {
                                   mActivity.setIsTyping(AppConstants.IS_TYPING);
                        } else {
                            mActivity.setIsTyping(AppConstants.IS_NOT_TYPING);
                        }
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }

    /**
     * @param mRootView : root view watched for the soft keyboard
     */
    public void setupTypingHandler(final FrameLayout mRootView) {
        // This listens on every layout pass and writes the typing flag each time, so a keyboard
        // open or close shows up at once on the partner's side.
        try {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //visible area of the window
                    Rect rect = new Rect();
                    mRootView.getWindowVisibleDisplayFrame(rect);
                    //heightDiff = root view height - visible window height
                    int heightDiff = mRootView.getRootView().getHeight() - (rect.bottom - rect.top);
                    //a difference above 100 means the soft keyboard is open
                    if (heightDiff > 100) {
                        // Example: with a root height of 1920 and a visible frame from 0 to 1200,
                        // the difference is 720, so IS_TYPING is written. With the keyboard closed
                        // and a frame from 0 to 1860, the difference is 60, so IS_NOT_TYPING is
                        // written.
                        iMTyping(AppConstants.IS_TYPING);
                    } else {
                        iMTyping(AppConstants.IS_NOT_TYPING);
                    }
                }
            });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * This simple method is used to animate show and hide menu drop down toolbar
     */
    public void toggleDrowdownMenu() {
        // The same call both opens and closes the menu; the current hidden flag chooses the
        // direction.
        try {

            // The overlay appears while the menu is open, so a tap outside reaches the imgOverlay
            // case in onClicked and closes it.
            if (isHiddenDropMenu()) {
                mActivity.findViewById(R.id.imgOverlay).setVisibility(View.VISIBLE);
            } else {
                mActivity.findViewById(R.id.imgOverlay).setVisibility(View.GONE);
            }
            // The animation gets the current hidden flag. Its callback stores the boolean it
            // reports as the new hidden flag, so the flag changes only once the animation calls
            // back.
            AnimationUtil.circularAnimation(mLlDropMenu, isHiddenDropMenu(), new VisibilityListener() {
                @Override
                public void setVibility(boolean isVisible) {
                    setHiddenDropMenu(isVisible);
                }
            });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
