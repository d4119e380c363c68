package com.daldato.firebasechat.ui.view;

/**
 * Operations the tablet view model offers for loading chats and for typing and online status.
 */
public interface HomeTabletViewModelView {

    void setupStatusPrivateChatTyping();

    void setupStatusPrivateChatOnline();

    void setupStatusGroupChatTyping();



    void initGroupChats(String groupJson);

    void initPrivateChats(String userJson);

}
