/*
 * Binds chat messages read from a Firebase database reference to a RecyclerView, using one of five
 * row layouts per message. getItemViewType sorts each message into a notice, a map or file image,
 * or a contact or plain text row, and puts it on the right when the sender's uid matches the
 * signed-in user's. onCreateViewHolder inflates the layout and holder for that type.
 * populateViewHolder works out the type again, casts the holder and calls the matching populate
 * method. Every populate method hands the holder the message's database reference for read
 * marking, and the right-side ones also update read status.
 */
package com.daldato.firebasechat.ui.adapter;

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
import com.daldato.firebasechat.listener.ChatMessageClickListener;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.adapter.viewholder.LeftImageViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.LeftViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.NotifierViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.RightImageViewHolder;
import com.daldato.firebasechat.ui.adapter.viewholder.RightViewHolder;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.Utils;

import java.util.List;

/**
 * Chat Firebase adapter. Creates {@link RecyclerView.ViewHolder} from {@link MessageModel}
 */
public class ChatFireBaseAdapter extends FirebaseRecyclerAdapter<MessageModel, RecyclerView.ViewHolder> {

    private static final String TAG = ChatFireBaseAdapter.class.getSimpleName();

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * populateViewHolder; each code maps to one layout and one holder class.
     */
    private static final int RIGHT_MSG = 0;
    private static final int LEFT_MSG = 1;
    private static final int RIGHT_MSG_IMG = 2;
    private static final int LEFT_MSG_IMG = 3;
    private static final int NOTIFY = 4;
    /**
     * Read once from the application at construction and passed to right-side holders for their
     * read status.
     */
    private List<UserTable> mMemberList;
    private ChatMessageClickListener mClickListener;
    /**
     * Uid of the user signed in when the adapter was built; comparing it with the sender's uid
     * decides right or left.
     */
    private String mLoginUserUid;
    /**
     * Passed unchanged to every holder constructor.
     */
    private String mChatType, mChatKey;
    private ChatActivity mActivity;

    /**
     * @param activity      activity reference
     * @param query         Firebase database reference
     * @param clickListener item click reference
     * @param mChatType     Chat type
     * @param mChatKey      chat unique key
     */
    public ChatFireBaseAdapter(ChatActivity activity, DatabaseReference query, ChatMessageClickListener clickListener, String mChatType, String mChatKey) {
        // The adapter listens to this reference; onCreateViewHolder below inflates its own layout
        // for each view type.
        super(MessageModel.class, R.layout.item_message_left, RecyclerView.ViewHolder.class, query);
        this.mActivity = activity;
        // Requires a signed-in user, since getCurrentUser returns null otherwise and this line
        // would throw.
        mLoginUserUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        this.mClickListener = clickListener;
        this.mChatKey = mChatKey;
        mMemberList = AppApplication.getInstance().getNotificationMembersList();
        this.mChatType = mChatType;
    }

    /**
     * populate user receiver message
     *
     * @param viewHolder user receiver message view holder
     * @param model      chat model
     * @param position   index position
     */
    private void populateLeftHolder(LeftViewHolder viewHolder, MessageModel model, int position) {
        // getRef(position) is this message's own node, so the holder can write its read state back
        // to the database.
        viewHolder.checkAndMarkAsRead(model, getRef(position));

        viewHolder.setIvUser(model.getUserModel().getPhotoUrl());
        viewHolder.setTxtMessage(model.getMessage());
        viewHolder.setTvTimestamp(model.getTimeStamp());
        // Holders are recycled, so the location label, action button and contact icon are hidden
        // first; otherwise a row that last showed a contact would keep its button.
        viewHolder.tvIsLocation(View.GONE);
        viewHolder.txtIsActionButton(View.GONE);
        viewHolder.contactIconVisibility(View.GONE);
        // Only contact messages get the save button, which acts on the attached contact.
        if (model.getContactModel() != null) {
            viewHolder.txtIsActionButton(View.VISIBLE);
            viewHolder.contactIconVisibility(View.VISIBLE);
            viewHolder.setActionButtonTitle(AppApplication.getInstance().getResources().getString(R.string.save));
            viewHolder.setActionButtonClick(model.getContactModel(), mActivity);
        }
    }

    private void populateLeftImageHolder(LeftImageViewHolder leftImageViewHolder, MessageModel chat, int position) {

        leftImageViewHolder.setModel(chat);

        // Marks the message read through its own database reference, as the text holders do.
        leftImageViewHolder.checkAndMarkAsRead(chat, getRef(position));

        leftImageViewHolder.setIvUser(chat.getUserModel().getPhotoUrl());

        leftImageViewHolder.setTxtMessage(chat.getMessage());
        leftImageViewHolder.setTvTimestamp(chat.getTimeStamp());
        leftImageViewHolder.tvIsLocation(View.GONE);
        // A file wins over a map here, though getItemViewType tests the map first; for example, a
        // message with both chooses an image type in getItemViewType and then shows the photo
        // here.
        if (chat.getFile() != null)
            leftImageViewHolder.setIvChatPhoto(chat.getFile().getUrlFile(), chat.getFile().getNameFile());
        else if (chat.getMapModel() != null) {
            // Map messages show a static map image built from the latitude and longitude, with the
            // message text alongside.
            leftImageViewHolder.setIvChatMap(Utils.getStaticMapUrl(chat.getMapModel().getLatitude(), chat.getMapModel().getLongitude()), chat.getMessage());
            leftImageViewHolder.tvIsLocation(View.VISIBLE);
        }
    }

    /**
     * Notice rows show only the text, but are still marked as read like other messages.
     */
    private void populateNotifierHolder(NotifierViewHolder viewHolder, MessageModel model, int position) {
        viewHolder.checkAndMarkAsRead(model, getRef(position));
        viewHolder.displayMessageNotify(model.getMessage());
    }

    /**
     * populate right message from me (login user)
     *
     * @param viewHolder current user message view holder
     * @param model      chat model
     * @param position   index position
     */
    private void populateRightHolder(RightViewHolder viewHolder, MessageModel model, int position) {
        viewHolder.checkAndMarkAsRead(model, getRef(position));
        // The other user's extra is read from the activity's intent on every bind and passed with
        // the member list for the read and unread display.
        viewHolder.updateReadUnReadStatus(model, getRef(position), mActivity.getIntent().getStringExtra("extra_other_user_chat"), mMemberList);
        viewHolder.setIvUser(model.getUserModel().getPhotoUrl());
        viewHolder.setTxtMessage(model.getMessage());
        viewHolder.setTvTimestamp(model.getTimeStamp());
        viewHolder.tvIsLocation(View.GONE);
        viewHolder.txtIsActionButton(View.GONE);
        viewHolder.contactIconVisibility(View.GONE);
        if (model.getContactModel() != null) {
            viewHolder.txtIsActionButton(View.VISIBLE);
            viewHolder.contactIconVisibility(View.VISIBLE);
            viewHolder.setActionButtonTitle(AppApplication.getInstance().getResources().getString(R.string.save));
            viewHolder.setActionButtonClick(model.getContactModel(), mActivity);
        }
    }

    private void populateRightImageHolder(RightImageViewHolder rightImageViewHolder, MessageModel chat, int position) {

        rightImageViewHolder.setModel(chat);

        rightImageViewHolder.checkAndMarkAsRead(chat, getRef(position));
        // Same read-status update as populateRightHolder, for image and map messages sent by the
        // signed-in user.
        rightImageViewHolder.updateReadUnReadStatus(chat, getRef(position), mActivity.getIntent().getStringExtra("extra_other_user_chat"), mMemberList);

        rightImageViewHolder.setIvUser(chat.getUserModel().getPhotoUrl());
        rightImageViewHolder.setTxtMessage(chat.getMessage());
        rightImageViewHolder.setTvTimestamp(chat.getTimeStamp());
        rightImageViewHolder.tvIsLocation(View.GONE);
        // Same precedence as on the left: a file is shown before a map.
        if (chat.getFile() != null)
            rightImageViewHolder.setIvChatPhoto(chat.getFile().getUrlFile(), chat.getFile().getNameFile());
        else if (chat.getMapModel() != null) {
            rightImageViewHolder.setIvChatMap(Utils.getStaticMapUrl(chat.getMapModel().getLatitude(), chat.getMapModel().getLongitude()), chat.getMessage());
            rightImageViewHolder.tvIsLocation(View.VISIBLE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Classification depends only on the model at this position, so getItemViewType and
        // populateViewHolder agree for it.
        MessageModel model = getItem(position);

        // Notify messages are checked first, so they render as notices whatever else they carry;
        // the message type must be non-null.
        if (model.getMessageType().equalsIgnoreCase(AppConstants.MESSAGE_TYPE_NOTIFY)) {
            // For example, a notice message sent by the signed-in user still returns NOTIFY, since
            // this test comes before any sender check.
            return NOTIFY;
        } else if (model.getMapModel() != null) {
            // For example, a map message whose sender uid equals mLoginUserUid returns
            // RIGHT_MSG_IMG, and any other sender gets LEFT_MSG_IMG.
            if (model.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG_IMG;
            }
            return LEFT_MSG_IMG;
        } else if (model.getFile() != null) {
            // A file sent by the current user goes right, whatever its type.
            if (model.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG_IMG;
            }
            return LEFT_MSG_IMG;

        } else if (model.getContactModel() != null) {
            // Contacts use the plain text layouts; the save button that sets them apart is added
            // in the populate methods.
            if (model.getUserModel().getUId().equals(mLoginUserUid)) {
                return RIGHT_MSG;
            }
            return LEFT_MSG;
        } else if (model.getUserModel().getUId().equals(mLoginUserUid)) {
            return RIGHT_MSG;
        }
        return LEFT_MSG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only these five codes, so one case always matches.
        switch (viewType) {
            case RIGHT_MSG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right, parent, false);
                holder = new RightViewHolder(view, mChatKey, mChatType);
                break;
            case LEFT_MSG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_left, parent, false);
                holder = new LeftViewHolder(view, mChatKey, mChatType);
                break;
            case RIGHT_MSG_IMG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_right_img, parent, false);
                holder = new RightImageViewHolder(view, mClickListener, mChatKey, mChatType);
                break;
            case LEFT_MSG_IMG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_left_img, parent, false);
                holder = new LeftImageViewHolder(view, mClickListener, mChatKey, mChatType);
                break;
            case NOTIFY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_notify, parent, false);
                // The notice holder also receives the view type code, unlike the other holders.
                holder = new NotifierViewHolder(view, viewType, mChatKey, mChatType);
                break;
        }
        return holder;
    }

    @Override
    protected MessageModel parseSnapshot(DataSnapshot snapshot) {
        // The base class turns the snapshot into a MessageModel; the snapshot key is then stored
        // as the message id, and a null result is returned as it is.
        MessageModel chatModel = super.parseSnapshot(snapshot);
        if (chatModel != null) {
            chatModel.setId(snapshot.getKey());
        }
        return chatModel;
    }

    @Override
    protected void populateViewHolder(RecyclerView.ViewHolder viewHolder, MessageModel model, int position) {

        // The type is computed again for this position; it matches the one the holder was created
        // for, so each cast fits the holder's class.
        switch (getItemViewType(position)) {
            case RIGHT_MSG:
                populateRightHolder((RightViewHolder) viewHolder, model, position);
                break;
            case LEFT_MSG:
                populateLeftHolder((LeftViewHolder) viewHolder, model, position);
                break;
            case RIGHT_MSG_IMG:
                populateRightImageHolder((RightImageViewHolder) viewHolder, model, position);
                break;
            case LEFT_MSG_IMG:
                populateLeftImageHolder((LeftImageViewHolder) viewHolder, model, position);
                break;
            case NOTIFY:
                populateNotifierHolder((NotifierViewHolder) viewHolder, model, position);
                break;
        }
    }
}
