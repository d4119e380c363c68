/*
 * Binds an outgoing image or map message row and shows its read tick. Views are looked up in the
 * constructor; setModel stores the message that onClick reads. setIvChatPhoto and setIvChatMap
 * make the image forward taps, when online, to a ChatMessageClickListener as a map or image click
 * with the adapter position. updateReadUnReadStatus chooses READ or UNREAD from the message's
 * readStatus list and the chat kind found in the database path, and setTick then styles the glyph.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.ConnectivityUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class RightImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    TextView tvTimestamp;

    EmojiconTextView txtMessage;

    TextView tvLocation;

    ImageView ivChatPhoto;

    /**
     * Receives image and map taps; this holder does not start activities itself.
     */
    private ChatMessageClickListener mClickListenerChatFirebase;

    ImageView ivUser;

    TextView imgReadStatus;

    TextView txtActionButton;

    ImageView imgIconContact;

    /**
     * Set by setModel; onClick reads it, so it must be set before any tap.
     */
    private MessageModel model;

    private String chatKey;
    private String chatType;

    public RightImageViewHolder(View itemView, ChatMessageClickListener clickListenerChatFirebase, String chatKey, String chatType) {

        super(itemView);
        tvTimestamp = (TextView) itemView.findViewById(R.id.timestamp);
        txtMessage = (EmojiconTextView) itemView.findViewById(R.id.txtMessage);
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        ivChatPhoto = (ImageView) itemView.findViewById(R.id.img_chat);
        ivUser = (ImageView) itemView.findViewById(R.id.ivUserChat);
        imgReadStatus = (TextView) itemView.findViewById(R.id.imgReadStatus);
        txtActionButton = (TextView) itemView.findViewById(R.id.txtActionButton);
        imgIconContact = (ImageView) itemView.findViewById(R.id.imgIconContact);
        this.mClickListenerChatFirebase = clickListenerChatFirebase;
        this.chatKey = chatKey;
        this.chatType = chatType;
    }

    /**
     * Adds the current user's id and writes the list to messageRef/readStatus only when the id is
     * absent.
     */
    public void checkAndMarkAsRead(MessageModel chat, DatabaseReference messageRef) {
        if (!chat.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> readStatus = chat.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
        }
    }

    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * In a one-to-one chat, both the current user and uId must appear for READ: with current user
     * a and uId b, readStatus [a] gives UNREAD and [a, b] gives READ. Group chats instead check
     * every uid in items.
     */
    public void updateReadUnReadStatus(MessageModel chat, DatabaseReference messageRef, String uId, List<UserTable> items) {
        // The chat kind comes from the key three levels above the message node. Only
        // "one-to-one-messages" (case-insensitive) uses the two-party rule.
        if (messageRef.getParent().getParent().getParent().getKey().equalsIgnoreCase("one-to-one-messages")) {
            if (chat.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId()) && chat.getReadStatus().contains(uId)) {
                setTick(AppConstants.READ);
            } else {
                setTick(AppConstants.UNREAD);
            }

        } else {
            // read only when every member has read it
            boolean readByAll = false;
            // An empty items list leaves readByAll false, so the tick shows UNREAD. With members A
            // and B and readStatus [A], the flag becomes true at A, then false at B, and the loop
            // breaks.
            for (int i = 0; i < items.size(); i++) {
                if (chat.getReadStatus().contains(items.get(i).getUId()))
                    readByAll = true;
                else {
                    readByAll = false;
                    break;
                }
            }
            if (readByAll) {
                setTick(AppConstants.READ);
            } else {
                setTick(AppConstants.UNREAD);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Position is read at tap time, so the listener gets the row's current adapter index.
        int adapterPosition = getAdapterPosition();
        // Taps are dropped while the connectivity check fails.
        if (ConnectivityUtils.checkInternetConnection(AppApplication.getInstance())) {
            if (model.getMapModel() != null) {
                // Map messages pass their coordinates; other messages pass the sender's name and
                // photo URL and the file's URL and name.
                mClickListenerChatFirebase.clickImageMapChat(v, adapterPosition, model.getMapModel().getLatitude(), model.getMapModel().getLongitude());
            } else {

                mClickListenerChatFirebase.clickImageChat(v, adapterPosition, model.getUserModel().getName(),
                        model.getUserModel().getPhotoUrl(), model.getFile().getUrlFile(), model.getFile().getNameFile());
            }
        }
    }

    /**
     * Loads the map preview centre-cropped and sets the location label; tvLocation is not
     * null-checked, so it must exist whenever img_chat does.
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
     * Avatar goes through CircleTransform at 40 by 40 pixels and is skipped when ivUserChat is
     * absent.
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
     * READ gives the read colour and UNREAD the unread colour. The glyph text is set for any value,
     * but colour and typeface change only for these two. A null isRead throws in the switch.
     */
    public void setTick( String isRead) {
        // The typeface is built from the asset on every call but applied only in the READ and
        // UNREAD branches.
        Typeface font = Typeface.createFromAsset(AppApplication.getInstance().getAssets(), "fontawesome-webfont.ttf");

        imgReadStatus.setText(AppApplication.getInstance().getString(R.string.ic_read_unread));
        switch (isRead) {
            case AppConstants.READ:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickRead));
                imgReadStatus.setTypeface(font);
                break;
            case AppConstants.UNREAD:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickUnRead));
                imgReadStatus.setTypeface(font);
                break;
        }
    }

    /**
     * Relative time with second resolution; 3600000 ms before now reads like "1 hour ago", and
     * non-numeric input throws NumberFormatException.
     */
    public void setTvTimestamp(String timestamp) {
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
