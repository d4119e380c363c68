package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.adapter.viewholder.ConversationViewHolder;

/**
 * Menu callbacks for one conversation row. Each gets the row's ConversationViewHolder and its data
 * together.
 */
public interface ConversationGroupOptionListener {

    public void onClickMarkAsRead(ConversationViewHolder holder, ChatsRowModel row);

    public void onClickMarkAsUnread(ConversationViewHolder holder, ChatsRowModel row);

    public void onClickGroupInfo(ConversationViewHolder holder, ChatsRowModel row);

    public void onClickCrateShortcut(ConversationViewHolder holder, ChatsRowModel row);
}
