/*
 * Binds one row of the conversation list in one of two ways. bindView sets up a group row: a click
 * marks the group read and opens its chat, and a long click opens an option dialog whose callbacks
 * are this holder's ConversationGroupOptionListener methods. setUser sets up a private row: a
 * click on the main layout opens a one-to-one chat with the stored user, and a long click offers a
 * shortcut popup. Per-bind values travel to the listeners through view tags. On the tablet home
 * activity, both paths open the chat in its detail pane instead of starting ChatActivity.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.listener.ConversationGroupOptionListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.GroupInfoActivity;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.Enum;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ConversationViewHolder extends RecyclerView.ViewHolder implements ConversationGroupOptionListener {
    private Context mContext;
    private TextView txtName;
    private ImageView image;
    private RelativeLayout relativeLayout;
    /**
     * Set only by setUser and otherwise left null, so the private-chat click and long-click
     * handlers check getUser before acting.
     */
    private UserTable userTable;
    private View viewTemp;
    private TextView txtCount;
    private EmojiconTextView txtLastMessage;
    private TextView txtTime;

    public ConversationViewHolder(View view, Context context) {
        super(view);
        mContext = context;
        txtName = (TextView) view.findViewById(R.id.txtUserName);
        image = (ImageView) view.findViewById(R.id.imgUser);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
        viewTemp = view.findViewById(R.id.viewTemp);
        txtCount = (TextView) view.findViewById(R.id.txtUnreadMessageCount);
        txtLastMessage = (EmojiconTextView) view.findViewById(R.id.textViewLastMessage);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
    }

    /**
     * Opens the group's chat. When offline it only shows a toast.
     */
    private void redirectToGroupChat(String groupId, String title, String groupAdmin) {
        if (ConnectivityUtils.checkInternetConnection(mContext)) {
            // The row model read from the default tag is stored by setItemLongClickListener during
            // bindView, so bindView must keep calling it for this tablet path to work.
            if (mContext instanceof HomeActivityTablet) {
                // On the tablet home the group opens in the chat pane, from the row kept as the tag.
                ChatsRowModel row = (ChatsRowModel) itemView.getTag();
                ((HomeActivityTablet) mContext).changeChatDetail(new Gson().toJson(new GroupModelLocal(row.getGroupInfo(), row.getName(), row.getPhotoUrl(), row.getAdminId())), Enum.CHAT_TYPE.GROUP_CHAT);
                return;
            }
            // Phone path: the group id, title and admin id go to ChatActivity as separate extras.
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("extra_group_chat", groupId);
            intent.putExtra("extra_chat_title", title);
            intent.putExtra("extra_group_admin", groupAdmin);
            mContext.startActivity(intent);
        } else {
            AlertDialogUtils.showToast(mContext, mContext.getResources().getString(R.string.no_internet));
        }
    }

    private void redirectToPrivateChat(UserTable user) {
        // This method does no connectivity check itself; setOnClick does it before calling here.
        if (mContext instanceof HomeActivityTablet) {
            ((HomeActivityTablet) mContext).changeChatDetail(new Gson().toJson(user), Enum.CHAT_TYPE.PRIVATE_CHAT);
            return;
        }
        Intent intent = new Intent(mContext, ChatActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(user);
        intent.putExtra("extra_private_chat_user", json);
        mContext.startActivity(intent);

    }

    private void setItemClickListener(String groupId, String title, String groupAdmin) {
        // The view ids serve only as tag keys. The listener reads the values of the latest bind
        // from the tags, so a recycled row opens the right group.
        itemView.setTag(R.id.txtUserName, groupId);
        itemView.setTag(R.id.imgUser, title);
        itemView.setTag(R.id.viewTemp, groupAdmin);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String groupId = (String) view.getTag(R.id.txtUserName);
                String title = (String) view.getTag(R.id.imgUser);
                String groupAdmin = (String) view.getTag(R.id.viewTemp);
                toggleUnReadHighlighter(groupId);
                // Runs after the highlighter toggle, so the badge ends up hidden even when the
                // group was flagged unread. The local flag is then cleared by markAsRead.
                setUnReadMessageCount(0);
                PreferanceUtils.markAsRead(mContext, groupId);
                redirectToGroupChat(groupId, title, groupAdmin);
            }
        });
    }

    private void setItemLongClickListener(ChatsRowModel chatsRowModel, int position) {
        itemView.setTag(R.id.txtUnreadMessageCount, position);
        // The default tag holds the whole row model; both the long-click dialog and the tablet
        // branch of redirectToGroupChat read it from here.
        itemView.setTag(chatsRowModel);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = (int) v.getTag(R.id.txtUnreadMessageCount);
                ChatsRowModel model = (ChatsRowModel) v.getTag();
                // This holder is passed as both the row and the listener, so the dialog's choices
                // call back into the onClick methods below.
                AlertDialogUtils.openGroupOptionDialog(mContext, ConversationViewHolder.this, model,ConversationViewHolder.this);
                // Consumed, so the row's click does not also open the group.
                return true;
            }
        });
    }

    private void setTime(String time) {
        // An invalid time leaves the view's previous text in place.
        if (StringUtils.isValidString(time))
            txtTime.setText(time);
    }

    private void toggleUnReadHighlighter(String groupId) {
        // A null set means no unread record is kept, and the badge's visibility is then left as
        // is.
        if (null != PreferanceUtils.getUnreadGroups(mContext)) {

            if (PreferanceUtils.getUnreadGroups(mContext).contains(groupId))
                txtCount.setVisibility(View.VISIBLE);
            else
                txtCount.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters here. setUnReadMessageCount sets the badge from the server count, and
     * toggleUnReadHighlighter then overrides its visibility from the local unread flag. For
     * example, with a count of 0 and the group flagged unread, the badge ends up visible with
     * empty text.
     */
    public void bindView(ChatsRowModel chatsRowModel, int position) {
        setTime(chatsRowModel.getTime());
        setLastMessage(chatsRowModel.getLastMessage());
        setUnReadMessageCount(chatsRowModel.getUnreadCount());
        setName(chatsRowModel.getName());
        setImage(chatsRowModel.getPhotoUrl());
        toggleUnReadHighlighter(chatsRowModel.getGroupInfo().getGroupId());
        setItemClickListener(chatsRowModel.getGroupInfo().getGroupId(), chatsRowModel.getName(), chatsRowModel.getAdminId());
        setItemLongClickListener(chatsRowModel, position);
    }

    public UserTable getUser() {
        return userTable;
    }

    @Override
    public void onClickCrateShortcut(ConversationViewHolder viewHolder, ChatsRowModel model) {
        // Builds the shortcut from the group id, name and admin id, the same three values a normal
        // click uses to open the chat.
        Utils.createGroupShortcut(model.getGroupInfo().getGroupId(), model.getName(), model.getAdminId());
    }

    @Override
    public void onClickGroupInfo(ConversationViewHolder viewHolder, ChatsRowModel model) {
        // The same online check as opening the chat. Offline, the dedicated no-internet toast is
        // shown instead.
        if (ConnectivityUtils.checkInternetConnection(mContext)) {
            Intent intent = new Intent(mContext, GroupInfoActivity.class);
            intent.putExtra("extra_type_info_activity", "group_info_activity");
            intent.putExtra("extra_chat_title", model.getName());
            intent.putExtra("extra_group_chat", model.getGroupInfo().getGroupId());
            intent.putExtra("extra_group_admin", model.getAdminId());
            mContext.startActivity(intent);
        } else {
            AlertDialogUtils.showNoInternetToast(mContext);
        }
    }

    @Override
    public void onClickMarkAsRead(ConversationViewHolder viewHolder, ChatsRowModel model) {
        // check if current group is unread
        if (null != PreferanceUtils.getUnreadGroups(mContext) && PreferanceUtils.getUnreadGroups(mContext).contains(model.getGroupInfo().getGroupId())) {
            // The local flag is cleared first, so the highlighter refresh that follows hides the
            // badge.
            PreferanceUtils.markAsRead(mContext, model.getGroupInfo().getGroupId());
            viewHolder.toggleUnReadHighlighter(model.getGroupInfo().getGroupId());
        }
        // The server-side read marking touches Firebase only when the group reports unread
        // messages, and it runs even if no local flag was set.
        if (model.getGroupInfo().getUnreadCount() > 0) {
            ChatUtils.markAsRead(FireBaseReference.getGroupTableReference().child(model.getGroupInfo().getGroupId()).child("chat"));
        }
    }

    @Override
    public void onClickMarkAsUnread(ConversationViewHolder viewHolder, ChatsRowModel model) {
        // Only the local preference flag is set; nothing is written to Firebase, so the server
        // count is left unchanged.
        PreferanceUtils.setUnreadGroups(mContext, model.getGroupInfo().getGroupId());
        viewHolder.toggleUnReadHighlighter(model.getGroupInfo().getGroupId());
    }

    public void setImage(String photoUrl) {
        ImageUtils.displayImage(image.getContext(), photoUrl, image);
    }

    public void setLastMessage(String lastMsg) {
        if (StringUtils.isValidString(lastMsg)) {
            txtLastMessage.setText(lastMsg);
        } else {
            // An empty or invalid last message falls back to the app's default greeting text.
            txtLastMessage.setText(AppApplication.getInstance().getString(R.string.hey_there_message));
        }
    }

    public void setLongOnClick() {
        relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getUser() != null) {
                    // The popup is anchored on viewTemp and built with the application context
                    // rather than the activity.
                    PopupMenu popup = new PopupMenu(mContext.getApplicationContext(), viewTemp);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_user_list, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.chat_shortcut:
                                    Utils.createUserShortcut(getUser());
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
                // Returns true even when there is no user, so a long press is always consumed and
                // never also counts as a click.
                return true;
            }
        });
    }

    public void setName(String name) {
        if (StringUtils.isValidString(name))
            txtName.setText(name);
    }

    public void setOnClick(ChatsRowModel chatsRowModel, int position) {
        relativeLayout.setTag(chatsRowModel);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatsRowModel model = (ChatsRowModel) v.getTag();
                // Offline, the click does nothing, with no toast, unlike the group path.
                if (ConnectivityUtils.checkInternetConnection(AppApplication.getInstance())) {
                    // Both a chat id and a user are required; rows bound through bindView have no
                    // user, so this handler ignores them.
                    if (model.getChatId() != null && getUser() != null) {
                        setUnReadMessageCount(0);
                        txtCount.setVisibility(View.GONE);
                        txtCount.setText("");
                        redirectToPrivateChat(getUser());
                    }
                }
            }
        });
    }

    public void setUnReadMessageCount(int count) {
        // Any count of zero or below hides the badge and clears its text.
        if (count > 0) {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(String.valueOf(count));
        } else {
            txtCount.setVisibility(View.GONE);
            txtCount.setText("");
        }
    }

    public void setUser(ChatsRowModel chatsRowModel, int position) {

        userTable = chatsRowModel.getChatWith();
        // Copies the row's chat id onto the user, so the user serialized in redirectToPrivateChat
        // carries the chat key.
        userTable.setChatKey(chatsRowModel.getChatId());
        setName(chatsRowModel.getName());
        setImage(chatsRowModel.getPhotoUrl());
        setUnReadMessageCount(chatsRowModel.getUnreadCount());
        setLastMessage(chatsRowModel.getLastMessage());
        setTime(chatsRowModel.getTime());
        // Private rows attach their listeners to the main layout, while group rows attach them to
        // itemView.
        setOnClick(chatsRowModel, position);
        setLongOnClick();
    }

}
