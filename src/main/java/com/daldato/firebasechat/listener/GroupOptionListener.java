/*
 * Menu callbacks for one row of GroupListAdapter; each receives the row's holder together with its
 * GroupModelLocal, so the implementer has both the view and the data of that row.
 */
package com.daldato.firebasechat.listener;

import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;

public interface GroupOptionListener {

    public void onClickMarkAsRead(GroupListAdapter.GroupHolder holder, GroupModelLocal group);

    public void onClickMarkAsUnread(GroupListAdapter.GroupHolder holder, GroupModelLocal group);

    public void onClickGroupInfo(GroupListAdapter.GroupHolder holder, GroupModelLocal group);

    public void onClickCrateShortcut(GroupListAdapter.GroupHolder holder, GroupModelLocal group);
}
