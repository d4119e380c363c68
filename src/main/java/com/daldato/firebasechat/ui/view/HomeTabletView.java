package com.daldato.firebasechat.ui.view;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.Enum;

import java.util.List;

/**
 * Contract for the tablet home screen, which holds user info, contacts, chats and the current chat
 * in one screen. Progress and no-data messages take an Enum.TABLET_DESIGN naming the part they
 * apply to.
 */
public interface HomeTabletView {

   /**
    * Sets up the screen's views.
    */
   void  initView();

    /**
     * set user information
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setUserInfo(T object);


    /**
     * set contacts in list
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setContactList(T object);

    /**
     * set chats in list
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setChatsList(T object);


    /**
     * set current chat
     *
     * @param object object to set
     * @param type private or group message
     * @param <T>    Type of object you set
     */
    <T> void setCurrentChatDetail(T object, Enum.CHAT_TYPE type);


    /**
     * initialize chat details adapter
     *
     * @param context           context
     * @param messagesReference Firebase database reference of the chat's messages
     * @param chatType          "group" or "one_to_one"
     * @param chatKey           group key, or the other user's uid in a one to one chat
     * @param listMembers       group members
     */
    void initChatDetailsAdapter(Context context, DatabaseReference messagesReference, String chatType
            , String chatKey, List<UserTable> listMembers);



    /**
     * Change current chat
     *
     * @param chatJson the group or the other user, as Gson JSON
     * @param type     private or group message
     */
    void changeChatDetail(String chatJson, Enum.CHAT_TYPE type);

    /**
     * hide progress dialog
     */
    void hideProgress(Enum.TABLET_DESIGN type);

    /**
     * show progress dialog
     */
    void showProgress(Enum.TABLET_DESIGN type);

    /**
     * @param message string to be show
     */
    void showNoDataFound(Enum.TABLET_DESIGN type, String message);
    /**
     * set up typing status
     * * one to one message
     * * user typing status
     * * group message
     * * group typing status
     *
     * @param type type of status to be set up
     */
    void setupTypingStatus(Enum.CHAT_TYPING type);


}
