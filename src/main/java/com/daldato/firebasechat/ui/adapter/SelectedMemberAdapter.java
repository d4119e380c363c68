/*
 * Shows the users picked so far as a horizontal-or-vertical list of rows, each with a photo loaded
 * by Glide and a name. The adapter works directly on the list it is given: addData and removeData
 * change that same list and then refresh the whole view, getList hands it back, and updateList
 * swaps in another list. onCreateViewHolder inflates a row, and onBindViewHolder has the inner
 * holder read its user from the adapter's current list by position.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;

import java.util.List;

public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.SelectedMemberHolder> {
    private static final String TAG = SelectedMemberAdapter.class.getSimpleName();
    protected LayoutInflater inflater;
    /**
     * Held by reference, not copied, so whoever passed the list in sees every add and remove made
     * here, and getList returns this same object.
     */
    private List<UserTable> mList;
    private Context mContext;

    public SelectedMemberAdapter(Context context, List<UserTable> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.mList = list;
    }

    /**
     * Skips users already present by UserTable equality.
     */
    public void addData(UserTable user) {
        if (!mList.contains(user)) mList.add(user);
        // Refreshes even when the user was already present and nothing was added.
        notifyDataSetChanged();
    }

    public UserTable getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<UserTable> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(SelectedMemberHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public SelectedMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_layout_selected_user, parent, false);
        return new SelectedMemberHolder(v);
    }

    public void removeData(UserTable user) {

        // Matching here is by UId compared case-insensitively, not by the equality addData uses.
        // Only the first match is removed, and the loop stops there because removing shifts later
        // indices down by one.
        for (int i = 0; i < mList.size(); i++) {
            if (user.getUId().equalsIgnoreCase((mList.get(i)).getUId())) {
                mList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateList(List<UserTable> list) {
        // After this call the adapter no longer touches the previous list; later adds and removes
        // go to the new one.
        this.mList = list;
        notifyDataSetChanged();
    }

    public class SelectedMemberHolder extends RecyclerView.ViewHolder {

        private ImageView mImgMember;
        private TextView mTxtName;

        public SelectedMemberHolder(View itemView) {
            super(itemView);
            mImgMember = (ImageView) itemView.findViewById(R.id.imgSelectedMember);
            mTxtName = (TextView) itemView.findViewById(R.id.txtSelectedMemberName);
        }

        /**
         * Reads through the adapter's getItem, so it always shows whatever the adapter's list
         * holds at this position at bind time.
         */
        private void bindView(int position) {
            UserTable user = getItem(position);
            Glide.with(mContext).load(user.getPhotoUrl()).into(mImgMember);
            mTxtName.setText(user.getName());
        }
    }
}
