/*
 * Shows a searchable list of private chats, with one row per conversation partner showing a photo,
 * name, unread count, last message and time. mList is the list on screen and mListClone is the
 * full list that the filter searches. onReset and publishResults switch mList between the two
 * through updateListAll. Tapping a row clears its unread count and opens the chat, either in the
 * tablet's detail pane or in ChatActivity, passing the partner as JSON with the chat key attached.
 * A long press offers a popup for making a shortcut to that partner.
 */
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
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ItemHolder> implements Filterable {

    private static final String TAG = ChatsAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<UserPrivateInfo> mList = new ArrayList<>();
    private List<UserPrivateInfo> mListClone;
    /**
     * One filter instance is reused for every search.
     */
    private ItemFilter mFilter;

    public ChatsAdapter(Context context, List<UserPrivateInfo> list) {
        super();
        this.mContext = context;
        this.mList = list;
        // Both fields start as the caller's list instance with no copy made. So add, addAt and
        // remove also change the list that filtering reads; while a filter result is shown, add
        // and remove change both lists.
        this.mListClone = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFilter = new ItemFilter();
    }

    /**
     * Redirect or display message content
     */
    private void redirectToChat(UserTable userTable) {
        // On a HomeActivityTablet host the chat is swapped into its detail pane; on any other host
        // a new ChatActivity is started. Both receive the same Gson JSON of the user, which
        // carries the chat key set in setUser.
        if (mContext instanceof HomeActivityTablet) {
            ((HomeActivityTablet) mContext).changeChatDetail(new Gson().toJson(userTable), com.daldato.firebasechat.utils.Enum.CHAT_TYPE.PRIVATE_CHAT);
        } else {
            Intent chatIntent = new Intent(mContext, ChatActivity.class);
            chatIntent.putExtra("extra_private_chat_user", new Gson().toJson(userTable));
            mContext.startActivity(chatIntent);
        }
    }

    public void add(UserPrivateInfo object) {
        mList.add(object);
        // The identity check stops an unfiltered list, where both fields are one instance, from
        // receiving the same item twice.
        if (mList != mListClone) mListClone.add(object);
        notifyDataSetChanged();
    }

    /**
     * Replace object at defined position
     *
     * @param index  position
     * @param object chat info
     */
    public void addAt(int index, UserPrivateInfo object) {
        // Despite its name, this replaces the item in place instead of inserting one. The index
        // must already exist, and only the shown list changes.
        mList.set(index, object);
        notifyItemChanged(index);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public UserPrivateInfo getItem(int position) {
        // Positions refer to the shown list, which may be a filter result.
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Method to get list
     *
     * @return list object
     */
    public List<UserPrivateInfo> getList() {
        // Returns the shown list itself, so changes made through it reach the adapter without any
        // notification.
        return mList;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        UserPrivateInfo user = mList.get(position);
        // Every bind rebuilds the row from the item at this position, including new click and
        // long-press listeners.
        holder.setUser(user, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_new, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Method to reset filtered list
     */
    public void onReset() {
        // Points mList back at the full list so that every chat is shown again.
        updateListAll(mListClone);
        notifyDataSetChanged();
    }

    /**
     * Remove object from position
     *
     * @param position of object
     */
    public void remove(int position) {
        // The item is read from mList before it is removed there, and the full list drops it by
        // equality. When both fields are one instance this step is skipped, so the item is not
        // removed twice.
        if (mList != mListClone) mListClone.remove(mList.get(position));
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public void updateList(List<UserPrivateInfo> list) {
        // Refills the shown list in place; when nothing is filtered, that is also the full list.
        // Passing mList itself would leave it empty, because clear runs before addAll.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void updateListAll(List<UserPrivateInfo> list) {
        // Stores the reference without copying it, so later add and remove calls act on the
        // caller's list.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Holder Class
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private ImageView image;
        private RelativeLayout relativeLayout;
        private View viewTemp;
        private TextView txtCount;
        private EmojiconTextView txtLastMessage;
        private TextView txtTime;
        /**
         * The partner from the bound item, with its chatKey filled in by setUser; the click
         * handlers read it.
         */
        private UserTable userTable;

        public ItemHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.txtUserName);
            image = v.findViewById(R.id.imgUser);
            relativeLayout = v.findViewById(R.id.rlMain);
            viewTemp = v.findViewById(R.id.viewTemp);
            txtCount = v.findViewById(R.id.txtUnreadMessageCount);
            txtLastMessage = v.findViewById(R.id.textViewLastMessage);
            txtTime = v.findViewById(R.id.txtTime);
        }

        /**
         * Set time
         *
         * @param timeString time of the last message
         */
        private void setTime(String timeString) {
            // Sets empty text instead of skipping, so a recycled row does not keep an earlier
            // time.
            if (StringUtils.isValidString(timeString)) {
                txtTime.setText(timeString);
            } else {
                txtTime.setText("");
            }
        }

        /**
         * get the user object
         *
         * @return get UserTable class
         */
        public UserTable getUser() {
            return userTable;
        }

        /**
         * Set image url
         *
         * @param url to set image
         */
        public void setImage(String url) {
            ImageUtils.displayImage(mContext, url, image);
        }

        /**
         * Update last message
         *
         * @param lastMessage text sent in last message
         */
        public void setLastMessage(String lastMessage) {
            if (StringUtils.isValidString(lastMessage)) {
                txtLastMessage.setText(lastMessage);
            } else {
                // With no valid last message, a fixed greeting string is shown instead.
                txtLastMessage.setText(mContext.getString(R.string.hey_there_message));
            }

        }

        /**
         * Long press method
         */
        public void setLongOnClick() {
            relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A shown menu consumes the long press, so the row's click does not also run.
                    // Only chat_shortcut is handled, and it makes a shortcut for the bound user.
                    if (getUser() == null) return false;
                    // The popup is anchored at viewTemp and built on the application context.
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
                            }
                            return false;
                        }
                    });
                    popup.show();
                    return true;
                }
            });
        }

        /**
         * Set name
         *
         * @param name name of user
         */
        public void setName(String name) {
            // An invalid name leaves whatever text the view held before.
            if (StringUtils.isValidString(name)) {
                txtName.setText(name);
            }
        }

        /**
         * Set click listener on each item
         *
         * @param object chat info class
         */
        public void setOnClick(final UserPrivateInfo object, final int position) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap needs a connection, a private chat id and a bound user; without all
                    // three it does nothing.
                    if (ConnectivityUtils.checkInternetConnection(mContext) && object.getPrivateId() != null && getUser() != null) {
                        // getAdapterPosition gives the row's current position, which can differ
                        // from the one captured at bind time after inserts or removals. Both the
                        // stored count and the badge are set to zero before the chat opens.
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
         * Set number of un-read messages
         *
         * @param unReadMessageCount @int having number of New Messages
         */
        public void setUnReadMessageCount(int unReadMessageCount) {
            // Zero or a negative count hides the badge; a count of 3 shows as "3".
            if (unReadMessageCount > 0) {
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.valueOf(unReadMessageCount));
            } else {
                txtCount.setVisibility(View.GONE);
                txtCount.setText("");
            }
        }

        /**
         * set User object
         *
         * @param object chat info class
         */
        public void setUser(UserPrivateInfo object, final int position) {
            // This must run first because the setters below read getUser(). getChatWith must be
            // non-null. The chat key is written onto the partner object held by the item itself,
            // so the JSON sent on click includes it.
            this.userTable = object.getChatWith();
            this.userTable.setChatKey(object.getPrivateId());
            setName(getUser().getName());
            setImage(getUser().getPhotoUrl());
            setUnReadMessageCount(object.getUnreadCount());
            setLastMessage(object.getLastMessage());
            setTime(object.getTime()); //set time here
            setOnClick(object, position);
            setLongOnClick();
        }
    }


    private class ItemFilter extends Filter {
        private String mSearchString;

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Runs on Filter's worker thread. The query and each partner name are lower-cased with
            // the default locale and matched as substrings, so "an" keeps Dana and Ana. An empty
            // query matches every name, and each name must be non-null.
            mSearchString = constraint.toString().toLowerCase();
            Filter.FilterResults result = new Filter.FilterResults();
            // Always searches the full list rather than the current result, so a query can be both
            // narrowed and widened.
            List<UserPrivateInfo> list = mListClone;
            int count = list.size();
            final ArrayList<UserPrivateInfo> nList = new ArrayList<UserPrivateInfo>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getChatWith().getName();
                if (filterableString.toLowerCase().contains(mSearchString)) {
                    nList.add(list.get(i));
                }
            }
            result.values = nList;
            result.count = nList.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread. A result that StringUtils.isValidList rejects leaves the
            // shown list as it was.
            List<UserPrivateInfo> nlist = (List<UserPrivateInfo>) results.values;
            if (StringUtils.isValidList(nlist)) {
                updateListAll(nlist);
                notifyDataSetChanged();
            }
        }
    }
}
