package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.RoundedImageView;
import com.daldato.firebasechat.listener.GroupOptionListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.GroupInfoActivity;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.fragment.GroupFragment;
import com.daldato.firebasechat.ui.view.HomeTabletView;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupHolder>
        implements Filterable, GroupOptionListener {

    private static final String TAG = GroupListAdapter.class.getSimpleName();
    protected LayoutInflater inflater;
    private Context mContext;
    private List<GroupModelLocal> mList = new ArrayList<>();
    private List<GroupModelLocal> mListClone;
    private GroupFragment mFragment;
    private ItemFilter mFilter;

    public GroupListAdapter(Context context, List<GroupModelLocal> list, GroupFragment fragment) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFragment = fragment;
        mList = list;
        mListClone = list;
        mFilter = new ItemFilter();
    }

    private void onItemLongClickListener(final GroupHolder mHolder, final int position, final GroupModelLocal mGroup) {
        PopupMenu popup = new PopupMenu(mContext, mHolder.viewTemp);
        //inflating menu from xml resource
        Menu mMenu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.popup_group_list, mMenu);
        if (getItem(position).getGroupInfo().getUnreadCount() > 0) {
            popup.getMenu().getItem(1).setVisible(true);
            popup.getMenu().getItem(2).setVisible(false);
        } else {
            if (PreferanceUtils.getUnreadGroups(mContext) != null) {
                if (PreferanceUtils.getUnreadGroups(mContext).contains(getItem(position).getGroupInfo().getGroupId())) {
                    popup.getMenu().getItem(1).setVisible(true);
                    popup.getMenu().getItem(2).setVisible(false);
                } else {
                    popup.getMenu().getItem(1).setVisible(false);
                    popup.getMenu().getItem(2).setVisible(true);
                }
            } else {
                popup.getMenu().getItem(1).setVisible(false);
                popup.getMenu().getItem(2).setVisible(true);
            }
        }
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.group_info:
                        if (ConnectivityUtils.checkInternetConnection(mContext)) {
                            Intent mIntent = new Intent(mContext, GroupInfoActivity.class);
                            mIntent.putExtra("extra_type_info_activity", "group_info_activity");
                            mIntent.putExtra("extra_chat_title", mGroup.getGroupName());
                            mIntent.putExtra("extra_group_chat", mGroup.getGroupInfo().getGroupId());
                            mIntent.putExtra("extra_group_admin", mGroup.getAdminId());
                            mContext.startActivity(mIntent);
                        }
                        break;
                    case R.id.mark_as_unread:
                        PreferanceUtils.setUnreadGroups(mContext, mGroup.getGroupInfo().getGroupId());
                        mHolder.toggleUnReadHighlighter(mGroup);
                        break;
                    case R.id.mark_as_read:
                        if ((PreferanceUtils.getUnreadGroups(mContext) != null)
                                && PreferanceUtils.getUnreadGroups(mContext).contains(mGroup.getGroupInfo().getGroupId())) {
                            PreferanceUtils.markAsRead(mContext, mGroup.getGroupInfo().getGroupId());
                            mHolder.toggleUnReadHighlighter(mGroup);
                        }
                        if (mGroup.getGroupInfo().getUnreadCount() > 0) {
                            ChatUtils.markAsRead(FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId())
                                    .child("chat"));
                        }
                        break;
                    case R.id.chat_shortcut:
                        Utils.createGroupShortcut(mGroup.getGroupInfo().getGroupId(), mGroup.getGroupName(), mGroup.getAdminId());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popup.show(); //showing popup menu
    }

    private void openChatsScreen(GroupModelLocal mGroup) {
        boolean isInternetAvaliable = ConnectivityUtils.checkInternetConnection(mContext);
        if (isInternetAvaliable) {
            if (mContext instanceof HomeActivityTablet) {
                ((HomeTabletView) mContext).changeChatDetail(new Gson().toJson(mGroup),
                        com.daldato.firebasechat.utils.Enum.CHAT_TYPE.GROUP_CHAT);
            } else {
                Intent mIntent = new Intent(mContext, ChatActivity.class);
                mIntent.putExtra("extra_group_chat", mGroup.getGroupInfo().getGroupId());
                mIntent.putExtra("extra_chat_title", mGroup.getGroupName());
                mIntent.putExtra("extra_group_admin", mGroup.getAdminId());
                mContext.startActivity(mIntent);
            }
        } else {
            AlertDialogUtils.showToast(mContext, mContext.getResources().getString(R.string.no_internet));
        }
    }

    private void updateAllList(List<GroupModelLocal> mNewList) {
        mList = mNewList;
    }

    public void add(GroupModelLocal item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addAt(int position, GroupModelLocal item) {
        mList.set(position, item);
        notifyItemChanged(position);
    }

    public void addList(List<GroupModelLocal> items) {
        mList.addAll(items);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public GroupModelLocal getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<GroupModelLocal> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(GroupHolder groupHolder, int position) {
        groupHolder.bindView(getItem(position), position);
    }

    @Override
    public void onClickCrateShortcut(GroupHolder groupHolder, GroupModelLocal mGroupImpl) {
        Utils.createGroupShortcut(mGroupImpl.getGroupInfo().getGroupId(), mGroupImpl.getGroupName(), mGroupImpl.getAdminId());
    }

    @Override
    public void onClickGroupInfo(GroupHolder groupHolder, GroupModelLocal mGroupImpl) {

        boolean isInternetAvaliable = ConnectivityUtils.checkInternetConnection(mContext);
        if (isInternetAvaliable) {
            Intent mIntent = new Intent(mContext, GroupInfoActivity.class);
            mIntent.putExtra("extra_type_info_activity", "group_info_activity");
            mIntent.putExtra("extra_chat_title", mGroupImpl.getGroupName());
            mIntent.putExtra("extra_group_chat", mGroupImpl.getGroupInfo().getGroupId());
            mIntent.putExtra("extra_group_admin", mGroupImpl.getAdminId());
            mContext.startActivity(mIntent);
        } else {
            AlertDialogUtils.showNoInternetToast(mContext);
        }
    }

    @Override
    public void onClickMarkAsRead(GroupHolder groupHolder, GroupModelLocal mGroupImpl) {
        if ((PreferanceUtils.getUnreadGroups(mContext) != null)
                && PreferanceUtils.getUnreadGroups(mContext).contains(mGroupImpl.getGroupInfo().getGroupId())) {
            PreferanceUtils.markAsRead(mContext, mGroupImpl.getGroupInfo().getGroupId());
            groupHolder.toggleUnReadHighlighter(mGroupImpl);
        }
        if (mGroupImpl.getGroupInfo().getUnreadCount() > 0) {
            ChatUtils.markAsRead(FireBaseReference.getGroupTableReference().child(mGroupImpl.getGroupInfo().getGroupId())
                    .child("chat"));
        }
    }

    @Override
    public void onClickMarkAsUnread(GroupHolder groupHolder, GroupModelLocal mGroupImpl) {
        PreferanceUtils.setUnreadGroups(mContext, mGroupImpl.getGroupInfo().getGroupId());
        groupHolder.toggleUnReadHighlighter(mGroupImpl);
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_user_new, viewGroup, false);
        return new GroupHolder(view);
    }

    public void onReset() {
        updateAllList(mListClone);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void updateItemAtPosition(GroupModelLocal mGroup, int position) {
        mList.set(position, mGroup);
        notifyDataSetChanged();
    }

    public void updateList(GroupModelLocal mGroup, int position, boolean isUpdateList) {
        if (isUpdateList) mList.get(position).setGroupInfo(mGroup.getGroupInfo());
        else mList.remove(position);
        notifyDataSetChanged();
    }

    private class ItemFilter extends Filter {
        private String mStrSearch;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            mStrSearch = filterString;
            FilterResults results = new FilterResults();

            final List<GroupModelLocal> list = mListClone;

            int count = list.size();
            final ArrayList<GroupModelLocal> nlist = new ArrayList<GroupModelLocal>(count);

            GroupModelLocal group;

            for (int i = 0; i < count; i++) {

                group = list.get(i);

                if (group.getGroupName().toLowerCase().contains(filterString))
                    nlist.add(list.get(i));
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<GroupModelLocal> groupFilter = (List<GroupModelLocal>) results.values;
            if (StringUtils.isValidList(groupFilter)) {
                if (mContext instanceof HomeActivityTablet) {
                    ((HomeActivityTablet) mContext).setNoResultFoundText("", false);
                } else {
                    mFragment.setNoResultFoundText("", false);
                }
                updateAllList(groupFilter);
                notifyDataSetChanged();
            } else {
                if (mContext instanceof HomeActivityTablet) {
                    ((HomeActivityTablet) mContext).setNoResultFoundText(mStrSearch, true);
                } else {
                    mFragment.setNoResultFoundText(mStrSearch, true);
                }
            }
        }
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        private View viewTemp;
        private TextView txtName;
        private TextView txtCount;
        private TextView txtTime;
        private EmojiconTextView txtLastMessage;
        private RoundedImageView imgMember;
        private ImageView imgGroup;

        GroupHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtUserName);
            imgMember = (RoundedImageView) itemView.findViewById(R.id.imgUser);
            viewTemp = itemView.findViewById(R.id.viewTemp);
            txtCount = (TextView) itemView.findViewById(R.id.txtUnreadMessageCount);
            txtLastMessage = (EmojiconTextView) itemView.findViewById(R.id.textViewLastMessage);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
        }

        private void bindView(final GroupModelLocal mGroup, final int position) {

            setTime(mGroup.getGroupInfo().getTime());
            setLastMessage(mGroup.getGroupInfo().getLastMessage());
            setUnReadMessageCount(mGroup.getGroupInfo().getUnreadCount());
            setName(mGroup.getGroupName());
            setGroupImage(mGroup.getGroupPhoto());
            toggleUnReadHighlighter(mGroup);
            setItemClickListener(mGroup, position);
            setItemLongClickListener(mGroup, position);
        }

        private void setGroupImage(final String imageUrl) {
            if (imgMember != null && StringUtils.isValidString(imageUrl)) {
                ImageUtils.displayImage(mContext, imageUrl, imgMember);
            } else if (imgMember != null) {
                Glide.clear(imgMember);
            }
        }

        private void setItemClickListener(GroupModelLocal mGroup, int position) {
            itemView.setTag(R.id.txtUnreadMessageCount, position);
            itemView.setTag(mGroup);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.txtUnreadMessageCount);
                    final GroupModelLocal mGroup = (GroupModelLocal) v.getTag();
                    getItem(position).getGroupInfo().setUnreadCount(0);
                    toggleUnReadHighlighter(mGroup);
                    getItem(position).getGroupInfo().setUnreadCount(0);
                    setUnReadMessageCount(0);
                    PreferanceUtils.markAsRead(mContext, getItem(position).getGroupInfo().getGroupId());
                    openChatsScreen(mGroup);
                }
            });
        }

        private void setItemLongClickListener(GroupModelLocal mGroup, int position) {
            itemView.setTag(R.id.txtUnreadMessageCount, position);
            itemView.setTag(mGroup);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = (int) v.getTag(R.id.txtUnreadMessageCount);
                    GroupModelLocal mGroup = (GroupModelLocal) v.getTag();
                    AlertDialogUtils.openGroupOptionDialog(mContext, GroupHolder.this, mGroup, GroupListAdapter.this);
                    return true;
                }
            });
        }

        private void setLastMessage(String lastMessage) {
            if (StringUtils.isValidString(lastMessage)) {
                txtLastMessage.setText(lastMessage);
            } else {
                txtLastMessage.setText("");
            }
        }

        private void setName(String name) {
            txtName.setText(name);
        }

        private void setTime(String time) {
            if (StringUtils.isValidString(time)) {
                txtTime.setText(time);
            } else {
                txtTime.setText("");
            }
        }

        private void setUnReadMessageCount(int unReadCount) {
            if (unReadCount > 0) {
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.valueOf(unReadCount));
            } else {
                txtCount.setVisibility(View.GONE);
                txtCount.setText("");
            }
        }

        private void toggleUnReadHighlighter(GroupModelLocal mGroupImpl) {
            if (PreferanceUtils.getUnreadGroups(mContext) != null) {
                if (PreferanceUtils.getUnreadGroups(mContext).contains(mGroupImpl.getGroupInfo().getGroupId())) {
                    txtCount.setVisibility(View.VISIBLE);
                } else if (mGroupImpl.getGroupInfo().getUnreadCount() <= 0) {
                    txtCount.setVisibility(View.GONE);
                }
            }
        }

    }
}
