/*
 * Binds an outgoing text or contact message into a chat list row: the constructor looks up the
 * row's views, and the setters fill the text, avatar and timestamp, the contact icon, and an
 * action button whose tap passes the bound contact and context to Utils.addToContact. Read state
 * is handled in two steps. checkAndMarkAsRead adds the current user to the message's readStatus
 * node and, for one_to_one chats, calls ChatUtils.decreaseUnReadCount with the stored chat key.
 * updateReadUnReadStatus then picks the tick that setTick draws.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.CircleTransform;
import com.daldato.firebasechat.model.ContactModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FontUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class RightMessageViewHolder extends RecyclerView.ViewHolder {
    ImageView ivUser, ivChatPhoto;
    EmojiconTextView txtMessage;
    TextView tvTimestamp, imgReadStatus, tvLocation;
    private Context mContext;
    TextView txtActionButton;
    ImageView imgIconContact;
    private String chatKey;
    private String chatType;

    /**
     * Only some setters guard against views missing from the layout; the contact icon and action
     * button methods expect those views to exist.
     */
    public RightMessageViewHolder(final Context ctx, View itemView, String chatKey, String chatType) {
        super(itemView);
        mContext = ctx;
        tvTimestamp = (TextView) itemView.findViewById(R.id.timestamp);
        txtMessage = (EmojiconTextView) itemView.findViewById(R.id.txtMessage);
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        ivChatPhoto = (ImageView) itemView.findViewById(R.id.img_chat);
        ivUser = (ImageView) itemView.findViewById(R.id.ivUserChat);
        imgReadStatus = (TextView) itemView.findViewById(R.id.imgReadStatus);
        txtActionButton = (TextView) itemView.findViewById(R.id.txtActionButton);
        imgIconContact = (ImageView) itemView.findViewById(R.id.imgIconContact);
        this.chatKey = chatKey;
        this.chatType = chatType;
    }

    /**
     * Parses epoch milliseconds and formats them relative to now at one-second resolution; a
     * non-numeric string throws NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void contactIconVisibility(int visibility) {
        imgIconContact.setVisibility(visibility);
    }

    public void txtIsActionButton(int visibility) {
        txtActionButton.setVisibility(visibility);
    }

    public void setActionButtonTitle(String title) {
        txtActionButton.setText(title);
    }

    /**
     * The listener captures contactModel and activity when it is set, so a recycled row must call
     * this again to replace them.
     */
    public void setActionButtonClick(final ContactModel contactModel, final Context activity) {
        txtActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.addToContact(contactModel, activity);
            }
        });
    }

    public void updateReadUnReadStatus(MessageModel messageModel, DatabaseReference chatRef, String chatKey, List<UserTable> allUsersList) {

        // Any key two levels above chatRef other than "one-to-one-messages", ignoring case, marks
        // a group chat.
        if (!chatRef.getParent().getParent().getKey().equalsIgnoreCase("one-to-one-messages")) {

            // Group chat: read only when every member has read it
            boolean allRead = false;

            // The loop breaks at the first member not in readStatus, so only a complete set gives
            // READ; an empty member list leaves allRead false.
            for (int i = 0; i<allUsersList.size();i++) {
                if (messageModel.getReadStatus().contains(allUsersList.get(i).getUId())) {
                    allRead = true;
                } else {
                    allRead = false;
                    break;
                }
            }

            if (allRead) {
                setTick(AppConstants.READ);
            } else {
                setTick(AppConstants.UNREAD);
            }
        } else {
            // One-to-one: READ needs both the current user's id and the chatKey argument, not the
            // field, to be in readStatus.
            if ((messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) && messageModel.getReadStatus().contains(chatKey)) {
                setTick(AppConstants.READ);
            } else {
                setTick(AppConstants.UNREAD);
            }
        }
    }

    public void checkAndMarkAsRead(MessageModel messageModel, DatabaseReference messageRef) {

        // A write only happens while the current user is absent, so the unread counter below drops
        // at most once per message.
        if (!messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> readStatus = messageModel.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
            // chatType must be non-null; only "one_to_one", ignoring case, lowers the unread count
            // for the stored chatKey.
            if(chatType.equalsIgnoreCase("one_to_one")){
                ChatUtils.decreaseUnReadCount(chatKey);
            }
        }
    }

    public void setIvUser(String url) {
        if (ivUser != null) {
            Glide.with(ivUser.getContext()).load(url).asBitmap().transform(new CircleTransform(ivUser.getContext())).override(40, 40).into(ivUser);
        }
    }

    public void setTxtMessage(String text) {
        if (txtMessage != null) {
            txtMessage.setText(text);
        }
    }

    public void tvIsLocation(int isLocation) {
        if (tvLocation != null) {
            tvLocation.setVisibility(isLocation);
        }
    }


    public void setTvTimestamp(String timestamp) {
        if (tvTimestamp != null) {
            tvTimestamp.setText(converteTimestamp(timestamp));
        }
    }

    /**
     * Each known status sets the color and the shared typeface from FontUtils.
     */
    public void setTick(String readStatus) {

        imgReadStatus.setText(AppApplication.getInstance().getString(R.string.ic_read_unread));
        // Values other than READ and UNREAD keep the earlier color and typeface.
        switch (readStatus) {
            case AppConstants.READ:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickRead));
                imgReadStatus.setTypeface(FontUtils.getTypeface());
                break;
            case AppConstants.UNREAD:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickUnRead));
                imgReadStatus.setTypeface(FontUtils.getTypeface());
                break;
        }
    }

}
