package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.listener.OnYesNoClickListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.tablet.GroupInfoTabletActivity;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.ItemHolder> {
    private static final String TAG = GroupMembersAdapter.class.getSimpleName();
    private Context mContext;
    private List<UserTable> mList = new ArrayList<>();
    private GroupModelLocal mGroup;

    public GroupMembersAdapter(Context context, List<UserTable> list, GroupModelLocal mGroup) {
        mList = list;
        mContext = context;
        this.mGroup = mGroup;
    }

    private void showDeleteMember(final UserTable model, final int position) {
        AlertDialogUtils.showDialogMessageWithYesNoOption(mContext, mContext.getResources().getString(R.string.remove_member_message, model.getName()), new OnYesNoClickListener() {
            @Override
            public void onNoClickEvent() {
            }

            @Override
            public void onYesClickEvent() {
                GroupInfoTabletActivity mActivity = (GroupInfoTabletActivity) mContext;
                mActivity.showProgress(com.daldato.firebasechat.utils.Enum.GROUP_INFO.IS_GROUP_MEMBERS);
                DatabaseReference membersReference = FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId()).child("members");
                FireBaseReference.getGroupTableReference().child(mGroup.getGroupInfo().getGroupId()).child("chat").push().setValue(ChatUtils.getUserRemovedMessage(model.getName()));
                membersReference.child(model.getUId()).removeValue();
                FireBaseUtils.removeGroup(model.getUId(), mGroup.getGroupInfo().getGroupId());
                mActivity.hideProgress(com.daldato.firebasechat.utils.Enum.GROUP_INFO.IS_GROUP_MEMBERS);
                mList.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<UserTable> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bindView(mList.get(position), position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_group_member, parent, false);
        return new ItemHolder(view);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView mTxtName;
        private TextView mTxtAdmin;
        private ImageView mImgUser;
        private ImageView mImgDelete;

        public ItemHolder(View itemView) {
            super(itemView);
            mTxtName = (TextView) itemView.findViewById(R.id.textViewName);
            mImgUser = (ImageView) itemView.findViewById(R.id.imgPhoto);
            mImgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            mTxtAdmin = (TextView) itemView.findViewById(R.id.txtAdminTag);
        }

        private void bindView(final UserTable mModel, final int position) {
            mTxtName.setText(mModel.getName());
            Glide.with(mContext).load(mModel.getPhotoUrl()).into(mImgUser);

            if (mGroup.getAdminId().equalsIgnoreCase(mModel.getUId())) {
                mTxtAdmin.setVisibility(View.VISIBLE);
            } else
                mTxtAdmin.setVisibility(View.GONE);

            setDeleteIconVisibility(mModel, position);
        }

        private void setDeleteIconVisibility(final UserTable model, final int position) {
            UserTable currentUser = Utils.getCurrentLoginUser(null);
            if (currentUser.getUId().equalsIgnoreCase(mGroup.getAdminId())
                    && !currentUser.getUId().equalsIgnoreCase(model.getUId())) {
                mImgDelete.setVisibility(View.VISIBLE);
                mImgDelete.setTag(model);
                mImgDelete.setTag(R.id.imgDelete, position);
                mImgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserTable model = (UserTable) v.getTag();
                        int position = (int) v.getTag(R.id.imgDelete);
                        showDeleteMember(model, position);
                    }
                });
            } else
                mImgDelete.setVisibility(View.GONE);
        }
    }
}
