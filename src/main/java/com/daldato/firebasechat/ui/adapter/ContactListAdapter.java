/*
 * Shows contacts in a RecyclerView with name, round photo and status, filters them by name, and
 * opens a private chat with a tapped contact. A row tap, or the start-chat button in the photo
 * dialog, stores the row index in mPosition, shows a progress dialog and registers the adapter as
 * a listener on the signed-in user's privateInfo node. onDataChange looks there for an entry whose
 * chatWithUid matches the contact and reuses its private id as the chat key; if there is none, it
 * writes a new key under both users and under the one-to-one message node. redirectToChat then
 * detaches the listener and opens the chat on the tablet home screen or in ChatActivity.
 */
package com.daldato.firebasechat.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.MyProfileActivity;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.fragment.ContactsFragment;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is itself the ValueEventListener, so the same instance is added to and removed from
 * mPrivateInfoReference, and only one pending chat request is tracked at a time through mPosition.
 */
public class ContactListAdapter extends BaseRecyclerViewAdapter<UserTable> implements Filterable, ValueEventListener {
    private static final String TAG = ContactListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Index of the tapped row, written by the click handlers and read by onDataChange when the
     * snapshot arrives; it indexes whatever list the adapter shows at that moment.
     */
    private int mPosition;
    private DatabaseReference mPrivateInfoReference;
    private ProgressDialog mDialog;
    private ItemFilter mFilter;
    /**
     * Reference to the list passed to the constructor. performFiltering always searches it instead
     * of the currently shown list, so a shorter query after a longer one can bring rows back.
     */
    private List<UserTable> mListClone;
    /**
     * Set only by the three-argument constructor; publishResults uses it to show or clear the
     * no-result text.
     */
    private ContactsFragment mFragment;

    public ContactListAdapter(Context context, List<UserTable> mlist) {
        super(context, mlist);
        this.mContext = context;
        this.mListClone = mlist;
        mFilter = new ItemFilter();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Points at the signed-in user's privateInfo node, whose children each describe one
        // private chat. This constructor takes the uid from FirebaseAuth, the other takes it from
        // the user stored by PreferanceUtils.
        mPrivateInfoReference = FireBaseReference.getUserTableReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("privateInfo").getRef();
    }

    public ContactListAdapter(Context context, List<UserTable> mlist, ContactsFragment contactsFragment) {
        super(context, mlist);
        this.mContext = context;
        mFragment = contactsFragment;
        this.mListClone = mlist;
        mFilter = new ItemFilter();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPrivateInfoReference = FireBaseReference.getUserTableReference().child(PreferanceUtils.getCurrentUser(mContext).getUId()).child("privateInfo").getRef();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user_new, parent, false);
        return new MyItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyItemHolder myHolder = (MyItemHolder) holder;
        myHolder.setName(getItem(position).getName());
        myHolder.setImage(getItem(position).getPhotoUrl());
        // The listener captures the position at bind time, so a click uses the row index from the
        // last bind.
        myHolder.setOnClick(position);
        myHolder.setOnImageClick(getItem(position), position);
        myHolder.setStatus(getItem(position).getStatusMessage());
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void showProgressDialog(String body) {
        try {
            // Each call replaces mDialog, so hideProgressDialog can dismiss only the most recently
            // shown dialog.
            mDialog = null;
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(body);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            mDialog.show();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void hideProgressDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                // Clearing the field makes repeated calls harmless, since onDataChange and
                // redirectToChat both hide the dialog on the same path.
                mDialog = null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void onReset() {
        updateList(mListClone);
        notifyDataSetChanged();
    }

    // -----------------------------------------------
    // Inner Classes
    // -----------------------------------------------
    private class ItemFilter extends Filter {
        /**
         * Lower-cased query kept from performFiltering so publishResults can pass it to the
         * no-result message.
         */
        private String currentSearchText;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            currentSearchText = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            final List<UserTable> list = mListClone;
            int count = list.size();
            final ArrayList<UserTable> nlist = new ArrayList<UserTable>(count);
            String filterableString;
            // Case-insensitive substring match on the name: the query "an" keeps "Anna" and "Dan"
            // but drops "Bob", and an empty query keeps every contact because every string
            // contains the empty string.
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().contains(currentSearchText)) {
                    nlist.add(list.get(i));
                }
            }
            result.values = nlist;
            result.count = nlist.size();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UserTable> filteredList = (List<UserTable>) results.values;
            // When the result fails StringUtils.isValidList, the rows on screen stay as they were
            // and only the no-result text with the query is shown.
            if (StringUtils.isValidList(filteredList)) {
                mFragment.setNoResultFoundText("", false);
                updateList(filteredList);
                notifyDataSetChanged();

            } else {
                mFragment.setNoResultFoundText(currentSearchText, true);
            }
        }
    }

    /**
     * Runs with the whole privateInfo snapshot of the signed-in user. Each child whose chatWithUid
     * equals the tapped contact's uid, ignoring case, is opened with that child's private id as
     * the chat key. When no child matches, a new chat key is created and written before the chat
     * opens.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        boolean isChatAvailable = false;
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            UserPrivateInfo userPrivateInfo = data.getValue(UserPrivateInfo.class);
            if (userPrivateInfo.getChatWithUid().equalsIgnoreCase(getItem(mPosition).getUId())) {
                hideProgressDialog();
                // A fresh UserTable is built from the contact's fields, so the list item itself
                // does not receive the existing chat key.
                UserTable user = new UserTable();
                user.setChatKey(userPrivateInfo.getPrivateId());
                user.setDeviceToken(getItem(mPosition).getDeviceToken());
                user.setDeviceTokens(getItem(mPosition).getDeviceTokens());
                user.setEmail(getItem(mPosition).getEmail());
                user.setName(getItem(mPosition).getName());
                user.setPhotoUrl(getItem(mPosition).getPhotoUrl());
                user.setUId(getItem(mPosition).getUId());
                redirectToChat(user);
                isChatAvailable = true;
            }
        }
        if (!isChatAvailable) {

            hideProgressDialog();
            // The key is the current time in milliseconds as a decimal string. The same key names
            // the entry in both users' privateInfo and the one-to-one message node, which links
            // the four writes below.
            String key = String.valueOf(System.currentTimeMillis());
            UserTable user = new UserTable();
            user.setDeviceToken(getItem(mPosition).getDeviceToken());
            user.setDeviceTokens(getItem(mPosition).getDeviceTokens());
            user.setEmail(getItem(mPosition).getEmail());
            user.setName(getItem(mPosition).getName());
            user.setPhotoUrl(getItem(mPosition).getPhotoUrl());
            user.setUId(getItem(mPosition).getUId());
            // The contact's privateInfo gets an entry describing the logged-in user, and the next
            // line gives the logged-in user an entry describing the contact, so either side can
            // later find the chat by chatWithUid.
            FireBaseReference.getUserTableReference().child(user.getUId()).child("privateInfo").child(key).setValue(new UserPrivateInfo(key, FireBaseUtils.getLoginUserObject(mContext), 0));
            FireBaseReference.getUserTableReference().child(PreferanceUtils.getCurrentUser(context).getUId()).child("privateInfo").child(key).setValue(new UserPrivateInfo(key, user, 0));
            // Both participants are stored under membersList of the new message node, keyed by
            // their uids.
            FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(PreferanceUtils.getCurrentUser(context).getUId()).setValue(FireBaseUtils.getLoginUserObject(mContext));
            FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(user.getUId()).setValue(user);
            // Unlike the matching branch, this path stamps the new key onto the list item itself
            // and opens the chat with it.
            UserTable userTable = getItem(mPosition);
            userTable.setChatKey(key);
            AppApplication.getInstance().setIsNewGroupCreated(true);
            redirectToChat(userTable);
        }
    }

    /**
     * Removes this adapter as listener before opening the chat, so later changes to privateInfo do
     * not call onDataChange again. A HomeActivityTablet context swaps its chat panel in place; any
     * other context starts ChatActivity with the user as JSON under extra_private_chat_user.
     */
    private void redirectToChat(UserTable user) {
        hideProgressDialog();
        mPrivateInfoReference.removeEventListener(this);
        if (mContext instanceof com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet) {
            ((HomeActivityTablet) mContext).changeChatDetail(new Gson().toJson(user), com.daldato.firebasechat.utils.Enum.CHAT_TYPE.PRIVATE_CHAT);
        } else {
            Intent i = new Intent(mContext, ChatActivity.class);
            i.putExtra("extra_private_chat_user", new Gson().toJson(user));
            mContext.startActivity(i);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled read opens no chat; only the progress dialog is closed.
        hideProgressDialog();
    }

    public class MyItemHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtStatus;
        ImageView image;
        RelativeLayout relativeLayout;

        public MyItemHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtUserName);
            image = (ImageView) itemView.findViewById(R.id.imgUser);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rlMain);

            // Hide count text
            itemView.findViewById(R.id.llTimeCount).setVisibility(View.GONE);
            // In this row layout the last-message view shows the contact's status message.
            txtStatus = (TextView) itemView.findViewById(R.id.textViewLastMessage);
        }

        public void setImage(String image) {
            // Loads the photo at a fixed 50 by 50 pixels, centre-cropped, then swaps the bitmap
            // for a circular drawable before it is shown.
            Glide.with(this.image.getContext())
                    .load(image)
                    .asBitmap()
                    .centerCrop()
                    .override(50, 50)
                    .into(new BitmapImageViewTarget(this.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            MyItemHolder.this.image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        public void setName(String strName) {
            txtName.setText(strName);
        }

        public void setOnClick(final int position) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the tap does nothing. With one, the persistent listener
                    // is attached and stays until redirectToChat removes it.
                    if (ConnectivityUtils.checkInternetConnection(mContext)) {
                        showProgressDialog(mContext.getResources().getString(R.string.please_wait));
                        mPosition = position;
                        mPrivateInfoReference.addValueEventListener(ContactListAdapter.this);
                    }
                }
            });
        }

        public void setOnImageClick(final UserTable user, int position) {
            // Resource ids serve only as distinct tag keys: the contact is stored under the
            // imgUser id and the row position under the txtName id, then both are read back in the
            // click handler.
            image.setTag(R.id.imgUser, user);
            image.setTag(R.id.txtName, position);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTable user = (UserTable) v.getTag(R.id.imgUser);
                    int position = (int) v.getTag(R.id.txtName);
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    LayoutInflater li = LayoutInflater.from(context);
                    View dialogView = li.inflate(R.layout.dialog_information, null);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setView(dialogView);
                    TextView txtName = (TextView) dialogView.findViewById(R.id.txtName);
                    txtName.setText(user.getName());
                    String strImage = user.getPhotoUrl();
                    // Photo URLs not on firebasestorage.googleapis.com get the sz parameter
                    // appended, so a URL ending in photo.jpg becomes photo.jpg?sz=300; storage
                    // URLs are used as they are.
                    if (!strImage.contains("firebasestorage.googleapis.com")) {
                        strImage = user.getPhotoUrl() + "?sz=" + 300;
                    }
                    ImageUtils.displayImage(context, strImage, (ImageView) dialogView.findViewById(R.id.imgProfile));
                    dialogView.findViewById(R.id.imgStartChat).setTag(R.id.imgStartChat, position);
                    dialogView.findViewById(R.id.imgStartChat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag(R.id.imgStartChat);
                            showProgressDialog(mContext.getResources().getString(R.string.please_wait));
                            mPosition = position;
                            // This path reads privateInfo once, while a row tap attaches a
                            // continuing listener; both end in onDataChange.
                            mPrivateInfoReference.addListenerForSingleValueEvent(ContactListAdapter.this);
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.imgInformation).setTag(R.id.imgInformation, user.getUId());
                    dialogView.findViewById(R.id.imgInformation).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strUid = (String) v.getTag(R.id.imgInformation);
                            Intent i = new Intent(context, MyProfileActivity.class);
                            i.putExtra("extra.param.uid", strUid);
                            context.startActivity(i);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        public void setStatus(String statusMessage) {
            // Falls back to the hey_there_message text when the status is not a valid string or
            // setting the text throws.
            try {
                if (StringUtils.isValidString(statusMessage)) {
                    txtStatus.setText(statusMessage);
                } else {
                    txtStatus.setText(mContext.getResources().getString(R.string.hey_there_message));
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
                txtStatus.setText(mContext.getResources().getString(R.string.hey_there_message));
            }
        }
    }

    /**
     * Removes the item at position when isRemove is true, otherwise inserts user there, then
     * refreshes the whole list. Works on the list returned by getList(); position must lie within
     * that list's bounds (up to its size for an insert), or the List call throws
     * IndexOutOfBoundsException.
     */
    public void updateListItem(int position, UserTable user, boolean isRemove) {
        if (isRemove) {
            getList().remove(position);
        } else {
            getList().add(position, user);
        }
        notifyDataSetChanged();
    }
}
