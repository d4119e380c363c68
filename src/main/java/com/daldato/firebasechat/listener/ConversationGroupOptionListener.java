package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.adapter.viewholder.ConversationViewHolder;

/**
 * Parameter types differ from the sibling listeners, so one class can implement all three without
 * clashing.
 */
public interface ConversationGroupOptionListener {

    public void onClickMarkAsRead(ConversationViewHolder holder, ChatsRowModel grpChatChannel);

    public void onClickMarkAsUnread(ConversationViewHolder holder, ChatsRowModel channels);

    public void onClickGroupInfo(ConversationViewHolder holder, ChatsRowModel channels);

    public void onClickCrateShortcut(ConversationViewHolder holder, ChatsRowModel channels);
}
