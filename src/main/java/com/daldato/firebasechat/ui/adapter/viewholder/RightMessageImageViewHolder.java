/*
 * Binds an outgoing image or map message into a chat list row: the constructor looks up the row's
 * views once, and the setters fill the avatar, the picture, the location caption and the relative
 * timestamp. setModel must be called before the row can be tapped, because onClick reads the
 * stored message to choose between a geo: map link and the full-screen image screen. Read state
 * has two parts: checkAndMarkAsRead adds the current user to the message's readStatus in the
 * database, and updateReadUnReadStatus compares that list with the chat's members to pick the tick
 * that setTick draws.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.FullScreenImageActivity;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class RightMessageImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView ivUser, ivChatPhoto;
    EmojiconTextView txtMessage;
    TextView tvTimestamp, imgReadStatus, tvLocation;
    private Context mContext;
    private MessageModel model;
    TextView txtActionButton;
    ImageView imgIconContact;
    private String chatKey;
    private String chatType;

    /**
     * findViewById returns null for ids the inflated layout lacks, which is why most setters check
     * their view for null before use.
     */
    public RightMessageImageViewHolder(final Context ctx, View itemView, String chatKey, String chatType) {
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
     * Parses the string as epoch milliseconds and shows it relative to now at one-second
     * resolution, so a value 120000 ms before now gives a "2 minutes ago" style text; a
     * non-numeric string throws NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    public void updateReadUnReadStatus(MessageModel messageModel, DatabaseReference chatRef, String chatKey, List<UserTable> allUsersList) {

        // The chat kind comes from the key two levels above chatRef: any key other than
        // "one-to-one-messages", ignoring case, is handled as a group.
        if (!chatRef.getParent().getParent().getKey().equalsIgnoreCase("one-to-one-messages")) {

            // Group chat: read only when every member has read it
            boolean allRead = false;

            // The loop stops at the first member missing from readStatus, so allRead ends true
            // only if every member's id is present, and an empty member list leaves it false.
            // Example: members A, B, C with readStatus [A, C] sets true at A, then false at B and
            // breaks.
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
            // A one-to-one message counts as read only when both the current user's id and the
            // chatKey argument are in the read list.
            if ((messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) && messageModel.getReadStatus().contains(chatKey)) {
                setTick(AppConstants.READ);
            } else {
                setTick(AppConstants.UNREAD);
            }
        }
    }

    public void checkAndMarkAsRead(MessageModel messageModel, DatabaseReference messageRef) {

        // A write happens only when the current user is absent, so binding the same row again does
        // not rewrite the node; the list with the id appended replaces the whole readStatus child.
        if (!messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> readStatus = messageModel.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
        }
    }

    public void setIvUser(String url) {
        if (ivUser != null) {
            // Loads the avatar as a bitmap, cropped to a circle and sized to 40 by 40.
            Glide.with(ivUser.getContext()).load(url).asBitmap().transform(new CircleTransform(ivUser.getContext())).override(40, 40).into(ivUser);
        }
    }

    public void setIvChatPhoto(String url, String fileName) {
        if (ivChatPhoto != null) {
            Glide.with(ivChatPhoto.getContext()).load(url).into(ivChatPhoto);
            // Taps go to onClick, which needs the message set by setModel.
            ivChatPhoto.setOnClickListener(this);
        }
    }

    public void setIvChatMap(String url, String location) {
        if (ivChatPhoto != null) {
            Glide.with(ivChatPhoto.getContext()).load(url).crossFade().into(ivChatPhoto);
            // The caption is set only here, together with the map image; tvIsLocation decides
            // whether it is shown.
            tvLocation.setText(location);
            ivChatPhoto.setOnClickListener(this);
        }
    }

    public void setModel(MessageModel model) {
        this.model = model;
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

    public void setTick(String readStatus) {
        // The font asset is loaded on every call.
        Typeface typeface = Typeface.createFromAsset(AppApplication.getInstance().getAssets(), "fontawesome-webfont.ttf");
        imgReadStatus.setText(AppApplication.getInstance().getString(R.string.ic_read_unread));
        // Any value other than READ or UNREAD sets the glyph but keeps the previous color and
        // typeface.
        switch (readStatus) {
            case AppConstants.READ:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickRead));
                imgReadStatus.setTypeface(typeface);
                break;
            case AppConstants.UNREAD:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickUnRead));
                imgReadStatus.setTypeface(typeface);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int pos = getAdapterPosition();
        // With no connection a tap does nothing.
        if (ConnectivityUtils.checkInternetConnection(AppApplication.getInstance())) {
            if (model.getMapModel() != null) {
                // The coordinates serve as both the center and the pin at zoom 17, e.g. latitude
                // 1.5 and longitude 2.5 give "geo:1.5,2.5?z=17&q=1.5,2.5".
                String map = String.format("geo:%s,%s?z=17&q=%s,%s", (model.getMapModel().getLatitude()), (model.getMapModel().getLongitude()), (model.getMapModel().getLatitude()), (model.getMapModel().getLongitude()));
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                mContext.startActivity(intent);
            } else {
                // A message with no map model is handled as a picture, so its user and file must
                // be non-null here.
                Intent intent = new Intent(mContext, FullScreenImageActivity.class);
                intent.putExtra("nameUser", model.getUserModel().getName());
                intent.putExtra("urlPhotoUser", model.getUserModel().getPhotoUrl());
                intent.putExtra("urlPhotoClick", model.getFile().getUrlFile());
                intent.putExtra("urlPhotoName", model.getFile().getNameFile());
                mContext.startActivity(intent);
            }
        }
    }
}
