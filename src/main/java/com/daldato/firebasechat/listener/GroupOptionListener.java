package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;

/**
 * Menu callbacks for one group row. Each gets the row's holder and its group data together.
 */
public interface GroupOptionListener {

    /**
     * The second parameter is named differently here than in the other callbacks; it has the same
     * type.
     */
    public void onClickMarkAsRead(GroupListAdapter.GroupHolder holder, GroupModelLocal grpChatChannel);

    public void onClickMarkAsUnread(GroupListAdapter.GroupHolder holder, GroupModelLocal channels);

    public void onClickGroupInfo(GroupListAdapter.GroupHolder holder, GroupModelLocal channels);

    public void onClickCrateShortcut(GroupListAdapter.GroupHolder holder, GroupModelLocal channels);
}
