/*
 * Lists the members of one group with name, circular photo and an admin tag, and lets an admin
 * remove other members after a confirmation. The constructor fixes the group key and derives the
 * group's members and chat references from it. getView binds each row and decides whether the
 * delete button and the admin tag are visible. A confirmed removal posts a removal message to
 * chat, deletes the member's entry under members and calls FireBaseUtils.removeGroup for that
 * member and group.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.Utils;

import java.util.List;

public class GroupInfoMemberAdapter extends BaseSelectableListAdapter<UserTable> {
    private List<UserTable> mList;
    private Context mContext;
    private DatabaseReference mMembersReference;
    private DatabaseReference mChatReference;
    private boolean mIsAdmin;
    private String mGroupKey;
    /**
     * Static, so every instance shares one inflater, and each constructor overwrites it with one
     * from its own context.
     */
    private static LayoutInflater inflater = null;

    public GroupInfoMemberAdapter(Context context, List<UserTable> objects, boolean isAdmin, String groupKey) {
        super(context, objects);
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = objects;
        mIsAdmin = isAdmin;
        mGroupKey = groupKey;
        // Both references hang under the same group node, so a removal touches only this group's
        // members and chat children.
        mMembersReference = FireBaseReference.getGroupTableReference().child(groupKey).child("members");
        mChatReference = FireBaseReference.getGroupTableReference().child(groupKey).child("chat");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Recycled rows keep their Holder in the view tag. Every bind below resets text, photo,
        // background and both visibilities, so nothing from the previous member remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_layout_group_member, parent, false);
            holder = new Holder();

            holder.txtName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgPhoto);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.txtAdminTag = (TextView) convertView.findViewById(R.id.txtAdminTag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setName(mList.get(position).getName());
        holder.setMemberPic(mList.get(position).getPhotoUrl());
        convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        // Admins see the delete button on every row except their own, and its listener is rebound
        // each time with this member's name and uid; non-admins never see it.
        if (mIsAdmin) {
            holder.checkIsLoginUser(getItem(position).getUId());
            holder.onDeleteClick(mList.get(position).getName(), mList.get(position).getUId());
        } else {
            holder.setDeleteImageVisibility(View.GONE);
        }
        // The isAdmin string "1", compared ignoring case, marks a group admin; any other value
        // hides the tag.
        if (getItem(position).getIsAdmin().equalsIgnoreCase("1")) {
            holder.setAdminTagVisibility(View.VISIBLE);
        } else {
            holder.setAdminTagVisibility(View.GONE);
        }
        return convertView;
    }

    private class Holder {
        TextView txtName;
        ImageView imageView, imgDelete;
        TextView txtAdminTag;

        public void setName(String strName) {
            txtName.setText(strName);
        }

        public void setMemberPic(String strPhotoUrl) {
            // Centre-crops without a fixed size, then shows the bitmap as a circular drawable.
            Glide.with(this.imageView.getContext())
                    .load(strPhotoUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(this.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        public void showPopupMenu(final int position) {
            //Creating the instance of PopupMenu
            PopupMenu popup = new PopupMenu(mContext.getApplicationContext(), txtName);
            Menu menu = popup.getMenu();

            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.popup_group_info, menu);

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.make_admin:
                            mMembersReference.child(String.valueOf(position)).child("isAdmin").setValue("1");
                            break;
                        default:
                            break;

                    }
                    return false;
                }
            });

            popup.show();
        }

        /**
         * Compares case-insensitively against the uid of the user saved by PreferanceUtils, hiding
         * delete on that user's own row.
         */
        public void checkIsLoginUser(String strUid) {
            if (strUid.equalsIgnoreCase(PreferanceUtils.getCurrentUser(mContext).getUId())) {
                imgDelete.setVisibility(View.GONE);
            } else {
                imgDelete.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Replaces any earlier click listener on the delete button, so a recycled row acts on the
         * member it currently shows.
         */
        public void onDeleteClick(final String name, final String uId) {
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation title is built from the member's name, for example "Remove
                    // Anna?".
                    Utils.showConfirmDialog("Remove " + name + "?", mContext, mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // push() adds the removal message under a newly generated
                                    // child key, so earlier chat entries are untouched; the
                                    // member's entry under members is then deleted by uid.
                                    mChatReference.push().setValue(ChatUtils.getUserRemovedMessage(name));
                                    mMembersReference.child(uId).removeValue();
                                    FireBaseUtils.removeGroup(uId, mGroupKey);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Choosing no writes nothing.
                                    break;
                            }
                        }
                    });
                }
            });

        }

        public void setAdminTagVisibility(int visibility) {
            txtAdminTag.setVisibility(visibility);
        }

        public void setDeleteImageVisibility(int visibility) {
            imgDelete.setVisibility(visibility);
        }
    }
}
