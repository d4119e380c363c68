/*
 * Fills a text or contact message row for outgoing messages without holding a Context; the action
 * button's tap passes the bound contact and the ChatActivity to Utils.addToContact.
 * checkAndMarkAsRead records the current user in the message's readStatus node and, for one_to_one
 * chats, lowers the unread count for the stored chatKey. updateReadUnReadStatus then compares
 * readStatus with the members or with the other user and picks the tick shown by setTick.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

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
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.ChatUtils;
import com.daldato.firebasechat.utils.FontUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class RightViewHolder extends RecyclerView.ViewHolder {
    ImageView ivUser, ivChatPhoto;
    EmojiconTextView txtMessage;
    TextView tvTimestamp, imgReadStatus, tvLocation;
    TextView txtActionButton;
    ImageView imgIconContact;
    private String chatKey;
    private String chatType;

    /**
     * Views absent from the layout stay null; only the text, avatar, location and timestamp
     * setters check for that.
     */
    public RightViewHolder(View itemView, String chatKey, String chatType) {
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
     * Parses epoch milliseconds and formats them relative to now at one-second resolution;
     * non-numeric input throws NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    public void contactIconVisibility(int visibility){
        imgIconContact.setVisibility(visibility);
    }

    public void txtIsActionButton(int visibility){
        txtActionButton.setVisibility(visibility);
    }

    public void setActionButtonTitle(String title){
        txtActionButton.setText(title);
    }

    /**
     * The listener captures the contact and activity given at bind time, so a recycled row needs
     * this called again.
     */
    public void setActionButtonClick(final ContactModel contactModel, final ChatActivity activity){
        txtActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.addToContact(contactModel, activity);
            }
        });
    }

    /**
     * messageRef must be deep enough for three getParent calls, since Firebase returns null above
     * the root and the chained getKey would then throw.
     */
    public void updateReadUnReadStatus(MessageModel messageModel, DatabaseReference messageRef, String otherUserId, List<UserTable> allUsersList){

        // A key three levels up other than "one-to-one-messages" marks a group chat.
        if(!messageRef.getParent().getParent().getParent().getKey().equalsIgnoreCase("one-to-one-messages")) {

            // Group chat: read only when every member has read it
            boolean allRead = false;

            // Breaks at the first member missing from readStatus, so READ needs all members; for
            // members A and B with readStatus [A], allRead ends false.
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
        }  else {
            // For one-to-one chats both ids, the current user's and the otherUserId argument, must be
            // present.
            if((messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) && messageModel.getReadStatus().contains(otherUserId)) {
                setTick(AppConstants.READ);
            } else {
                setTick(AppConstants.UNREAD);
            }
        }
    }
    
    public void checkAndMarkAsRead(MessageModel messageModel, DatabaseReference messageRef){

        // Only a user not yet in readStatus triggers the write, so repeated binds neither rewrite
        // the node nor lower the count twice.
        if(!messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())){
            List<String> readStatus = messageModel.getReadStatus();
            readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
            messageRef.child("readStatus").setValue(readStatus);
            // chatType must be non-null; "one_to_one", ignoring case, is the only type whose
            // unread count is lowered.
            if(chatType.equalsIgnoreCase("one_to_one")){
                ChatUtils.decreaseUnReadCount(chatKey);
            }
        }
    }




    public void setIvUser(String url) {
        if (ivUser != null) {
            // Loads the avatar as a bitmap, cropped to a circle at 40 by 40.
            Glide.with(ivUser.getContext()).load(url).asBitmap().transform(new CircleTransform(ivUser.getContext())).override(40, 40).into(ivUser);
        }
    }

    public void setTxtMessage(String text) {
        if (txtMessage != null) {
            txtMessage.setText(text);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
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

    public void setTick(String readStatus){

        imgReadStatus.setText(AppApplication.getInstance().getString(R.string.ic_read_unread));
        // Other values leave the color and typeface from the previous bind, with only the glyph
        // reset.
        switch (readStatus){
            case AppConstants.READ:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.colorTickRead));
                imgReadStatus.setTypeface(FontUtils.getTypeface());
                break;
            case AppConstants.UNREAD:
                imgReadStatus.setTextColor(ContextCompat.getColor(AppApplication.getInstance(),R.color.colorTickUnRead));
                imgReadStatus.setTypeface(FontUtils.getTypeface());
                break;
        }
    }

}
