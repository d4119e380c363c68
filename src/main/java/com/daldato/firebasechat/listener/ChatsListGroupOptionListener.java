package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.ui.adapter.ChatsListAdapter;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;

/**
 * Same four callbacks as GroupOptionListener, but with ChatsListAdapter holders and ChatsRowModel
 * rows.
 */
public interface ChatsListGroupOptionListener {

    public void onClickMarkAsRead(ChatsListAdapter.GroupHolder holder, ChatsRowModel grpChatChannel);

    public void onClickMarkAsUnread(ChatsListAdapter.GroupHolder holder, ChatsRowModel channels);

    public void onClickGroupInfo(ChatsListAdapter.GroupHolder holder, ChatsRowModel channels);

    public void onClickCrateShortcut(ChatsListAdapter.GroupHolder holder, ChatsRowModel channels);
}
