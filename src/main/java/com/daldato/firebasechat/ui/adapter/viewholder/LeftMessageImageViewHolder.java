/*
 * Binds an incoming image or map message row. The constructor looks up the row's views by id, and
 * the adapter's setters fill the photo, avatar, timestamp, text and location. setModel stores the
 * message that onClick later reads, so it must be called before the image can be tapped;
 * setIvChatPhoto and setIvChatMap make this holder the image's click listener. A tap does nothing
 * unless the connectivity check passes; otherwise it opens a geo URI for a map message or
 * FullScreenImageActivity for an image. checkAndMarkAsRead records the current user's id in the
 * message's readStatus node in Firebase.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.ui.activity.FullScreenImageActivity;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class LeftMessageImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

     TextView tvTimestamp;

     EmojiconTextView txtMessage;

     TextView tvLocation;

     ImageView ivChatPhoto;

     ImageView ivUser;

     TextView imgReadStatus;

     TextView txtActionButton;

     ImageView imgIconContact;

    /**
     * Context used to start activities from onClick.
     */
    private Context mContext;
    private String chatKey;
    private String chatType;
    /**
     * Message for the bound row; it stays null until setModel is called, and onClick dereferences
     * it.
     */
    private MessageModel model;

    public LeftMessageImageViewHolder(Context context, View itemView, String chatKey, String chatType) {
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
     * Only when the current user's id is absent, this appends it to the list from
     * chat.getReadStatus() and writes that whole list to messageRef/readStatus, so a message
     * already holding the id causes no write. getReadStatus() must not return null.
     */
    public void checkAndMarkAsRead(MessageModel chat, DatabaseReference messageRef) {
        if (!chat.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> readStatus = chat.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
        }
    }

    /**
     * Parses a millisecond epoch string and renders it relative to now with second resolution; a
     * value 120000 ms before now gives text like "2 minutes ago". A non-numeric string throws
     * NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }


    @Override
    public void onClick(View v) {
        getAdapterPosition();
        if (ConnectivityUtils.checkInternetConnection(AppApplication.getInstance())) {
            if (model.getMapModel() != null) {
                // Latitude and longitude fill both the geo point and the q query, with zoom 17;
                // 10.5 and 20.1 give geo:10.5,20.1?z=17&q=10.5,20.1, which is handed to whatever
                // app handles ACTION_VIEW.
                String encodedUrl = String.format("geo:%s,%s?z=17&q=%s,%s", model.getMapModel().getLatitude(), model.getMapModel().getLongitude(), model.getMapModel().getLatitude(), model.getMapModel().getLongitude());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUrl));
                mContext.startActivity(intent);
            } else {
                // Image messages pass the sender's name and photo plus the file's URL and name to
                // the full-screen screen as extras.
                Intent intent = new Intent(mContext, FullScreenImageActivity.class);
                intent.putExtra("nameUser", model.getUserModel().getName());
                intent.putExtra("urlPhotoUser", model.getUserModel().getPhotoUrl());
                intent.putExtra("urlPhotoClick", model.getFile().getUrlFile());
                intent.putExtra("urlPhotoName", model.getFile().getNameFile());

                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Loads the map preview centre-cropped, sets the location label and makes the image clickable;
     * tvLocation has no null check of its own here, so it must exist whenever img_chat does.
     */
    public void setIvChatMap(String url, String location) {
        if (ivChatPhoto != null) {
            Glide.with(ivChatPhoto.getContext()).load(url).centerCrop().into(ivChatPhoto);
            tvLocation.setText(location);
            ivChatPhoto.setOnClickListener(this);
        }
    }

    public void setIvChatPhoto( String url, String fileName) {
        if (ivChatPhoto != null) {
            Glide.with(ivChatPhoto.getContext()).load(url).into(ivChatPhoto);
            ivChatPhoto.setOnClickListener(this);
        }
    }

    /**
     * Loads the avatar through CircleTransform with a 40 by 40 pixel override; nothing happens
     * when the layout has no ivUserChat view.
     */
    public void setIvUser(String urlPhotoUser) {
        if (ivUser != null) {
            Glide.with(ivUser.getContext()).load(urlPhotoUser).fitCenter().transform(new BitmapTransformation[]{new CircleTransform(ivUser.getContext())}).override(40, 40).into(ivUser);
        }
    }

    public void setModel(MessageModel model) {
        this.model = model;
    }

    /**
     * This setter and the ones below skip their work when findViewById found no matching view in
     * this row's layout.
     */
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
