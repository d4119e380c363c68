/*
 * Runs a tablet screen with three panes: contacts, chat rows and the open conversation. A
 * HomeTabletViewModel is created on the first onResume, asked for data on every resume, and
 * answers through the HomeTabletView callbacks here: setContactList, setChatsList,
 * initChatDetailsAdapter, setCurrentChatDetail, setupTypingStatus and
 * showProgress/hideProgress/showNoDataFound. User actions go the other way: onClick and
 * onOptionsItemSelected pass text, places, contacts and picked files to the view model. EventBus
 * events reach the view model only between onResume and onPause. The same two methods mark the
 * user online and offline in Firebase.
 */
package com.daldato.firebasechat.ui.activity.tablet;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.RoundedImageView;
import com.daldato.firebasechat.custom.search.MaterialSearchView;
import com.daldato.firebasechat.events.Eventdata;
import com.daldato.firebasechat.listener.ImagePickerListener;
import com.daldato.firebasechat.listener.VisibilityListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ChatMessageAdapter;
import com.daldato.firebasechat.ui.adapter.ChatsListAdapter;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.adapter.ContactListAdapter;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.HomeTabletView;
import com.daldato.firebasechat.ui.viewmodel.tablet.HomeTabletViewModel;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AnimationUtil;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.DateTimeUtils;
import com.daldato.firebasechat.utils.Enum;
import com.daldato.firebasechat.utils.Enum.CHAT_TYPE;
import com.daldato.firebasechat.utils.Enum.TABLET_DESIGN;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.ImagePickerDialog;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PermissionUtil;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import io.codetail.widget.RevealFrameLayout;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivityTablet extends BaseActivity implements View.OnClickListener, ImagePickerListener, HomeTabletView {
    private static final String TAG = HomeActivityTablet.class.getSimpleName();
    private RoundedImageView mImgUser, mImgChat;
    private TextView mTxtUserName, mTxtNoDataContact, mTxtNoDataChat, mTxtNoDataChatDetail, mTxtCurrentChatName, mTxtTypingStatus;
    private RecyclerView mRvContacts, mRvChats, mRvChatDetails;
    /**
     * Replaced each time initChatDetailsAdapter opens a chat, so the scroll observer always reads
     * the manager of the conversation now shown.
     */
    private LinearLayoutManager mRvChatLayoutManager;
    private ProgressBar mPbLoaderContact, mPbLoaderChat, mPbLoaderChatDetail;
    private RevealFrameLayout mAttachmentLayout;
    private ChatsListAdapter mChatsAdapter;
    private ContactListAdapter mContactListAdapter;
    private ChatMessageAdapter mChatDetailsAdapter;
    private EmojiconEditText mEdtMessage;
    private FrameLayout mFrameChatDetail;
    /**
     * Passed into every reveal animation and overwritten with the value its VisibilityListener
     * reports, so it follows the state the last animation ended in rather than the initial true.
     */
    private boolean isOpen = true;
    /**
     * Null until the first onResume. Callers such as changeChatDetail and onDestroy check for
     * that.
     */
    private HomeTabletViewModel mViewModel;
    private ImagePickerDialog mImgPickerDialog;
    private MenuItem mMenuAttachment;
    private MenuItem mMenuMore;
    private MaterialSearchView mSearchView;
    private ImageView mImgSearch;
    private ImageView mImgStartChat;
    private MenuItem mMenuGroupInfo;
    /**
     * Set only when a group chat is opened. The group info menu item sends it to
     * GroupInfoTabletActivity as the "data" extra.
     */
    private String mStrDataGroup;

    private void clearNotificationDrawer() {
        // cancelAll removes every notification this app has posted, not only those for the chat
        // being opened.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    /**
     * Routes the send button, the search icon and the four attachment items of the reveal panel to
     * onClick, which tells them apart by view id.
     */
    private void setClickEvents() {
        findViewById(R.id.sendButton).setOnClickListener(this);
        mImgSearch.setOnClickListener(this);
        LinearLayout mButtonLinearLayout = (LinearLayout) findViewById(R.id.reveal_items);
        mButtonLinearLayout.findViewById(R.id.itemCamera).setOnClickListener(this);
        mButtonLinearLayout.findViewById(R.id.itemGallery).setOnClickListener(this);
        mButtonLinearLayout.findViewById(R.id.itemLocation).setOnClickListener(this);
        mButtonLinearLayout.findViewById(R.id.itemContact).setOnClickListener(this);
    }

    private void toggleDrowdownMenu() {
        // The animation gets the current isOpen flag, and the callback writes back the state the
        // panel ended in. This keeps the send button and menu toggles in step with the panel.
        AnimationUtil.circularAnimation((LinearLayout) findViewById(R.id.reveal_items), isOpen, new VisibilityListener() {
            @Override
            public void setVibility(boolean isOpen) {
                HomeActivityTablet.this.isOpen = isOpen;
            }
        });
    }

    /**
     * The search icon's visibility is the only state here: a visible icon means search is closed.
     * onSearchViewClosed also makes the icon visible again, so closing search by the back key
     * restores it too.
     */
    private void toggleSearchView() {
        if (mImgSearch.getVisibility() == View.VISIBLE) {
            mImgSearch.setVisibility(View.GONE);
            mSearchView.showSearch(true);
        } else {
            mSearchView.closeSearch();
            mImgSearch.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void changeChatDetail(String data, CHAT_TYPE chat_type) {
        // Hides the default empty pane and shows the detail spinner before loading.
        // initChatDetailsAdapter later replaces the spinner with the conversation.
        findViewById(R.id.rlDefaultChatDetail).setVisibility(View.GONE);
        showProgress(TABLET_DESIGN.CHAT_DETAIL);
        if (mViewModel != null) {
            // A group chat shows the group info menu item and keeps the data for it. A private
            // chat hides that item but leaves any earlier mStrDataGroup in place.
            if (chat_type == CHAT_TYPE.GROUP_CHAT) {
                mMenuGroupInfo.setVisible(true);
                mStrDataGroup = data;
                mViewModel.initGroupChats(data);

            } else {
                mViewModel.initPrivateChats(data);
                mMenuGroupInfo.setVisible(false);
            }
        }
    }

    @Override
    protected String getActionTitle() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public void getBitmapImageFromPhone(File file) {

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageReference = storage.getReferenceFromUrl("gs://chat-storage.example");

        if (file != null && file.exists()) {

            StorageReference fileRef = storageReference.child(FireBaseUtils.getStorageName(file));
            mViewModel.sendFile(fileRef, file);
        }
    }

    /**
     * EventBus delivers Eventdata here only while registered, which is from onResume to onPause.
     * Each event is handed unchanged to the view model.
     */
    @Subscribe
    public void getDataFromService(Eventdata data) {
        mViewModel.getData(data);
    }

    @Override
    public void hideProgress(Enum.TABLET_DESIGN design) {
        // CHAT also hides the no-data text and CONTACT does not. For contacts, a no-data text
        // shown earlier stays visible after this call.
        switch (design) {
            case CHAT:
                mRvChats.setVisibility(View.VISIBLE);
                mPbLoaderChat.setVisibility(View.GONE);
                mTxtNoDataChat.setVisibility(View.GONE);
                break;
            case CHAT_DETAIL:
                mPbLoaderChatDetail.setVisibility(View.GONE);
                mFrameChatDetail.setVisibility(View.VISIBLE);
                break;
            case CONTACT:
                mPbLoaderContact.setVisibility(View.GONE);
                mRvContacts.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initChatDetailsAdapter(Context context, DatabaseReference databaseReference, String chatType, String chatKey, List<UserTable> mGroupMemList) {
        // mMenuAttachment and mMenuMore are assigned in onCreateOptionsMenu, so this callback
        // depends on the options menu having been created first.
        clearNotificationDrawer();
        mMenuAttachment.setVisible(true);
        mMenuMore.setVisible(true);
        mRvChatLayoutManager = new LinearLayoutManager(HomeActivityTablet.this);
        // Stacking from the end fills the list from the bottom, so a short conversation sits next
        // to the input field like a chat window.
        mRvChatLayoutManager.setStackFromEnd(true);
        mChatDetailsAdapter = new ChatMessageAdapter(context, databaseReference, mGroupMemList, chatKey);
        mChatDetailsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Example: 10 messages shown with item 9 fully visible, and one new message
                // arrives. Then positionStart is 10, allDataCount is 11, 10 >= 10 holds and
                // lastPosition 9 equals 10 - 1, so the list scrolls to 10. If the user had
                // scrolled up and lastPosition were 5, the view would stay put.
                int allDataCount = mChatDetailsAdapter.getItemCount();
                int lastPosition
                        = mRvChatLayoutManager.findLastCompletelyVisibleItemPosition();
                // Follow new messages only when the list was already scrolled to the bottom
                if (lastPosition == RecyclerView.NO_POSITION
                        || positionStart >= (allDataCount - 1)
                        && lastPosition == (positionStart - 1)) {
                    // Because && binds tighter than ||, a NO_POSITION result alone is enough to
                    // scroll, for example while nothing is yet fully laid out.
                    mRvChatDetails.scrollToPosition(positionStart);
                }
            }

        });
        mRvChatDetails.setLayoutManager(mRvChatLayoutManager);
        mRvChatDetails.setAdapter(mChatDetailsAdapter);
        // Starts at the newest message. With an empty adapter this is -1.
        int mPosition = mChatDetailsAdapter.getItemCount() - 1;
        mRvChatDetails.scrollToPosition(mPosition);
        hideProgress(TABLET_DESIGN.CHAT_DETAIL);
    }

    @Override
    public void initView() {
        // Finds every view the callbacks use. The search bar must be set up here, because its
        // listeners are live before any chat adapter exists.
        setActionBar((Toolbar) findViewById(R.id.toolbar));
        mImgSearch = (ImageView) findViewById(R.id.imgSearchChats);
        mSearchView = (MaterialSearchView) findViewById(R.id.searchViewTablet);
        mImgChat = (RoundedImageView) findViewById(R.id.imgChatUser);
        mTxtCurrentChatName = (TextView) findViewById(R.id.txtChatName);
        mTxtTypingStatus = (TextView) findViewById(R.id.txtChatTypingStatus);
        setUpSearchBar();
        mImgUser = (RoundedImageView) findViewById(R.id.imgUser);
        mTxtUserName = (TextView) findViewById(R.id.txtUserName);
        mTxtNoDataContact = (TextView) findViewById(R.id.txtNoDataFoundContacts);
        mPbLoaderContact = (ProgressBar) findViewById(R.id.pbLoaderContact);
        mRvContacts = (RecyclerView) findViewById(R.id.rvContacts);
        mRvContacts.setLayoutManager(new LinearLayoutManager(this));
        mRvChats = (RecyclerView) findViewById(R.id.rvChats);
        mTxtNoDataChat = (TextView) findViewById(R.id.txtNoDataFoundChat);
        mPbLoaderChat = (ProgressBar) findViewById(R.id.pbLoaderChats);
        mRvChats.setLayoutManager(new LinearLayoutManager(this));
        mRvChatDetails = (RecyclerView) findViewById(R.id.messageRecyclerView);
        mTxtNoDataChatDetail = (TextView) findViewById(R.id.txtNoDataFoundChatDetails);
        mPbLoaderChatDetail = (ProgressBar) findViewById(R.id.pbLoaderChatMessage);
        mEdtMessage = (EmojiconEditText) findViewById(R.id.messageEditText);
        mFrameChatDetail = (FrameLayout) findViewById(R.id.frmRootView);
        mAttachmentLayout = (RevealFrameLayout) findViewById(R.id.revalAttachmentView);
        mImgStartChat = (ImageView) findViewById(R.id.imgChatDefault);
        ImageView emojiButton = (ImageView) findViewById(R.id.imgEmoticonButton);
        RelativeLayout mRLRoot = (RelativeLayout) findViewById(R.id.rlMainChat);
        // The emoji popup is bound to the root chat layout and the message field, and the emoji
        // button opens it.
        EmojIconActions mEmojIcon = new EmojIconActions(this, mRLRoot, mEdtMessage, emojiButton);
        mEmojIcon.ShowEmojIcon();
        setClickEvents();
        // Initial detail pane: the start-chat image and no-data text are visible, while the
        // conversation frame, the attachment panel and the chat header are hidden until a chat is
        // opened.
        mImgStartChat.setVisibility(View.VISIBLE);
        mTxtNoDataChatDetail.setVisibility(View.VISIBLE);
        mFrameChatDetail.setVisibility(View.GONE);
        findViewById(R.id.reveal_items).setVisibility(View.GONE);
        mImgChat.setVisibility(View.GONE);
        mTxtCurrentChatName.setVisibility(View.GONE);
        mTxtTypingStatus.setVisibility(View.GONE);
        findViewById(R.id.imgCreateGroup).setOnClickListener(this);
        // The argument is ignored by setUserInfo, which reads the logged-in user itself.
        setUserInfo(null);
        // Kept in a field because onActivityResult and onRequestPermissionsResult forward camera
        // and gallery results to this same dialog.
        mImgPickerDialog = new ImagePickerDialog(HomeActivityTablet.this, HomeActivityTablet.this);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request codes must match those passed to startActivityForResult. Any other code goes
            // to the image picker dialog. Any exception is logged and not rethrown.
            if (requestCode == AppConstants.REQ_CODE_INVITE) {
                if (resultCode == RESULT_OK) {
                    // The invitation ids are read only when the invite flow returned RESULT_OK.
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                    for (String id : ids) {
                    }
                }
            } else if (requestCode == AppConstants.REQ_CODE_PLCE_PICKER_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // A place picked in the PlacePicker started from onClick is sent as a location
                    // message. A cancelled pick sends nothing.
                    mViewModel.sendLocation(data);
                }
            } else if (requestCode == AppConstants.REQ_CODE_PICK_CONTACT) {
                // A picked contact is sent only when a network connection is available. Without
                // one the result is dropped.
                if (resultCode == RESULT_OK && ConnectivityUtils.checkInternetConnection(HomeActivityTablet.this)) {
                    mViewModel.sentContact(data);
                }
            } else if (mImgPickerDialog != null) {
                // Camera and gallery results come back with codes of the dialog's own and are
                // finished there.
                mImgPickerDialog.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        // An open search view takes the back key first. Only a second press leaves the screen.
        if (mSearchView != null && mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSearchChats:
                toggleSearchView();
                break;
            case R.id.sendButton:
                // When isOpen is false, a send first toggles the reveal panel so the attachment
                // menu does not stay in that state.
                if (!isOpen) {
                    toggleDrowdownMenu();
                }
                // Blank text or no connection leaves the field unchanged. The field is cleared
                // only after the message has been handed to the view model.
                if (StringUtils.isValidString(mEdtMessage.getText().toString()) && ConnectivityUtils.checkInternetConnection(HomeActivityTablet.this)) {
                    mViewModel.sendMessage(mEdtMessage.getText().toString());
                    mEdtMessage.setText("");
                }
                break;
            case R.id.itemLocation:
                // Every attachment item first toggles the reveal panel, then starts its own flow.
                toggleDrowdownMenu();
                if (ConnectivityUtils.checkInternetConnection(HomeActivityTablet.this)) {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    Intent intent;
                    try {
                        // Building the picker intent can fail when Google Play services are
                        // missing or need repair. Both cases are printed and no picker is started.
                        intent = builder.build(HomeActivityTablet.this);
                        startActivityForResult(intent, AppConstants.REQ_CODE_PLCE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.itemCamera:
                toggleDrowdownMenu();
                // When the permission check fails, the request result reaches
                // onRequestPermissionsResult, which opens the camera once access is granted.
                if (PermissionUtil.isCameraPermissionGranted(HomeActivityTablet.this)) {
                    mImgPickerDialog.pickCamera();
                }
                break;
            case R.id.itemGallery:
                toggleDrowdownMenu();
                // The request code given here is the one onRequestPermissionsResult matches to
                // reopen the gallery after the grant.
                if (PermissionUtil.isStoragePermissionGranted(HomeActivityTablet.this, AppConstants.REQ_CODE_WRITE_EXT_PEMISSION)) {
                    mImgPickerDialog.pickPhotos();
                }
                break;
            case R.id.itemContact:
                toggleDrowdownMenu();
                // Picks from phone-number rows, so the returned data points at a phone entry.
                // onActivityResult sends it under REQ_CODE_PICK_CONTACT.
                Intent intentContact = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intentContact, AppConstants.REQ_CODE_PICK_CONTACT);
                break;
            case R.id.imgCreateGroup:
                startActivity(new Intent(HomeActivityTablet.this, CreateGroupActivityTablet.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_main_tab);
        // The view model is not created here but in onResume, so views exist before any view-model
        // callback can reach them.
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All three chat menu items start hidden. initChatDetailsAdapter and changeChatDetail show
        // them once a conversation is open.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        mMenuAttachment = menu.findItem(R.id.chatAttachment);
        mMenuAttachment.setVisible(false);
        mMenuMore = menu.findItem(R.id.more_option_group);
        mMenuMore.setVisible(false);
        mMenuGroupInfo = menu.findItem(R.id.chatGroupInfo);
        mMenuGroupInfo.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button follows the back key path, so it closes an open search
                // before leaving.
                onBackPressed();
                break;
            case R.id.chatAttachment:
                toggleDrowdownMenu();
                break;
            case R.id.chatGroupInfo:
                // Group info opens only after a group chat has set mStrDataGroup. Otherwise a
                // toast is shown.
                if (StringUtils.isValidString(mStrDataGroup)) {
                    Intent mIntent = new Intent(HomeActivityTablet.this, GroupInfoTabletActivity.class);
                    mIntent.putExtra("data", mStrDataGroup);
                    startActivity(mIntent);
                } else {
                    AlertDialogUtils.showToast(HomeActivityTablet.this, getResources().getString(R.string.something_went_wrong));
                }
                break;
        }

        // Returns true for every item, including ones not listed above, so none reaches the
        // default handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The open private chat's status and typing listeners go with the screen.
        if (mViewModel != null) {
            // Runs before super.onDestroy, while the view model and its listeners still exist.
            mViewModel.stopListener();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so EventBus holds this activity only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);
        // Paired with the online status in onResume, so the user shows as offline whenever this
        // screen is not in front.
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_OFFLINE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // A request cancelled with an empty grantResults array throws on index 0, and the
            // catch below logs it.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // These codes must match the ones used when the permission was requested, for
                // example in the storage check in onClick.
                switch (requestCode) {
                    case AppConstants.REQ_CODE_WRITE_EXT_PEMISSION:
                        mImgPickerDialog.pickPhotos();
                        break;
                    case AppConstants.REQ_CODE_CAMERA_PEMISSION:
                        mImgPickerDialog.pickCamera();
                        break;
                    case AppConstants.REQ_CODE_EMAIL_CHAT:
                        // Once permission is granted, the email request stored by the view model
                        // is carried out.
                        mViewModel.sendEmailChat();
                        break;
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume to pair with the unregister in onPause.
        EventBus.getDefault().register(this);
        // The first resume shows both list spinners and builds the view model. Later resumes keep
        // it and ask for fresh data again.
        if (mViewModel == null) {
            showProgress(TABLET_DESIGN.CHAT);
            showProgress(TABLET_DESIGN.CONTACT);
            mViewModel = new HomeTabletViewModel(this);
            mViewModel.sendRequest();
        } else {
            mViewModel.sendRequest();
        }
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_ONLINE);
    }

    @Override
    public <T> void setChatsList(T t) {
        // The view model is trusted to pass a List of ChatsRowModel. Any other type fails at the
        // point where elements are read.
        List<ChatsRowModel> mChatsList = (List<ChatsRowModel>) t;
        mRvChats.setVisibility(View.VISIBLE);
        // Before the no-data text below, which it would hide again.
        hideProgress(TABLET_DESIGN.CHAT);
        if (StringUtils.isValidList(mChatsList)) {
            // The first non-empty list creates the adapter and later lists update it in place. An
            // empty list after that keeps the old rows, and the no-data text appears only while no
            // adapter exists.
            if (mChatsAdapter == null) {
                mChatsAdapter = new ChatsListAdapter(HomeActivityTablet.this, mChatsList, null);
                mRvChats.setAdapter(mChatsAdapter);
            } else {
                mChatsAdapter.updateList(mChatsList);
                mChatsAdapter.notifyDataSetChanged();
            }
        } else {
            if (mChatsAdapter == null) {
                showNoDataFound(TABLET_DESIGN.CHAT, getResources().getString(R.string.no_data_found));
            }
        }
    }

    @Override
    public <T> void setContactList(T t) {
        // Same pattern as the chat list: the adapter is created once and then updated, and empty
        // lists are ignored once an adapter exists.
        List<UserTable> mModelList = (List<UserTable>) t;
        if (StringUtils.isValidList(mModelList)) {
            if (mContactListAdapter == null) {
                mContactListAdapter = new ContactListAdapter(this, mModelList);
                mRvContacts.setAdapter(mContactListAdapter);
            } else {
                mContactListAdapter.updateList(mModelList);
            }
        } else {
            if (mContactListAdapter == null) {
                showNoDataFound(TABLET_DESIGN.CONTACT, getResources().getString(R.string.no_data_found));
            }
        }
        // Runs last on every path. For CONTACT it only toggles the spinner and the list, so any
        // no-data text shown above stays as it is.
        hideProgress(TABLET_DESIGN.CONTACT);
    }

    @Override
    public <T> void setCurrentChatDetail(T data, CHAT_TYPE chat_type) {
        // Makes the chat header visible for the newly opened chat. The data is cast to
        // GroupModelLocal for group chats and to UserTable otherwise.
        mImgChat.setVisibility(View.VISIBLE);
        mTxtCurrentChatName.setVisibility(View.VISIBLE);
        mTxtTypingStatus.setVisibility(View.VISIBLE);
        if (chat_type == CHAT_TYPE.GROUP_CHAT) {
            GroupModelLocal groupModelLocal = (GroupModelLocal) data;
            ImageUtils.displayImage(HomeActivityTablet.this, groupModelLocal.getGroupPhoto(), mImgChat);
            mTxtCurrentChatName.setText(groupModelLocal.getGroupName());
            // The typing line is hidden for both chat types. setupTypingStatus shows it again when
            // the first status arrives.
            mTxtTypingStatus.setVisibility(View.GONE);
        } else {
            UserTable currentChatUser = (UserTable) data;
            ImageUtils.displayImage(HomeActivityTablet.this, currentChatUser.getPhotoUrl(), mImgChat);
            mTxtCurrentChatName.setText(currentChatUser.getName());
            mTxtTypingStatus.setVisibility(View.GONE);
        }
    }

    /**
     * An unread event increments the row's count, for example 3 to 4, and a read event resets it
     * to 0.
     */
    public void setGroupChatMessageReadUnreadCount(int mPosition, boolean mIsUnreadMessage) {
        // Nothing happens until setChatsList has created the chats adapter. The row is changed in
        // place and written back through addAt at the same position.
        if (mChatsAdapter != null) {
            ChatsRowModel model = mChatsAdapter.getItem(mPosition);
            int count = model.getUnreadCount();
            if (mIsUnreadMessage) {
                model.setUnreadCount(++count);
                mChatsAdapter.addAt(mPosition, model);
            } else {
                model.setUnreadCount(0);
                mChatsAdapter.addAt(mPosition, model);
            }
        }
    }

    /**
     * True shows the no-result text for the query and hides the chat list, and false restores
     * the list.
     */
    public void setNoResultFoundText(String query, boolean noResult) {
        // Looked up on each call rather than kept in a field.
        TextView mTxtSearchResult = (TextView) findViewById(R.id.txtSearchNoFound);
        if (noResult) {
            mTxtSearchResult.setVisibility(View.VISIBLE);
            mTxtSearchResult.setText(getResources().getString(R.string.no_serach_result_found, query));
            mRvChats.setVisibility(View.GONE);
        } else {
            mRvChats.setVisibility(View.VISIBLE);
            mTxtSearchResult.setVisibility(View.GONE);
        }
    }

    /**
     * Voice search and the back button are turned off, so the search icon toggle and the back key
     * are the ways to close the bar.
     */
    public void setUpSearchBar() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setVoiceSearch(false);
        mSearchView.setCursorDrawable(R.drawable.color_cursor_white);
        mSearchView.setEllipsize(true);
        mSearchView.setBackButtonVisibility(false);
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returns false on every path. Queries are ignored while the chat list has no
                // adapter, for example while the first load is still running.
                if (mChatsAdapter == null || mChatsAdapter.getFilter() == null) {
                    return false;
                }
                // Each keystroke filters the chat rows, so a submit only repeats the last filter.
                mChatsAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (mChatsAdapter == null || mChatsAdapter.getFilter() == null) {
                    return false;
                }
                mChatsAdapter.getFilter().filter(query);
                return false;
            }
        });

        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
                // Restores the search icon however the bar was closed, which keeps
                // toggleSearchView's visibility test valid.
                mImgSearch.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public <T> void setUserInfo(T t) {
        // Always shows the logged-in user, whatever argument is passed.
        UserTable mCurrentUserTable = Utils.getCurrentLoginUser(null);
        mTxtUserName.setText(mCurrentUserTable.getName());
        ImageUtils.displayImage(HomeActivityTablet.this, mCurrentUserTable.getPhotoUrl(), mImgUser);
    }

    @Override
    public void setupTypingStatus(Enum.CHAT_TYPING type) {
        // The status line becomes visible on the first update after setCurrentChatDetail hid it.
        // IS_NONE keeps it visible with empty text.
        if (mTxtTypingStatus.getVisibility() == View.GONE) {
            mTxtTypingStatus.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case IS_NONE:
                mTxtTypingStatus.setText("");
                break;
            case IS_TYPING:
                mTxtTypingStatus.setText(getResources().getString(R.string.is_typing));
                break;
            case IS_ONLINE:
                mTxtTypingStatus.setText(getResources().getString(R.string.is_online));
                break;
            case IS_OFFLINE:
                mTxtTypingStatus.setText(getResources().getString(R.string.is_offline));
                break;
        }
    }

    @Override
    public void showNoDataFound(Enum.TABLET_DESIGN design, String mMsg) {
        // Visibility is set per pane. CHAT_DETAIL also writes the no-data string resource and
        // hides the start-chat image.
        switch (design) {
            case CHAT:
                mPbLoaderChat.setVisibility(View.GONE);
                mRvChats.setVisibility(View.GONE);
                mTxtNoDataChat.setVisibility(View.VISIBLE);
                break;
            case CHAT_DETAIL:
                mPbLoaderChatDetail.setVisibility(View.GONE);
                mFrameChatDetail.setVisibility(View.GONE);
                mImgStartChat.setVisibility(View.GONE);
                mTxtNoDataChatDetail.setText(getResources().getString(R.string.no_data_found));
                mTxtNoDataChatDetail.setVisibility(View.VISIBLE);
                break;
            case CONTACT:
                mPbLoaderContact.setVisibility(View.GONE);
                mRvContacts.setVisibility(View.GONE);
                mTxtNoDataContact.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showProgress(Enum.TABLET_DESIGN design) {
        // Each case shows its spinner and hides that pane's content. CHAT_DETAIL also hides the
        // start-chat placeholder and the no-data text.
        switch (design) {
            case CHAT:
                mPbLoaderChat.setVisibility(View.VISIBLE);
                mRvChats.setVisibility(View.GONE);
                break;
            case CHAT_DETAIL:
                mImgStartChat.setVisibility(View.GONE);
                mTxtNoDataChatDetail.setVisibility(View.GONE);
                mFrameChatDetail.setVisibility(View.GONE);
                mPbLoaderChatDetail.setVisibility(View.VISIBLE);
                break;
            case CONTACT:
                mPbLoaderContact.setVisibility(View.VISIBLE);
                mRvContacts.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the chats adapter without a null check, so it must be called only after setChatsList
     * has created it.
     */
    public void updateItemByKey(String key, String data, ChatsRowModel item) {
        mChatsAdapter.updateItemByKey(key, data, item);
    }

    public void updatePrivateChatLastMessage(int mPosition, MessageModel messageModel) {
        // Copies the message's timestamp, formatted by DateTimeUtils, and its preview text from
        // ChatUtils into the row at that position, then stores the row back with addAt.
        if (mChatsAdapter != null) {
            ChatsRowModel item = mChatsAdapter.getItem(mPosition);
            item.setTime(DateTimeUtils.convertTime(messageModel.getTimeStamp()));
            item.setLastMessage(ChatUtils.getLastMessage(messageModel));
            mChatsAdapter.addAt(mPosition, item);
        }
    }
}
