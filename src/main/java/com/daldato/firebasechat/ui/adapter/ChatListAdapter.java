package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.fragment.ChatFragment;
import com.daldato.firebasechat.ui.fragment.ChatsFragment;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is adapter class for chat list items.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    protected LayoutInflater inflater;
    private List<UserPrivateInfo> mList = new ArrayList<>();
    private List<UserPrivateInfo> mListClone;
    private Context mContext;
    private ItemFilter mFilter;
    private ChatFragment mFragment;
    /**
     * Set by the ChatsFragment constructor; filter results go to whichever fragment built this.
     */
    private ChatsFragment mChatsFragment;

    /**
     * Constructor
     *
     * @param mContext  Context
     * @param mList     list of user table
     * @param mFragment Fragment instance
     */
    public ChatListAdapter(Context mContext, List<UserPrivateInfo> mList, ChatFragment mFragment) {
        this.mList = mList;
        // mListClone holds the same list object as mList, not a copy, so changes through mList
        // also show in mListClone; while a filter result is shown, add and remove change both.
        mListClone = mList;
        this.mContext = mContext;
        this.mFragment = mFragment;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFilter = new ItemFilter();
    }

    /**
     * Constructor
     *
     * @param mContext  Context
     * @param mList     list of user table
     * @param mChatsFragment Fragment instance
     */
    public ChatListAdapter(Context mContext, List<UserPrivateInfo> mList, ChatsFragment mChatsFragment) {
        this.mList = mList;
        mListClone = mList;
        this.mContext = mContext;
        this.mChatsFragment = mChatsFragment;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFilter = new ItemFilter();
    }

    /**
     * Redirect to chat activity
     *
     * @param mUserTable Receiver's table information
     */
    private void redirectToChat(UserTable mUserTable) {
        Intent mIntent = new Intent(mContext, ChatActivity.class);
        // The receiver's UserTable, carrying the chat key set in setUser, is sent as Gson JSON
        // under "extra_private_chat_user".
        mIntent.putExtra("extra_private_chat_user", new Gson().toJson(mUserTable));
        mContext.startActivity(mIntent);
    }

    public void add(UserPrivateInfo object) {
        mList.add(object);
        if (mList != mListClone) mListClone.add(object);
        notifyDataSetChanged();
    }

    public void addAt(int index, UserPrivateInfo object) {
        // Replaces the row at index rather than inserting; index must be in the range 0 to size -
        // 1.
        mList.set(index, object);
        notifyItemChanged(index);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public UserPrivateInfo getItem(int index) {
        return mListClone.get(index);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<UserPrivateInfo> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyItemHolder) holder).setUser(mList.get(position), position);
    }

    /**
     * Create MyItemHolder view.
     *
     * @param parent   ViewGroup
     * @param viewType View TYPE
     * @return MyItemHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_new, parent, false);
        return new MyItemHolder(view);
    }

    /**
     * Filter worker to filter out chat list result from search box .
     */
    private class ItemFilter extends Filter {
        private String mSearchString;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Kept in a field because publishResults shows it in the no-result text. The match is
            // a case-insensitive substring test, so an empty constraint matches every row; the
            // constraint must be non-null.
            mSearchString = constraint.toString().toLowerCase();
            FilterResults oReturn = new FilterResults();
            final List<UserPrivateInfo> results = new ArrayList<>();
            // Always filters the full list, not the rows shown at the moment.
            List<UserPrivateInfo> list = mListClone;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                final UserPrivateInfo value = list.get(i);
                // Every row's chat-with user must have a non-null name.
                if (value.getChatWith().getName().toLowerCase().contains(mSearchString))
                    results.add(list.get(i));
            }
            oReturn.values = results;
            oReturn.count = results.size();
            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UserPrivateInfo> result = (List<UserPrivateInfo>) results.values;
            // On an empty result the rows shown stay as they were; only the no-result text
            // changes.
            if (StringUtils.isValidList(result)) {
                setNoResultFoundText("", false);
                // mList now points at the filtered list, while mListClone keeps the full one.
                updateListAll(result);
                notifyDataSetChanged();
            } else {
                setNoResultFoundText(mSearchString, true);
            }
        }
    }

    /**
     * Chatlist My View Holder to handle List Item click.
     */
    private class MyItemHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView txtName, txtCount, txtTime;
        private RelativeLayout relativeLayout;
        private UserTable userTable;
        private View viewTemp;
        private EmojiconTextView txtLastMessage;

        public MyItemHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtUserName);
            image = (ImageView) itemView.findViewById(R.id.imgUser);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            viewTemp = itemView.findViewById(R.id.viewTemp);
            txtCount = (TextView) itemView.findViewById(R.id.txtUnreadMessageCount);
            txtLastMessage = (EmojiconTextView) itemView.findViewById(R.id.textViewLastMessage);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);

        }

        /**
         * Set message send time
         *
         * @param time set send msg time
         */
        private void setTime(String time) {
            if (StringUtils.isValidString(time))
                txtTime.setText(time);
            else
                txtTime.setText("");
        }

        /**
         * Get user information
         *
         * @return user information
         */
        public UserTable getUser() {
            return userTable;
        }

        /**
         * Bind user photo
         *
         * @param url User profile URL
         */
        public void setImage(String url) {
            ImageUtils.displayImage(mContext, url, image);
        }

        /**
         * Bind user last typed message
         *
         * @param lastMessage last typed message
         */
        public void setLastMessage(String lastMessage) {
            if (StringUtils.isValidString(lastMessage)) {
                txtLastMessage.setText(lastMessage);
            } else {
                txtLastMessage.setText(mContext.getString(R.string.hey_there_message));
            }
        }

        /**
         * Long click for viewTemp show pop up menu having options to add user for android shortcut
         */
        public void setLongOnClick() {
            relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (getUser() != null) {
                        // The popup is anchored to viewTemp and built with the application
                        // context.
                        PopupMenu menu = new PopupMenu(mContext.getApplicationContext(), viewTemp);
                        MenuInflater inflater = menu.getMenuInflater();
                        inflater.inflate(R.menu.popup_user_list, menu.getMenu());
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.chat_shortcut:
                                        Utils.createUserShortcut(getUser());
                                        break;
                                }
                                return false;
                            }
                        });
                        menu.show();
                    }
                    // The long press is consumed, so the row's click listener does not also run
                    // on release.
                    return true;
                }
            });
        }

        /**
         * Bind user name
         *
         * @param name User name
         */
        public void setName(String name) {
            if (StringUtils.isValidString(name)) {
                txtName.setText(name);
            }
        }

        /**
         * Chatlist Item click listener to do tasks like redirect to chat activity from there and decrease un read send message from list.
         *
         * @param chatWithPrivate PrivateChat Table Information
         * @param position        position click index
         */
        public void setOnClick(final UserPrivateInfo chatWithPrivate, final int position) {

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing offline, without a private id, or before a user is
                    // bound; the unread count is then kept.
                    if ((ConnectivityUtils.checkInternetConnection(mContext)) && (chatWithPrivate.getPrivateId() != null) && (getUser() != null)) {
                        // The holder's current position, not the one captured at bind time, picks
                        // the stored row whose count is cleared as well as the badge.
                        mList.get(getAdapterPosition()).setUnreadCount(0);
                        setUnReadMessageCount(0);
                        txtCount.setVisibility(View.GONE);
                        txtCount.setText("");
                        redirectToChat(getUser());
                    }
                }
            });
        }

        /**
         * Bind message counter to show un read message.
         *
         * @param counter un read message counter
         */
        public void setUnReadMessageCount(int counter) {
            // Zero or a negative count hides the badge.
            if (counter > 0) {
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.valueOf(counter));
            } else {
                txtCount.setVisibility(View.GONE);
                txtCount.setText("");
            }

        }

        /**
         * Bind private chat information to the row.
         *
         * @param user     private chat information
         * @param position row index
         */
        public void setUser(UserPrivateInfo user, int position) {

            userTable = user.getChatWith();
            // This sets the chat key on the UserTable held in the list item itself, so the key
            // travels with it to ChatActivity.
            userTable.setChatKey(user.getPrivateId());
            setName(getUser().getName());
            setImage(getUser().getPhotoUrl());
            setUnReadMessageCount(user.getUnreadCount());
            setLastMessage(user.getLastMessage());
            setTime(user.getTime());
            setOnClick(user, position);
            setLongOnClick();
        }
    }

    /**
     * Reset list to the unfiltered list.
     */
    public void onReset() {
        updateListAll(mListClone);
        notifyDataSetChanged();
    }

    private void setNoResultFoundText(String searchString, boolean visible) {
        if (mFragment != null) {
            mFragment.setNoResultFoundText(searchString, visible);
        } else {
            mChatsFragment.setNoResultFoundText(searchString, visible);
        }
    }

    public void remove(int position) {
        if (mList != mListClone) mListClone.remove(mList.get(position));
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * position must be a valid index into the full list, whatever a filter shows.
     */
    public void setLastMessage(int position, String lastMessage, String time) {
        mListClone.get(position).setLastMessage(lastMessage);
        mListClone.get(position).setTime(time);
        notifyDataSetChanged();
    }

    public void setUnreadCount(int position, int unreadCount) {
        mListClone.get(position).setUnreadCount(unreadCount);
        notifyDataSetChanged();
    }

    public void updateItemAtPosition(UserPrivateInfo object, int position) {
        mList.set(position, object);
        notifyDataSetChanged();
    }

    /**
     * Update list by adding or removing user information from existing list.
     *
     * @param user      user table information
     * @param position  user index
     * @param isAddOnly user info need to be added or removed
     */
    public void updateList(UserPrivateInfo user, int position, boolean isAddOnly) {
        // When adding, the user is appended to the end and position is ignored; when removing,
        // user is ignored.
        if (isAddOnly) {
            mList.add(user);
            if (mList != mListClone) mListClone.add(user);
        } else {
            if (mList != mListClone) mListClone.remove(mList.get(position));
            mList.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Update whole list
     *
     * @param list list of user table
     */
    public void updateList(List<UserPrivateInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void updateListAll(List<UserPrivateInfo> list) {
        // The list is taken by reference, not copied, so later add and remove calls change the
        // caller's list, and the full list too while they differ.
        mList = list;
        notifyDataSetChanged();
    }
}
