/*
 * Binds an incoming message row without keeping a Context. Views are found by id in the
 * constructor, and setters fill the avatar, timestamp, text and location; the contact action
 * button calls Utils.addToContact with a ChatActivity. checkAndMarkAsRead adds the current user to
 * the message's Firebase readStatus and, for one_to_one chats, lowers the unread count kept for
 * chatKey.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.CircleTransform;
import com.daldato.firebasechat.model.ContactModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class LeftViewHolder extends RecyclerView.ViewHolder {


    TextView tvTimestamp;

    EmojiconTextView txtMessage;

    TextView tvLocation;

    ImageView ivChatPhoto;

    ImageView ivUser;

    TextView imgReadStatus;

    TextView txtActionButton;

    ImageView imgIconContact;

    /**
     * Identify the chat for the unread-count decrement in checkAndMarkAsRead.
     */
    private String chatKey;
    private String chatType;

    public LeftViewHolder(View itemView, String chatKey, String chatType) {
        super(itemView);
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
     * When the current user's id is missing, it is appended to the list from getReadStatus, the
     * list is written whole to messageRef/readStatus, and chats whose type is one_to_one (any
     * case) get ChatUtils.decreaseUnReadCount(chatKey). Messages the user has already read change
     * nothing.
     */
    public void checkAndMarkAsRead(MessageModel chat, DatabaseReference messageRef) {
        if (!chat.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> readStatus = chat.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
            if (chatType.equalsIgnoreCase("one_to_one"))
                ChatUtils.decreaseUnReadCount(chatKey);
        }

    }

    /**
     * Relative time with second resolution; 60000 ms before now reads like "1 minute ago", and a
     * non-numeric string throws NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }
    /**
     * No null check here, so imgIconContact must exist in the inflated layout; the same holds for
     * txtActionButton in the next two methods.
     */
    public void contactIconVisibility(int visibility) {
        imgIconContact.setVisibility(visibility);
    }

    public void setActionButtonTitle(String title) {
        txtActionButton.setText(title);
    }

    public void txtIsActionButton(int visibility) {
        txtActionButton.setVisibility(visibility);
    }

    /**
     * Requires a ChatActivity rather than a plain Context; each call sets a fresh listener that
     * replaces the previous one.
     */
    public void setActionButtonClick(final ContactModel contactModel, final ChatActivity activity) {
        txtActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.addToContact(contactModel, activity);

            }
        });

    }

    /**
     * Avatar goes through CircleTransform at 40 by 40 pixels and is skipped when ivUserChat is
     * absent.
     */
    public void setIvUser(String urlPhotoUser) {
        if (ivUser != null) {
            Glide.with(ivUser.getContext()).load(urlPhotoUser).fitCenter().transform(new BitmapTransformation[]{new CircleTransform(ivUser.getContext())}).override(40, 40).into(ivUser);
        }
    }

    /**
     * Setters below skip their work when their view was not found in the layout.
     */
    public void setTvTimestamp(String timestamp) {
        if (tvTimestamp != null) {
            tvTimestamp.setText(converteTimestamp(timestamp));
        }
    }

    public void setTxtMessage(String message) {
        if (txtMessage != null) {
            txtMessage.setText(message);
        }
    }

    public void tvIsLocation(int visibility) {
        if (tvLocation != null) {
            tvLocation.setVisibility(visibility);
        }
    }

}
