package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.adapter.viewholder.ConversationViewHolder;
import com.daldato.firebasechat.ui.fragment.ChatsFragment;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.DateTimeUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list of group ("G") and private ("P") rows, bound by ConversationViewHolder. mList holds
 * the rows shown, mListClone all rows; they differ only while a filter result is shown. No-match
 * text goes to the fragment, or to HomeActivityTablet when there is no fragment.
 */
public class ChatsListAdapter extends RecyclerView.Adapter<ChatsListAdapter.GroupHolder> implements Filterable {

    private Context mContext;
    private List<ChatsRowModel> mList;
    private List<ChatsRowModel> mListClone;
    private ChatsFragment mFragment;
    private ItemFilter mFilter;

    /**
     * @param context  Context, a HomeActivityTablet when fragment is null
     * @param list     rows, copied
     * @param fragment fragment that shows the list, or null
     */
    public ChatsListAdapter(Context context, List<ChatsRowModel> list, ChatsFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mList = new ArrayList<>(list);
        mListClone = mList;
        mFilter = new ItemFilter();
    }

    private void setNoResultFoundText(String searchString, boolean noResult) {
        if (mContext instanceof HomeActivityTablet) {
            ((HomeActivityTablet) mContext).setNoResultFoundText(searchString, noResult);
        } else {
            mFragment.setNoResultFoundText(searchString, noResult);
        }
    }

    /**
     * Replaces the row at index; index must be in the range 0 to size - 1.
     */
    public void addAt(int index, ChatsRowModel row) {
        mList.set(index, row);
        notifyItemChanged(index);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public ChatsRowModel getItem(int index) {
        return mList.get(index);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * @param chatId chat or group key
     * @return the unread count of the row with this key, or 0 when there is none
     */
    public int getMessageCountByKey(String chatId) {
        for (ChatsRowModel row : mListClone) {
            if (chatId.equalsIgnoreCase(row.getChatId())) {
                return row.getUnreadCount();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final ChatsRowModel row = mList.get(position);
        if ("G".equals(row.getChatType())) {
            holder.bindView(row, position);
        } else {
            holder.setUser(row, position);
        }
        // A tap on the row's photo opens its information popup; the row's own tap stays.
        holder.itemView.findViewById(R.id.imgUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.openInformationPopupDialog(mContext, row);
            }
        });
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_new, parent, false);
        return new GroupHolder(view, mContext);
    }

    /**
     * Shows all rows again after a filter.
     */
    public void onReset() {
        mList = mListClone;
        notifyDataSetChanged();
    }

    /**
     * Re-reads from preferences whether each row's chat (the group id for group rows) is muted.
     */
    public void refreshMuteList() {
        for (ChatsRowModel row : mListClone) {
            row.setMute(PreferanceUtils.isObjectMuted(mContext, row.getChatId()));
        }
        notifyDataSetChanged();
    }

    /**
     * @param position  row shown at this position
     * @param message   last message text
     * @param timeStamp time of that message in milliseconds, as text
     */
    public void setLastMessage(int position, String message, String timeStamp) {
        ChatsRowModel row = mList.get(position);
        row.setLastMessage(message);
        row.setTimeStamp(timeStamp);
        row.setTime(DateTimeUtils.convertTime(timeStamp));
        notifyItemChanged(position);
    }

    /**
     * Merges a changed chat into its row. The update carries no chat id, type or admin, so only
     * its last message, unread count, group info and, when it has one, its time are taken over.
     *
     * @param typeKey "G" or "P"
     * @param chatId  chat or group key
     * @param model   changed values
     */
    public void updateItemByKey(String typeKey, String chatId, ChatsRowModel model) {
        for (ChatsRowModel row : mListClone) {
            if (typeKey.equals(row.getChatType()) && chatId.equalsIgnoreCase(row.getChatId())) {
                row.setLastMessage(model.getLastMessage());
                row.setUnreadCount(model.getUnreadCount());
                row.setGroupInfo(model.getGroupInfo());
                if (StringUtils.isValidString(model.getTimeStamp())) {
                    row.setTimeStamp(model.getTimeStamp());
                    row.setTime(model.getTime());
                }
                int position = mList.indexOf(row);
                if (position >= 0) {
                    notifyItemChanged(position);
                }
                break;
            }
        }
    }

    /**
     * Shows a copy of the given rows, so the caller may pass the list this adapter holds.
     */
    public void updateList(List<ChatsRowModel> list) {
        mList = new ArrayList<>(list);
        mListClone = mList;
        notifyDataSetChanged();
    }

    /**
     * Filters all rows by a case-insensitive part of the name. When nothing matches, the rows
     * shown stay and the no-match text is shown instead.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            List<ChatsRowModel> list = new ArrayList<>();
            for (ChatsRowModel row : mListClone) {
                if (row.getName().toLowerCase().contains(filterString)) {
                    list.add(row);
                }
            }
            FilterResults results = new FilterResults();
            results.values = list;
            results.count = list.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ChatsRowModel> list = (List<ChatsRowModel>) results.values;
            if (StringUtils.isValidList(list)) {
                setNoResultFoundText("", false);
                mList = list;
                notifyDataSetChanged();
            } else {
                setNoResultFoundText(constraint.toString(), true);
            }
        }
    }

    /**
     * Holder of one chat row; ConversationViewHolder binds group and private rows alike.
     */
    public static class GroupHolder extends ConversationViewHolder {

        public GroupHolder(View view, Context context) {
            super(view, context);
        }
    }
}
