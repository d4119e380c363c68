/*
 * Holds a single text line for notice-style rows in the chat list: displayMessageNotify sets its
 * text, and checkAndMarkAsRead adds the current user's id to the message's readStatus in Firebase
 * when it is not already there.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.utils.PreferanceUtils;

import java.util.List;

public class NotifierViewHolder extends RecyclerView.ViewHolder {


    TextView txtMessageNotify;

    private String chatKey;
    private String chatType;

    public NotifierViewHolder(View itemView, int typeView, String chatKey, String chatType) {
        super(itemView);
        txtMessageNotify = (TextView) itemView.findViewById(R.id.txtMessage);
        this.chatKey = chatKey;
        this.chatType = chatType;
    }

    /**
     * Writes the full updated list to messageRef/readStatus and changes no unread count.
     */
    public void checkAndMarkAsRead(MessageModel chat, DatabaseReference messageRef) {
        if (!chat.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
            List<String> readStatus = chat.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
        }
    }

    /**
     * Skipped when the layout has no txtMessage view.
     */
    public void displayMessageNotify( String message) {
        if (txtMessageNotify != null) {
            txtMessageNotify.setText(message);
        }
    }

}
