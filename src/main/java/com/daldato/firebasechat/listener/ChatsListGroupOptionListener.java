package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.ui.adapter.ChatsListAdapter;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;

/**
 * Menu callbacks for one row of ChatsListAdapter. Each gets the row's holder and its data together.
 */
public interface ChatsListGroupOptionListener {

    public void onClickMarkAsRead(ChatsListAdapter.GroupHolder holder, ChatsRowModel row);

    public void onClickMarkAsUnread(ChatsListAdapter.GroupHolder holder, ChatsRowModel row);

    public void onClickGroupInfo(ChatsListAdapter.GroupHolder holder, ChatsRowModel row);

    public void onClickCrateShortcut(ChatsListAdapter.GroupHolder holder, ChatsRowModel row);
}
