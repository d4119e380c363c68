/*
 * Binds chat messages from a Firebase database reference to a RecyclerView through FirebaseUI's
 * FirebaseRecyclerAdapter. Each message falls into one of five view types: notify, or text or
 * image, shown on the right for the signed-in user's own messages and on the left for others.
 * getItemViewType sets the type, onCreateViewHolder inflates the matching layout and holder, and
 * populateViewHolder recomputes the type for the same position to cast and fill the holder.
 * parseSnapshot copies each database key into the model's id.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.viewholder.LeftMessageImageViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.LeftMessageViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.NotifierViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.RightMessageImageViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.RightMessageViewHolder;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.Utils;

import java.util.List;

/**
 *  Adapter for managing chat messages
 */
public class ChatDetailAdapter extends FirebaseRecyclerAdapter<MessageModel, RecyclerView.ViewHolder> {

    //message types
    private static final int RIGHT_MSG = 0;
    /**
     * These values are the view type keys shared by getItemViewType, onCreateViewHolder and
     * populateViewHolder, so they must stay distinct.
     */
    private static final int LEFT_MSG = 1;
    private static final int RIGHT_MSG_IMG = 2;
    private static final int LEFT_MSG_IMG = 3;
    private static final int NOTIFY = 4;

    private static final String TAG = ChatDetailAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Compared exactly with each sender's uid to pick the right or left side.
     */
    private String mLoginUserUid;
    /**
     * Handed to every holder when it is created.
     */
    private String mChatKey, mChatType;
    private List<UserTable> mMemberList;

    public ChatDetailAdapter(Context context, DatabaseReference ref, String chatType, String chatKey, List<UserTable> memberList) {
        // onCreateViewHolder below chooses the layout and holder for each type itself.
        super(MessageModel.class, R.layout.item_message_left, RecyclerView.ViewHolder.class, ref);
        mContext = context;
        // Needs a signed-in user: getCurrentUser() returns null otherwise, and this line would
        // throw.
        mLoginUserUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mChatKey = chatKey;
        mMemberList = memberList;
        mChatType = chatType;
    }

    private void populateLeftHolder(LeftMessageViewHolder holder, MessageModel chatDetail, int position) {
        // After the message and its database reference go to checkAndMarkAsRead, the optional
        // parts are hidden first, because a recycled holder may still show them from another
        // message.
        holder.checkAndMarkAsRead(chatDetail, getRef(position));
        holder.setIvUser(chatDetail.getUserModel().getPhotoUrl());
        holder.setTxtMessage(chatDetail.getMessage());
        holder.setTvTimestamp(chatDetail.getTimeStamp());
        holder.tvIsLocation(View.GONE);
        holder.txtIsActionButton(View.GONE);
        holder.contactIconVisibility(View.GONE);
        // A shared contact turns on the icon and a button titled with the save string, whose click
        // gets the contact and the context.
        if (chatDetail.getContactModel() != null) {
            holder.txtIsActionButton(View.VISIBLE);
            holder.contactIconVisibility(View.VISIBLE);
            holder.setActionButtonTitle(AppApplication.getInstance().getResources().getString(R.string.save));
            holder.setActionButtonClick(chatDetail.getContactModel(), mContext);
        }
    }

    private void populateLeftImageHolder(LeftMessageImageViewHolder holder, MessageModel chatDetail, int position) {
        holder.setModel(chatDetail);
        holder.checkAndMarkAsRead(chatDetail, getRef(position));
        holder.setIvUser(chatDetail.getUserModel().getPhotoUrl());
        holder.setTxtMessage(chatDetail.getMessage());
        holder.setTvTimestamp(chatDetail.getTimeStamp());
        holder.tvIsLocation(View.GONE);

        // Here a file wins over a map; a map message gets a static map image URL built from its
        // latitude and longitude, plus the message text, and the location label is shown.
        if (chatDetail.getFile() != null) {
            holder.setIvChatPhoto(chatDetail.getFile().getUrlFile(), chatDetail.getFile().getNameFile());
        } else if (chatDetail.getMapModel() != null) {
            holder.setIvChatMap(Utils.getStaticMapUrl(
                    chatDetail.getMapModel().getLatitude(),
                    chatDetail.getMapModel().getLongitude()), chatDetail.getMessage());
            holder.tvIsLocation(View.VISIBLE);
        }
    }

    /**
     * Notify rows only pass through checkAndMarkAsRead and show the text; they never read the user
     * model.
     */
    private void populateNotifierHolder(NotifierViewHolder holder, MessageModel chatDetail, int position) {

        holder.checkAndMarkAsRead(chatDetail, getRef(position));
        holder.displayMessageNotify(chatDetail.getMessage());
    }

    private void populateRightHolder(RightMessageViewHolder holder, MessageModel chatDetail, int position) {

        // Same steps as populateLeftHolder, drawn in the right-hand layout.
        holder.checkAndMarkAsRead(chatDetail, getRef(position));
        holder.setIvUser(chatDetail.getUserModel().getPhotoUrl());
        holder.setTxtMessage(chatDetail.getMessage());
        holder.setTvTimestamp(chatDetail.getTimeStamp());
        holder.tvIsLocation(View.GONE);
        holder.txtIsActionButton(View.GONE);
        holder.contactIconVisibility(View.GONE);
        if (chatDetail.getContactModel() != null) {
            holder.txtIsActionButton(View.VISIBLE);
            holder.contactIconVisibility(View.VISIBLE);
            holder.setActionButtonTitle(AppApplication.getInstance().getResources().getString(R.string.save));
            holder.setActionButtonClick(chatDetail.getContactModel(), mContext);
        }
    }

    private void populateRightImageHolder(RightMessageImageViewHolder holder, MessageModel chatDetail, int position) {
        holder.setModel(chatDetail);
        // Same steps as populateLeftImageHolder, drawn in the right-hand layout.
        holder.checkAndMarkAsRead(chatDetail, getRef(position));
        holder.setIvUser(chatDetail.getUserModel().getPhotoUrl());
        holder.setTxtMessage(chatDetail.getMessage());
        holder.setTvTimestamp(chatDetail.getTimeStamp());
        holder.tvIsLocation(View.GONE);

        if (chatDetail.getFile() != null) {
            holder.setIvChatPhoto(chatDetail.getFile().getUrlFile(), chatDetail.getFile().getNameFile());
        } else if (chatDetail.getMapModel() != null) {
            holder.setIvChatMap(Utils.getStaticMapUrl(
                    chatDetail.getMapModel().getLatitude(),
                    chatDetail.getMapModel().getLongitude()), chatDetail.getMessage());
            holder.tvIsLocation(View.VISIBLE);
        }
    }

    /**
     * Method to show the messages from the right side or left side
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a map message from the signed-in user returns RIGHT_MSG_IMG, the same from
        // another uid returns LEFT_MSG_IMG, and a plain text message from another uid returns
        // LEFT_MSG.
        MessageModel chatDetail = getItem(position);
        // Order matters: the notify type is checked first and goes to NOTIFY whatever the sender
        // or content, so it needs no user model. The type is compared ignoring case, sender uids
        // exactly.
        if (chatDetail.getMessageType().equalsIgnoreCase(AppConstants.MESSAGE_TYPE_NOTIFY)) {
            return NOTIFY;
        } else if (chatDetail.getMapModel() != null) {
            if (chatDetail.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        } else if (chatDetail.getFile() != null) {
            // own files go right, whatever their type
            if (chatDetail.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG_IMG;
            } else {
                return LEFT_MSG_IMG;
            }
        } else if (chatDetail.getContactModel() != null) {
            //show contact
            if (chatDetail.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG;
            } else {
                return LEFT_MSG;
            }
        } else {
            if (chatDetail.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG;
            } else {
                return LEFT_MSG;
            }
        }
    }

    /**
     * Base On viewType const it return both side message view holder
     *
     * @param viewGroup
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The notifier holder takes the view type in place of a context; getItemViewType returns
        // only these five values, so each call here creates a holder.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case RIGHT_MSG:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_right, viewGroup, false);
                viewHolder = new RightMessageViewHolder(mContext, view, mChatKey, mChatType);
                break;
            case LEFT_MSG:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_left, viewGroup, false);
                viewHolder = new LeftMessageViewHolder(mContext, view, mChatKey, mChatType);
                break;
            case RIGHT_MSG_IMG:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_right_img, viewGroup, false);
                viewHolder = new RightMessageImageViewHolder(mContext, view, mChatKey, mChatType);
                break;
            case LEFT_MSG_IMG:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_left_img, viewGroup, false);
                viewHolder = new LeftMessageImageViewHolder(mContext, view, mChatKey, mChatType);
                break;
            case NOTIFY: //notify type item
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_notify, viewGroup, false);
                viewHolder = new NotifierViewHolder(view, viewType, mChatKey, mChatType);
                break;
        }
        return viewHolder;
    }

    @Override
    protected MessageModel parseSnapshot(DataSnapshot snapshot) {
        // Copies the snapshot key into the model's id; a null model is returned as is.
        MessageModel model = super.parseSnapshot(snapshot);
        if (model != null) {
            model.setId(snapshot.getKey());
        }
        return model;
    }

    /**
     * Bind viewHolder class by viewType
     *
     * @param holder      - viewHolder
     * @param chatDetail  - Message Model
     * @param position    - int
     */
    @Override
    protected void populateViewHolder(RecyclerView.ViewHolder holder, MessageModel chatDetail,
                                      int position) {
        // The type is recomputed from the same position, so each cast matches the holder
        // onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case RIGHT_MSG:
                populateRightHolder((RightMessageViewHolder) holder, chatDetail, position);
                break;
            case LEFT_MSG:
                populateLeftHolder((LeftMessageViewHolder) holder, chatDetail, position);
                break;
            case RIGHT_MSG_IMG:
                populateRightImageHolder((RightMessageImageViewHolder) holder, chatDetail,
                        position);
                break;
            case LEFT_MSG_IMG:
                populateLeftImageHolder((LeftMessageImageViewHolder) holder, chatDetail, position);
                break;
            case NOTIFY:
                populateNotifierHolder((NotifierViewHolder) holder, chatDetail, position);
                break;
        }
    }

}
