package com.daldato.firebasechat;

import android.app.Application;

import com.daldato.firebasechat.model.DaoMaster;
import com.daldato.firebasechat.model.DaoSession;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a process-wide instance that holds the state screens share, and the local
 * database session.
 */
public class AppApplication extends Application {

    private static final String DATABASE_NAME = "firebasechat-db";
    private static AppApplication sInstance;
    private DaoSession mDaoSession;
    private List<UserTable> mNotificationMembersList = new ArrayList<>();
    private List<ChatsRowModel> mChatsList = new ArrayList<>();
    private boolean mIsNewGroupCreated = false;
    private boolean mIsMuteCreated = false;
    private boolean mIsChatActivityRunning = false;
    private String mGroupTitle;
    private String mChat;

    /**
     * Set in onCreate, before any screen or AppConstants reads it.
     */
    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DATABASE_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * @return key of the chat open in ChatActivity, or null
     */
    public String getChat() {
        return mChat;
    }

    public List<ChatsRowModel> getChatsList() {
        return mChatsList;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * @return title of the group whose info screen was used last, or null
     */
    public String getGroupTitle() {
        return mGroupTitle;
    }

    /**
     * @return members of the open group chat who get its notifications
     */
    public List<UserTable> getNotificationMembersList() {
        return mNotificationMembersList;
    }

    /**
     * True while ChatActivity is in front; it sets this on resume and pause.
     */
    public boolean isChatActivityRunning() {
        return mIsChatActivityRunning;
    }

    public boolean isMuteCreated() {
        return mIsMuteCreated;
    }

    public boolean isNewGroupCreated() {
        return mIsNewGroupCreated;
    }

    public void setChat(String chat) {
        mChat = chat;
    }

    public void setChatActivityRunning(boolean isChatActivityRunning) {
        mIsChatActivityRunning = isChatActivityRunning;
    }

    public void setChatsList(List<ChatsRowModel> chatsList) {
        mChatsList = chatsList;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public void setIsNewGroupCreated(boolean isNewGroupCreated) {
        mIsNewGroupCreated = isNewGroupCreated;
    }

    public void setMuteCreated(boolean isMuteCreated) {
        mIsMuteCreated = isMuteCreated;
    }

    public void setNotificationMembersList(List<UserTable> notificationMembersList) {
        mNotificationMembersList = notificationMembersList;
    }
}
