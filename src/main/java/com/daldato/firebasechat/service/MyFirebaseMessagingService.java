/*
 * Turns incoming FCM messages into a single system notification. onMessageReceived shows a
 * notification payload directly, with HomeActivityNew as the tap target. Otherwise, for a
 * signed-in user, it reads the data payload's "type" and builds a ChatActivity intent for private
 * or group messages, which it hands to sendNotification. A chat notification is skipped when the
 * running ChatActivity already shows the same conversation, as reported by AppApplication's
 * isChatActivityRunning and getChat.
 */
package com.daldato.firebasechat.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.HomeActivityNew;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.daldato.firebasechat.utils.StringUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();


    /**
     * Create and show a simple notification containing the received message.
     *
     * @param message FCM message body received.
     */
    private void sendNotification(String type, Intent intent, String title, String message) {

        // When StringUtils.isValidString rejects the title, for example an empty title from a data
        // message, the app name is used instead.
        String NotitificationTitle=title;
        if (!StringUtils.isValidString(title)) {
            NotitificationTitle = getResources().getString(R.string.app_name);
        }
        // FLAG_ONE_SHOT lets this pending intent launch its screen only once; FLAG_CANCEL_CURRENT
        // gives it only the extras of the newest notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(NotitificationTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 means each new notification replaces the one still shown instead of
        // stacking beside it.
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        AppLog.d(TAG, "From: " + remoteMessage.getFrom());

        // Default tap target. It is used as is for notification payloads and replaced by a
        // ChatActivity intent for chat data messages.
        Intent intent = new Intent(this, HomeActivityNew.class);

        // A message with a notification payload never reaches the data branch, even if it also
        // carries data.
        if (remoteMessage.getNotification() != null) {

            sendNotification("",intent,remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        } else {

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                AppLog.d(TAG, "Message data payload: " + remoteMessage.getData());
                // Data messages are dropped while the user is signed out.
                if (PreferanceUtils.getIsSignIn(this)) {

                    String body="",title="";
                    switch (remoteMessage.getData().get("type")) {
                        case "notification.type.private.message":
                            // receiverUser arrives as a JSON string. It is parsed and
                            // re-serialized into the "extra_private_chat_user" extra, which
                            // BaseChatActivity.setupActionbar reads for the title.
                            UserTable receiverUser = new Gson().fromJson(remoteMessage.getData().get("receiverUser"), UserTable.class);
                            intent = new Intent(MyFirebaseMessagingService.this, ChatActivity.class);
                            intent.putExtra("extra_private_chat_user", new Gson().toJson(receiverUser));
                            // CLEAR_TOP lets a tap reuse a ChatActivity already in the task,
                            // closing the screens above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            body = remoteMessage.getData().get("body");
                            title = remoteMessage.getData().get("title");

                            // Notify when no chat screen is open, or when the open one shows a
                            // different conversation, compared by user UId ignoring case.
                            if (!AppApplication.getInstance().isChatActivityRunning()) {
                                sendNotification(remoteMessage.getData().get("type"),intent,title,body);

                            } else if (!AppApplication.getInstance().getChat().equalsIgnoreCase(receiverUser.getUId())) {
                                sendNotification(remoteMessage.getData().get("type"),intent,title,body);

                            }

                            break;
                        case "notification.type.group.message":
                            // groupInfo is a JSON string array read by position: [0] group key,
                            // [1] group name, [2] group admin.
                            String[] groupDetails = new Gson().fromJson(remoteMessage.getData().get("groupInfo"), String[].class);
                            intent = new Intent(MyFirebaseMessagingService.this, ChatActivity.class);
                            intent.putExtra("extra_group_chat", groupDetails[0]);
                            intent.putExtra("extra_chat_title", groupDetails[1]);
                            intent.putExtra("extra_group_admin", groupDetails[2]);
                            // The title holds the sender here. With sender "Ann" and body "hi" the
                            // text becomes "Ann: hi", while an empty title leaves just "hi".
                            if(remoteMessage.getData().get("title").equalsIgnoreCase(""))
                            {
                                body = remoteMessage.getData().get("body");
                            }else{
                                body = remoteMessage.getData().get("title") +": "+ remoteMessage.getData().get("body");
                            }
                            // The notification title is the group name rather than the sender.
                            title = groupDetails[1];
                            // Here the open chat is compared with the group key rather than a user
                            // UId.
                            if (!AppApplication.getInstance().isChatActivityRunning()) {
                                sendNotification(remoteMessage.getData().get("type"),intent,title,body);

                            } else if (!AppApplication.getInstance().getChat().equalsIgnoreCase(groupDetails[0])) {
                                sendNotification(remoteMessage.getData().get("type"),intent,title,body);

                            }
                            break;
                        case "notification.type.new.user":

                            // New-user messages are only logged; no notification is shown.
                            AppLog.e(TAG, remoteMessage.getData().get("receiverUser"));
                            break;

                    }

                }

            }

        }



    }

}
