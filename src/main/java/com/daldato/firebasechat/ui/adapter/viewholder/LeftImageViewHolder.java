/*
 * Holds the views of an incoming message row that shows an image or a map snapshot, plus the
 * sender's avatar, time and text. The adapter fills the views through the setters and must call
 * setModel before any click, because onClick reads the model to decide the action. A map model
 * sends its coordinates to the click listener; otherwise the sender's name and photo and the
 * file's URL and name are sent. checkAndMarkAsRead adds the current user to a message's readStatus
 * list in Firebase.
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
import com.daldato.firebasechat.listener.ChatMessageClickListener;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class LeftImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Some of these views may be missing from a given layout, which is why each setter checks for
     * null before using its view.
     */
    TextView tvTimestamp, tvLocation, imgReadStatus, txtActionButton;
    EmojiconTextView txtMessage;
    ImageView ivUser, ivChatPhoto, imgIconContact;
    private MessageModel model;
    private ChatMessageClickListener mClickListenerChatFirebase;
    private String chatKey;
    private String chatType;

    public LeftImageViewHolder(View itemView, ChatMessageClickListener clickListenerChatFirebase, String chatKey, String chatType) {
        super(itemView);
        tvTimestamp = (TextView) itemView.findViewById(R.id.timestamp);
        txtMessage = (EmojiconTextView) itemView.findViewById(R.id.txtMessage);
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        ivChatPhoto = (ImageView) itemView.findViewById(R.id.img_chat);
        ivUser = (ImageView) itemView.findViewById(R.id.ivUserChat);
        imgReadStatus = (TextView) itemView.findViewById(R.id.imgReadStatus);
        txtActionButton = (TextView) itemView.findViewById(R.id.txtActionButton);
        imgIconContact = (ImageView) itemView.findViewById(R.id.imgIconContact);
        mClickListenerChatFirebase = clickListenerChatFirebase;
        this.chatKey = chatKey;
        this.chatType = chatType;
    }

    private CharSequence converteTimestamp(String mileSegundos) {
        // Expects epoch milliseconds as a decimal string; a non-numeric value throws
        // NumberFormatException. A value two minutes before now renders as text like "2 minutes
        // ago".
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    public void checkAndMarkAsRead(MessageModel model, DatabaseReference reference) {
        // adding current user id to readStatus if not present
        if (!model.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            // Appends to the model's own list and then writes the whole list to the readStatus
            // child, replacing whatever list is stored there.
            List<String> list = model.getReadStatus();
            list.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            reference.child("readStatus").setValue(list);
        }
    }

    @Override
    public void onClick(View v) {
        // Can be RecyclerView.NO_POSITION (-1) if the row is being removed while the click is
        // handled.
        int itemPosition = getAdapterPosition();
        // Offline, the click is dropped silently.
        if (ConnectivityUtils.checkInternetConnection(AppApplication.getInstance())) {
            // A message with map data counts as a location; any other message is treated as a
            // file, so getFile must not be null.
            if (model.getMapModel() != null) {
                mClickListenerChatFirebase.clickImageMapChat(v, itemPosition,
                        model.getMapModel().getLatitude(),
                        model.getMapModel().getLongitude());
            } else {
                mClickListenerChatFirebase.clickImageChat(v, itemPosition,
                        model.getUserModel().getName(),
                        model.getUserModel().getPhotoUrl(),
                        model.getFile().getUrlFile(), model.getFile().getNameFile());
            }
        }
    }

    public void setIvChatMap(String url, String location) {
        if (ivChatPhoto != null) {
            // Map snapshots are center-cropped, unlike photos. Both setters register this holder
            // as the image's click listener.
            Glide.with(ivChatPhoto.getContext()).load(url).centerCrop().into(ivChatPhoto);
            tvLocation.setText(location);
            ivChatPhoto.setOnClickListener(this);
        }
    }

    public void setIvChatPhoto(String url, String fileName) {
        if (ivChatPhoto != null) {
            Glide.with(ivChatPhoto.getContext()).load(url).into(ivChatPhoto);
            ivChatPhoto.setOnClickListener(this);
        }
    }

    public void setIvUser(String urlPhotoUser) {
        if (ivUser != null) {
            // circular avatar, 40x40
            Glide.with(ivUser.getContext()).load(urlPhotoUser).fitCenter().transform(new BitmapTransformation[]{new CircleTransform(ivUser.getContext())}).override(40, 40).into(ivUser);
        }
    }

    public void setModel(MessageModel model) {
        this.model = model;
    }

    public void setTvTimestamp(String timestamp) {
        if (tvTimestamp != null) {
            // Passes the raw string to converteTimestamp, so a null or non-numeric timestamp
            // throws here.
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
            // Takes a View visibility constant such as VISIBLE or GONE, so the adapter can hide
            // the location line on plain photos.
            tvLocation.setVisibility(visibility);
        }
    }

}
