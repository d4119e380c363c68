/*
 * Binds a live list of chat messages from a Firebase database reference to rows that show each
 * message as a centred notice, an outgoing bubble or an incoming bubble. FirebaseRecyclerAdapter
 * supplies the snapshots. parseSnapshot stamps each model with its key, and populateViewHolder
 * hands the model to the holder's bindView. bindView picks the side, the background, the name, the
 * relative time, the read icon and any image. Binding an incoming message can write the current
 * user's uid into that message's readStatus in the database, and the outgoing icon is worked out
 * by comparing readStatus with either the chat key or the member list.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class ChatMessageAdapter extends FirebaseRecyclerAdapter<MessageModel, ChatMessageAdapter.MessageViewHolder> {

    private static final String TAG = ChatMessageAdapter.class.getSimpleName();
    /**
     * Read once at construction. FirebaseAuth.getCurrentUser() returns null when nobody is signed
     * in, so the adapter can only be created after sign-in.
     */
    private final String mLoginUserUid;
    /**
     * Group members whose uids must all be in a message's readStatus before an outgoing group
     * message shows as read.
     */
    private List<UserTable> mMemberList;
    /**
     * Passed to updateReadUnReadStatus as the id that must appear in readStatus, together with the
     * current user's uid, for a one-to-one message to count as read.
     */
    private String mChatKey;
    /**
     * The same reference the superclass listens to; the key two levels above it decides whether
     * the one-to-one or the group read rule applies.
     */
    private DatabaseReference mDbRef;
    private Context mContext;

    public ChatMessageAdapter(Context context, DatabaseReference ref, List<UserTable> list, String chatKey) {
        super(MessageModel.class, R.layout.row_layout_message, MessageViewHolder.class, ref);
        mDbRef = ref;
        mLoginUserUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        this.mChatKey = chatKey;
        this.mMemberList = list;
        this.mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    protected MessageModel parseSnapshot(DataSnapshot snapshot) {
        // The snapshot key is not part of the stored value, so it is copied into the model's id.
        // A null model is returned unchanged.
        MessageModel messageModel = super.parseSnapshot(snapshot);
        if (messageModel != null) {
            messageModel.setId(snapshot.getKey());
        }
        return messageModel;
    }

    @Override
    protected void populateViewHolder(MessageViewHolder messageViewHolder, MessageModel messageModel, int position) {
        // The position is passed on because the background choice compares this item with the one
        // before it, and the read mark writes through getRef(position).
        messageViewHolder.bindView(messageModel, position);
    }

    /**
     * Holds the views of both bubble sides and the notice line for one row, and uses the outer
     * adapter's context, uid and helpers directly.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtCreateGroup;
        private EmojiconTextView mTxtMessageReceiveDetails;
        private EmojiconTextView mTxtMessageSenderDetails;
        private TextView mTxtSenderTime;
        private RelativeLayout mRlSenderMessage;
        private ImageView mImgSenderMessage;
        private ImageView mImgReceiveMessage;
        private RelativeLayout mRlReceiveMessage;
        private TextView mTxtReceiveTime;
        private TextView mTxtMessengerReceiveName;
        /**
         * Contact block, shown on either side whenever the message carries a contact model.
         */
        private RelativeLayout mRlContact;


        public MessageViewHolder(View itemView) {
            super(itemView);
            mRlReceiveMessage = itemView.findViewById(R.id.rlMessageContainer);
            mTxtMessageReceiveDetails = itemView.findViewById(R.id.txtMessageDetails);
            mTxtMessengerReceiveName = itemView.findViewById(R.id.txtMessengerName);
            mTxtReceiveTime = itemView.findViewById(R.id.txtMessageTime);
            mImgReceiveMessage = itemView.findViewById(R.id.imgMessage);

            mRlSenderMessage = itemView.findViewById(R.id.rlMessageSenderContainer);
            mTxtMessageSenderDetails = itemView.findViewById(R.id.txtMessageSenderDetails);
            mTxtSenderTime = itemView.findViewById(R.id.txtMessageSenderTime);
            mImgSenderMessage = itemView.findViewById(R.id.imgSenderMessage);
            mTxtCreateGroup = itemView.findViewById(R.id.txtStartChat);
            mRlContact = itemView.findViewById(R.id.rlContact);
        }

        private void bindView(MessageModel messageModel, int position) {
            // All three containers are hidden first, so a recycled row starts blank whatever type
            // it showed before.
            mRlReceiveMessage.setVisibility(View.GONE);
            mRlSenderMessage.setVisibility(View.GONE);
            mTxtCreateGroup.setVisibility(View.GONE);
            /*check message is a notification or a regular message*/
            if (checkMessageIsNotify(messageModel)) {
                // A notice's text goes into the centred notice and both bubbles stay hidden.
                mTxtCreateGroup.setText(messageModel.getMessage());
                mRlReceiveMessage.setVisibility(View.GONE);
                mRlSenderMessage.setVisibility(View.GONE);
                mTxtCreateGroup.setVisibility(View.VISIBLE);
            } else {
                // The message is outgoing only when its user's uid matches the signed-in uid,
                // ignoring case. A message with no user or no uid goes to the incoming branch.
                mTxtCreateGroup.setVisibility(View.GONE);
                //check current user is sender
                if (messageModel.getUserModel() != null && StringUtils.isValidString(messageModel.getUserModel().getUId()) && messageModel.getUserModel().getUId().equalsIgnoreCase(mLoginUserUid)) {
                    //display as a sender message
                    mRlSenderMessage.setVisibility(View.VISIBLE);
                    // getMessageDrawable compares this item with the one before it to choose
                    // between the grouped bubble and the tinted one.
                    mRlSenderMessage.setBackground(getMessageDrawable(position, messageModel, mRlSenderMessage, true));
                    mRlReceiveMessage.setVisibility(View.GONE);
                    //need to call method to set messenger name
                    setMessengerDetails(messageModel, true);
                    //need to display time
                    setMessageTime(messageModel, true);
                    //need to set attachment here
                    setMessageAttachments(messageModel, true);
                } else {
                    //display as receiver message
                    checkAndMarkAsRead(messageModel, getRef(position));
                    // The checkAndMarkAsRead call above may write this user into the message's
                    // readStatus. That database change makes the row bind again, and the contains
                    // check inside it stops a second write.
                    mRlSenderMessage.setVisibility(View.GONE);
                    mRlReceiveMessage.setVisibility(View.VISIBLE);
                    mRlReceiveMessage.setBackground(getMessageDrawable(position, messageModel, mRlReceiveMessage, false));

                    //need to call method to set messenger name
                    setMessengerDetails(messageModel, false);
                    //need to display time
                    setMessageTime(messageModel, false);
                    //need to set attachment here
                    setMessageAttachments(messageModel, false);
                }
            }
        }

        /**
         * The model is kept in the view's tag, so the listener opens the message bound most
         * recently rather than an earlier one. Every non-notice row gets this listener, plain text
         * included.
         */
        private void setItemOnClickListener(MessageModel messageModel) {
            itemView.setTag(messageModel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageModel model = (MessageModel) view.getTag();
                    Utils.redirectToAttachmentView(mContext, model);
                }
            });
        }

        /**
         * Only the chosen side's text view is filled when the text is valid; otherwise both text
         * views are hidden. The contact block is toggled separately from the text.
         */
        private void setMessage(MessageModel messageModel, boolean isSender) {
            if (StringUtils.isValidString(messageModel.getMessage())) {
                if (isSender) {
                    mTxtMessageSenderDetails.setVisibility(View.VISIBLE);
                    mTxtMessageSenderDetails.setText(messageModel.getMessage());
                } else {
                    mTxtMessageReceiveDetails.setVisibility(View.VISIBLE);
                    mTxtMessageReceiveDetails.setText(messageModel.getMessage());
                }
            } else {
                mTxtMessageReceiveDetails.setVisibility(View.GONE);
                mTxtMessageSenderDetails.setVisibility(View.GONE);
            }

            if (messageModel.getContactModel() != null) {
                mRlContact.setVisibility(View.VISIBLE);
            } else {
                mRlContact.setVisibility(View.GONE);
            }
        }

        private void setMessageAttachments(MessageModel messageModel, boolean isSender) {
            // Both sides' text and image views start hidden. The branches below reveal only what
            // this message has, and setMessage brings the text back.
            mTxtMessageReceiveDetails.setVisibility(View.GONE);
            mImgReceiveMessage.setVisibility(View.GONE);

            mTxtMessageSenderDetails.setVisibility(View.GONE);
            mImgSenderMessage.setVisibility(View.GONE);

            // A file URL takes priority over a map, so a message with both shows only the file
            // image.
            if (messageModel.getFile() != null && StringUtils.isValidString(messageModel.getFile().getUrlFile())) {
                if (isSender) {
                    mImgSenderMessage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(messageModel.getFile().getUrlFile()).into(mImgSenderMessage);
                } else {
                    mImgReceiveMessage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(messageModel.getFile().getUrlFile()).into(mImgReceiveMessage);
                    setMessage(messageModel, isSender);
                }
                setMessage(messageModel, isSender);
            } else if (messageModel.getMapModel() != null && StringUtils.isValidString(messageModel.getMapModel().getLatitude()) && StringUtils.isValidString(messageModel.getMapModel().getLongitude())) {
                // The latitude and longitude are turned into a static map image URL, which is
                // loaded the same way as a file image.
                String urlToLocationMap = Utils.getStaticMapUrl(messageModel.getMapModel().getLatitude(), messageModel.getMapModel().getLongitude());
                if (isSender) {
                    mImgSenderMessage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlToLocationMap).into(mImgSenderMessage);
                } else {
                    mImgReceiveMessage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlToLocationMap).into(mImgReceiveMessage);
                }
                setMessage(messageModel, isSender);
            } else {
                mImgReceiveMessage.setVisibility(View.GONE);
                mImgSenderMessage.setVisibility(View.GONE);
                setMessage(messageModel, isSender);
            }
            setItemOnClickListener(messageModel);
        }

        private void setMessageTime(MessageModel messageModel, boolean isSender) {
            // The timestamp must be a decimal string of epoch milliseconds, because Long.parseLong
            // throws on null or on other text. With SECOND_IN_MILLIS as the smallest unit, a
            // message 90000 ms old gives 90000 / 60000 = 1 and is shown as one minute ago.
            CharSequence timeString = DateUtils.getRelativeTimeSpanString(Long.parseLong(messageModel.getTimeStamp()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

            if (isSender) {
                mTxtSenderTime.setText(timeString);
            } else {
                mTxtReceiveTime.setText(timeString);
            }

            // Only outgoing rows get a read or unread icon to the right of the time.
            if (isSender) {
                if (updateReadUnReadStatus(messageModel, mDbRef, mChatKey, mMemberList)) {
                    mTxtSenderTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.ic_message_read), null);
                } else {
                    mTxtSenderTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.ic_message_unread), null);
                }
            }
        }

        /**
         * A name is only ever shown on the incoming side; for outgoing messages this method
         * changes nothing.
         */
        private void setMessengerDetails(MessageModel messageModel, boolean isSender) {
            if (messageModel.getUserModel() != null && StringUtils.isValidString(messageModel.getUserModel().getName())) {
                if (!isSender) {
                    mTxtMessengerReceiveName.setText(messageModel.getUserModel().getName());
                }
            } else if (!isSender) {
                // Cleared so that a recycled row does not keep a previous sender's name.
                mTxtMessengerReceiveName.setText("");
            }
        }
    }


    /*
   check whether the previous message is from the same user
    */
    private boolean getLastMessageUserMatchWithCurrentMessageUser(int position, MessageModel currentMessageModel) {
        // Grouping compares user names, not uids, and ignores case. Position 0, a notice on either
        // side or a missing name gives false. For example, a previous message from Ana followed by
        // one from ANA gives true.
        boolean isPreviousMessageIsFromSameUser = false;
        if (position != 0 && !checkMessageIsNotify(currentMessageModel) && !checkMessageIsNotify(getItem(position - 1))) {
            MessageModel lastMessageModel = getItem(position - 1);
            isPreviousMessageIsFromSameUser = currentMessageModel.getUserModel() != null && lastMessageModel.getUserModel() != null && StringUtils.isValidString(currentMessageModel.getUserModel().getName()) && StringUtils.isValidString(lastMessageModel.getUserModel().getName()) && currentMessageModel.getUserModel().getName().equalsIgnoreCase(lastMessageModel.getUserModel().getName());
        }
        return isPreviousMessageIsFromSameUser;
    }

    /*returns the message background according to sender and previous message*/
    private Drawable getMessageDrawable(int position, MessageModel currentMessageModel, RelativeLayout view, boolean isSender) {
        Drawable mesageDrawable = null;
        // Positions 0 and 1 always take the tinted branch, even when the sender repeats. From
        // position 2 on, a repeated sender gets a freshly loaded bubble drawable with no tint. In
        // every other case the view's current background is tinted in place with SRC_ATOP, which
        // paints the side's colour over the drawable's opaque pixels.
        if (position != 0 && position != 1 && getLastMessageUserMatchWithCurrentMessageUser(position, currentMessageModel)) {
            if (isSender) {
                mesageDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_message_sender);
            } else {
                mesageDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_messagae_receiver);
            }
        } else {
            mesageDrawable = view.getBackground();
            if (isSender) {
                mesageDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.right_message_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                mesageDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.left_message_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return mesageDrawable;
    }


    private boolean checkMessageIsNotify(MessageModel messageModel) {
        // equals is called on the constant, so a message with a null type counts as a regular
        // message.
        if (AppConstants.MESSAGE_TYPE_NOTIFY.equals(messageModel.getMessageType())) {
            return true;
        }
        return false;
    }

    /*
       Check whether the message has been seen by the other participants
    */

    public boolean updateReadUnReadStatus(MessageModel messageModel, DatabaseReference chatRef, String key, List<UserTable> memberList) {
        // The chat kind decides the rule, and readStatus must be non-null. In a one-to-one chat
        // the message is read only when readStatus holds both the signed-in uid and key. In a
        // group it is read only when every member's uid is present; the loop stops at the first
        // missing uid, and an empty member list leaves the result false. For example, members A
        // and B with readStatus [A] give true and then false, so the message is unread.
        boolean isMessageSeen = false;
        if (chatRef.getParent().getParent().getKey().equalsIgnoreCase("one-to-one-messages")) {
            if (messageModel.getReadStatus().contains(Utils.getCurrentLoginUser(null).getUId()) && messageModel.getReadStatus().contains(key)) {
                isMessageSeen = true;
            }
        } else {
            for (int i = 0; i < memberList.size(); i++) {
                if (messageModel.getReadStatus().contains(memberList.get(i).getUId())) {
                    isMessageSeen = true;
                } else {
                    isMessageSeen = false;
                    break;
                }
            }
        }
        return isMessageSeen;
    }

    /*mark message as read by the current user*/
    public void checkAndMarkAsRead(MessageModel model, DatabaseReference messageRef) {
        // This uses the uid stored by PreferanceUtils, not the FirebaseAuth uid cached in the
        // adapter. The uid is appended to the model's own list, and the whole list then overwrites
        // the message's readStatus child.
        if (!model.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> updatedRead = model.getReadStatus();
            updatedRead.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(updatedRead);
        }
    }

}
