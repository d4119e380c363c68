/*
 * Binds an incoming text or contact message row. The constructor finds the row's views by id and
 * keeps the chat key and type; setters fill the avatar, timestamp, text and location. A contact
 * row can also show an icon and an action button whose tap passes the given contact to
 * Utils.addToContact. checkAndMarkAsRead records the current user in the message's Firebase
 * readStatus and, for one-to-one chats, also lowers that chat's unread count.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.content.Context;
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
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class LeftMessageViewHolder extends RecyclerView.ViewHolder {


     TextView tvTimestamp;

     EmojiconTextView txtMessage;

     TextView tvLocation;

     ImageView ivChatPhoto;

     ImageView ivUser;

     TextView imgReadStatus;

     TextView txtActionButton;

     ImageView imgIconContact;

    /**
     * chatKey and chatType below drive the unread-count update in checkAndMarkAsRead.
     */
    private Context mContext;
    private String chatKey;
    private String chatType;

    public LeftMessageViewHolder(Context context, View itemView, String chatKey, String chatType) {
        super(itemView);
        mContext = context;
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
     * A message whose readStatus already holds the current id causes neither a write nor a
     * decrement. Otherwise the list is written whole to messageRef/readStatus, and chatType is
     * compared case-insensitively with one_to_one, so group chats skip
     * ChatUtils.decreaseUnReadCount. chatType must be non-null.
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
     * Turns a millisecond epoch string into relative text with second resolution; 5000 ms before
     * now gives text like "5 seconds ago". Non-numeric input throws NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * These three contact-row methods do not null-check their view, so they need a layout that has
     * imgIconContact and txtActionButton.
     */
    public void contactIconVisibility( int visibility) {
        imgIconContact.setVisibility(visibility);
    }

    public void setActionButtonTitle( String title) {
        txtActionButton.setText(title);
    }

    public void txtIsActionButton( int visibility) {
        txtActionButton.setVisibility(visibility);
    }

    /**
     * Each call replaces any earlier listener on the action button; contactModel and activity are
     * captured and handed to Utils.addToContact on every tap.
     */
    public void setActionButtonClick(final ContactModel contactModel, final Context activity) {
        txtActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.addToContact(contactModel, activity);

            }
        });

    }

    /**
     * Circular 40 by 40 pixel avatar via CircleTransform; skipped when ivUserChat is absent.
     */
    public void setIvUser( String urlPhotoUser) {
        if (ivUser != null) {
            Glide.with(ivUser.getContext()).load(urlPhotoUser).fitCenter().transform(new BitmapTransformation[]{new CircleTransform(ivUser.getContext())}).override(40, 40).into(ivUser);
        }
    }

    public void setTvTimestamp( String timestamp) {
        if (tvTimestamp != null) {
            tvTimestamp.setText(converteTimestamp(timestamp));
        }
    }

    public void setTxtMessage( String message) {
        if (txtMessage != null) {
            txtMessage.setText(message);
        }
    }
    public void tvIsLocation( int visibility) {
        if (tvLocation != null) {
            tvLocation.setVisibility(visibility);
        }
    }

}
