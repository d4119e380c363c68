package com.daldato.firebasechat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.listener.CompleteListener;
import com.daldato.firebasechat.listener.SuccessFailureListener;
import com.daldato.firebasechat.model.ContactModel;
import com.daldato.firebasechat.model.FileModel;
import com.daldato.firebasechat.model.MapModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static helpers that build chat messages, write them to the Realtime Database and export a chat
 * to a text file. Most senders write the message under a push() key and then copy its time to the
 * parent node's timeStamp child.
 */
public class ChatUtils {

    private static final String TAG = ChatUtils.class.getSimpleName();

    /**
     * Save chat Text and media in phone as a .txt file and share it through mail
     *
     * @param mGlobalDatabaseReference reference to the chat
     * @param listener                 listener to notify calling class with the current status of operation
     */
    public static void emailChatWithMedia(DatabaseReference mGlobalDatabaseReference, String chatName, final SuccessFailureListener listener, final ChatActivity mActivity) {
        // Reads the whole chat once. Messages added while the export runs are not included.
        mGlobalDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The folder sits on external storage and is named after the app with a "-Txt"
                    // suffix. mkdirs is called only when the folder is missing, and its result is
                    // not checked.
                    File root = new File(Environment.getExternalStorageDirectory(), mActivity.getResources().getString(R.string.app_name) + "-Txt");

                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    // The file name comes from the "extra_chat_title" intent extra, so exporting a
                    // chat with the same title replaces the earlier file.
                    File file = new File(root, mActivity.getIntent().getStringExtra("extra_chat_title") + ".txt");

                    // FileWriter truncates any existing file of that name; it is closed however
                    // the block ends.
                    try (FileWriter writer = new FileWriter(file)) {

                        // Writes one line per message in child order, as "<time> - <text or file
                        // URL>". Example: "05-03-2021, 4:07 PM - hello".
                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            MessageModel messageModel = messageSnapshot.getValue(MessageModel.class);

                            // File messages write the file's URL instead of their text.
                            if (messageModel.getFile() != null) {
                                writer.append(converteTimestamp(messageModel.getTimeStamp()) + " - " + messageModel.getFile().getUrlFile() + "\n");
                            } else {

                                writer.append(converteTimestamp(messageModel.getTimeStamp()) + " - " + messageModel.getMessage() + "\n");

                            }
                        }
                        // Subject and body come from string resources, filled with the chat title
                        // and the file name.
                        sendEmailWithAttachment(file, mActivity, mActivity.getResources().getString(R.string.subject_chat_email, mActivity.getIntent().getStringExtra("extra_chat_title")), mActivity.getResources().getString(R.string.body_chat_email, file.getName()));

                        writer.flush();
                    }

                    listener.onSuccess();

                } catch (Exception e) {
                    // Any exception in this callback, a write error or a message that fails to
                    // parse, reaches the listener.
                    listener.onFailure(AppApplication.getInstance().getResources().getString(R.string.operation_failure));
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read reports the same generic failure text as a write error.
                listener.onFailure(AppApplication.getInstance().getResources().getString(R.string.operation_failure));
            }
        });
    }

    /**
     * Save only text chat in phone as a .txt file and share it through mail
     *
     * @param mGlobalDatabaseReference reference to the chat
     * @param fileName                 name of .txt File
     * @param listener                 listener to notify calling class with the current status of operation
     * @param chatName                 title of the chat
     */
    public static void emailChatWithOutMedia(DatabaseReference mGlobalDatabaseReference, final String fileName, final SuccessFailureListener listener, final String chatName, final Context mActivity) {
        // Same export as emailChatWithMedia, but the file name and title come from parameters
        // instead of an activity intent, so any Context works.
        mGlobalDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    File root = new File(Environment.getExternalStorageDirectory(), AppApplication.getInstance().getResources().getString(R.string.app_name) + "-Txt");

                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    File file = new File(root, fileName);

                    try (FileWriter writer = new FileWriter(file)) {

                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            MessageModel messageModel = messageSnapshot.getValue(MessageModel.class);

                            if (messageModel.getFile() != null) {
                                writer.append(converteTimestamp(messageModel.getTimeStamp()) + " - " + messageModel.getFile().getUrlFile() + "\n");
                            } else {

                                writer.append(converteTimestamp(messageModel.getTimeStamp()) + " - " + messageModel.getMessage() + "\n");

                            }
                        }
                        sendEmailWithAttachment(file, mActivity, AppApplication.getInstance().getResources().getString(R.string.subject_chat_email, chatName), AppApplication.getInstance().getResources().getString(R.string.body_chat_email, file.getName()));

                        writer.flush();
                    }

                    listener.onSuccess();

                } catch (Exception e) {
                    listener.onFailure(AppApplication.getInstance().getResources().getString(R.string.operation_failure));
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onFailure(AppApplication.getInstance().getResources().getString(R.string.operation_failure));
            }
        });
    }

    /**
     * Timestamps are stored as strings of epoch milliseconds. Long.parseLong throws
     * NumberFormatException on null or non-numeric text.
     */
    private static CharSequence converteTimestamp(String timestamp) {
        return DateTimeUtils.getTime(Long.parseLong(timestamp));
    }

    /**
     * Show the dialog to clear chat conversations
     */
    public static void clearChat(final ChatActivity mActivity, final DatabaseReference mGlobalDatabaseReference) {
        // Messages are deleted only on the positive button. Any other button just closes the
        // dialog.
        Utils.showConfirmDialog(mActivity.getResources().getString(R.string.sure_delete_all_chat_messages), mActivity, mActivity.getResources().getString(R.string.yes), mActivity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The toast is shown without waiting for removeValue to finish.
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.chat_cleared), Toast.LENGTH_SHORT).show();
                        // Removes every child under the given reference.
                        mGlobalDatabaseReference.removeValue();
                        break;
                }
            }
        });
    }

    /**
     * Share a file as an e-mail attachment through a chooser.
     *
     * @param file         file to attach
     * @param emailSubject subject of the mail
     * @param emailBody    text of the mail
     */
    public static void sendEmailWithAttachment(File file, Context mActivity, String emailSubject, String emailBody) {
        Uri fileUri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.dir/email");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getResources().getString(R.string.send_chat_via)));


    }

    /**
     * Send message in group chat
     *
     * @param messageParams   array whose second entry is the message text
     * @param currentUser    current login user
     * @param mGlobalDatabaseReference reference to the chat message
     */
    public static void sendMessageGroup(String[] messageParams, UserTable currentUser, DatabaseReference mGlobalDatabaseReference) {
        try {
            // Epoch milliseconds. The same value goes into the message and into the parent's
            // timeStamp.
            long time = Calendar.getInstance().getTime().getTime();
            // Only index 1 of messageParams is read. A shorter array throws, and the exception is
            // only logged.
            MessageModel message = new MessageModel(currentUser, messageParams[1], AppConstants.MESSAGE_TYPE_MESSAGE, String.valueOf(time), getInitialReadStatus());
            mGlobalDatabaseReference.push().setValue(message);
            // Writes the send time to the timeStamp child next to the message list.
            mGlobalDatabaseReference.getParent().child(FireBaseReference.TIMESTAMP).setValue(String.valueOf(time));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Currently does nothing.
     *
     * @param unReadCountReference : unread count reference
     */
    public static void decreaseUnReadCount(final String unReadCountReference) {

    }

    /**
     * Get all read status user with initial current user
     *
     * @return List of read status users
     */
    public static List<String> getInitialReadStatus() {
        // The list starts with the current user's UId, so a new message already counts as read by
        // whoever created it.
        List<String> readStatus = new ArrayList<>();
        readStatus.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
        return readStatus;
    }

    /**
     * Get the text to show as last message of a chat
     *
     * @param message : chat message
     * @return location, picture or contact label, else the message text
     */
    public static String getLastMessage(MessageModel message) {
        // The map check comes first, so a message holding both a map and a file shows as a
        // location.
        if (message.getMapModel() != null) {
            return AppApplication.getInstance().getResources().getString(R.string.txt_location).toLowerCase();
        } else if (message.getFile() != null) {
            return AppApplication.getInstance().getResources().getString(R.string.txt_picture).toLowerCase();
        } else if (message.getContactModel() != null) {
            return AppApplication.getInstance().getResources().getString(R.string.txt_contact).toLowerCase();
        }
        // Plain text messages return their own text unchanged.
        return message.getMessage();
    }

    /**
     * Get user added chat message
     *
     * @param email : user shown in the message
     * @return group chat message
     */
    public static MessageModel getUserAddedMessage(String email) {
        // System message with a null sender and type code "304". The added, removed, create and
        // left messages all share this code.
        String text = email + " added to group!";
        return new MessageModel(null, text, AppConstants.MESSAGE_TYPE_NOTIFY, String.valueOf(Calendar.getInstance().getTime().getTime()), getInitialReadStatus());
    }

    /**
     * Get user removed chat message
     *
     * @param email : user shown in the message
     * @return group chat message
     */
    public static MessageModel getUserRemovedMessage(String email) {
        String text = email + " removed from group!";
        return new MessageModel(null, text, AppConstants.MESSAGE_TYPE_NOTIFY, String.valueOf(Calendar.getInstance().getTime().getTime()), getInitialReadStatus());
    }

    /**
     * Get user create group chat message
     *
     * @param email : user shown in the message
     * @return group chat message
     */
    public static MessageModel getUserCreateGroupMessage(String email) {
        String text = email + " create group!";
        return new MessageModel(null, text, AppConstants.MESSAGE_TYPE_NOTIFY, String.valueOf(Calendar.getInstance().getTime().getTime()), getInitialReadStatus());
    }

    /**
     * Get user left group chat message
     *
     * @param email : user shown in the message
     * @return group chat message
     */
    public static MessageModel getUserLeftMessage(String email) {
        String text = email + " left group!";
        return new MessageModel(null, text, AppConstants.MESSAGE_TYPE_NOTIFY, String.valueOf(Calendar.getInstance().getTime().getTime()), getInitialReadStatus());
    }

    /**
     * Mark message as seen by the user
     *
     * @param messagesRef : message reference
     */
    public static void markAsRead(final DatabaseReference messagesRef) {
        // Reads all messages once. Each message whose readStatus lacks the current UId gets it
        // appended.
        messagesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    MessageModel messageModel = ds.getValue(MessageModel.class);
                    if (messageModel != null) {
                        // readStatus must be present on every stored message. getInitialReadStatus
                        // sets it for messages built in this class.
                        if (!messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())) {
                            List<String> users = messageModel.getReadStatus();
                            users.add(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId());
                            // Replaces the whole readStatus list with the updated copy, not a
                            // single entry.
                            ds.child("readStatus").getRef().setValue(users);
                        }
                    }
                }

            }

            // A cancelled read marks nothing.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Send location to other user in 1-1 chat
     *
     * @param currentUser           user given by the UserTable model
     * @param mActivity              : Activity reference
     * @param data                   : Intent containing location data
     * @param mGlobalDatabaseReference       : message reference
     * @param isShowNotification     : Check to send push notification
     * @param params                 : notification message parameters
     * @param receiverTable         : User model of the receiver
     */
    public static void sendLocation(UserTable currentUser, Activity mActivity, Intent data, DatabaseReference mGlobalDatabaseReference, boolean isShowNotification, String[] params, UserTable receiverTable) {
        try {
            // PlacePicker reads the chosen place from the activity result. A null result means no
            // place came back, and a toast is shown.
            Place place = PlacePicker.getPlace(mActivity, data);
            if (place != null) {
                LatLng latLng = place.getLatLng();
                long time = Calendar.getInstance().getTime().getTime();
                // Coordinates are stored as strings. For example, latitude 12.5 becomes "12.5".
                MapModel mapModel = new MapModel(latLng.latitude + "", latLng.longitude + "");
                // The place name becomes the message text, with type code "303".
                MessageModel message = new MessageModel(currentUser, place.getName().toString(),
                        AppConstants.MESSAGE_TYPE_LOCATION, String.valueOf(time), getInitialReadStatus());

                message.setMapModel(mapModel);
                mGlobalDatabaseReference.push().setValue(message);
                mGlobalDatabaseReference.getParent().child(FireBaseReference.TIMESTAMP).setValue(String.valueOf(time));
                // The notification is sent after the writes are queued, without waiting for them
                // to complete.
                if (isShowNotification) {
                    FireBaseUtils.sendNotificationMessagePrivate(receiverTable, params, currentUser);
                }

            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.failed_sending_location), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Send message to other user in 1-1 chat
     *
     * @param messageParams     array whose second entry is the message text
     * @param currentUser       user given by the UserTable model
     * @param mGlobalDatabaseReference  : message reference
     */
    public static void sendMessagePrivate(String[] messageParams, UserTable currentUser, DatabaseReference mGlobalDatabaseReference) {
        try {
            long time = Calendar.getInstance().getTime().getTime();
            // Same body as sendMessageGroup: type "301", text from messageParams[1], and any
            // exception is only logged.
            MessageModel message = new MessageModel(currentUser, messageParams[1], AppConstants.MESSAGE_TYPE_MESSAGE, String.valueOf(time), getInitialReadStatus());
            mGlobalDatabaseReference.push().setValue(message);
            mGlobalDatabaseReference.getParent().child(FireBaseReference.TIMESTAMP).setValue(String.valueOf(time));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Send picked contact in 1-1 chat
     *
     * @param mActivity              : Activity reference
     * @param currentUser           user given by the UserTable model
     * @param mGlobalDatabaseReference       : message reference
     * @param isShowNotification     : Check to send push notification
     * @param params                 : notification message parameters
     * @param receiverTable         : User model of the receiver
     */
    public static void sendContact(Context mActivity, UserTable currentUser, DatabaseReference mGlobalDatabaseReference, Intent data, boolean isShowNotification, String[] params, UserTable receiverTable) {
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            // Queries the picked contact through the Uri in data. A null cursor or an empty result
            // throws, is logged and shown as a toast.
            cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
            // Only the first row is used.
            cursor.moveToFirst();
            // getColumnIndex returns -1 when the column is missing, which makes getString throw.
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            ContactModel contactModel = new ContactModel(cursor.getString(phoneIndex), cursor.getString(nameIndex));
            String contact = mActivity.getResources().getString(R.string.message_contact, cursor.getString(nameIndex), cursor.getString(phoneIndex));
            MessageModel message = new MessageModel(currentUser, contact, AppConstants.MESSAGE_TYPE_CONTACT, String.valueOf(Calendar.getInstance().getTime().getTime()), getInitialReadStatus());
            message.setContactModel(contactModel);
            // Contact messages do not update the parent timeStamp, unlike the other senders.
            mGlobalDatabaseReference.push().setValue(message);
            if (isShowNotification) {
                FireBaseUtils.sendNotificationMessagePrivate(receiverTable, params, currentUser);
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            AppLog.e(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Send file from chat
     *
     * @param mStorageReference        : Storage reference
     * @param currentUser           user given by the UserTable model
     * @param mGlobalDatabaseReference       : message reference
     * @param mFile                  : File to send
     * @param isShowNotification     : Check to send push notification
     * @param listener               :  listener to notify calling class with the current status of operation
     * @param params                 : group information for the notification
     * @param senderDetail           : notification message parameters
     * @param notificationUserList  : List of users to send push notification
     */
    public static void sendFileGroup(StorageReference mStorageReference, UserTable currentUser, final DatabaseReference mGlobalDatabaseReference, final File mFile, boolean isShowNotification,
                                     final CompleteListener listener, String[] params, String[] senderDetail, final List<UserTable> notificationUserList) {
        try {
            // A null storage reference reports onInComplete(null) and shows a toast. Nothing is
            // uploaded.
            if (mStorageReference != null) {

                Uri uri = Uri.fromFile(mFile);
                // Uploads first. The "302" message is pushed only after the upload succeeds,
                // carrying the download URL.
                mStorageReference.putFile(uri)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Upload failure reports the exception to the listener, and no
                                // message is written.
                                listener.onInComplete(exception);
                                Log.e(TAG, "onFailure sendFile " + exception.getMessage());
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // onComplete fires as soon as the upload succeeds, before the
                                // message is pushed.
                                listener.onComplete(null);
                                Log.i(TAG, "onSuccessGoogle sendFile");
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                long timeStamp = Calendar.getInstance().getTime().getTime();
                                // FileModel holds kind "img", the download URL, the file name and
                                // the size in bytes as a string, e.g. "20480".
                                FileModel file = new FileModel("img", downloadUrl.toString(), mFile.getName(), mFile.length() + "");
                                MessageModel message = new MessageModel(currentUser, "", AppConstants.MESSAGE_TYPE_FILE, String.valueOf(timeStamp), getInitialReadStatus());
                                message.setFile(file);
                                mGlobalDatabaseReference.push().setValue(message);
                                mGlobalDatabaseReference.getParent().child(FireBaseReference.TIMESTAMP).setValue(String.valueOf(timeStamp));
                                // Group notifications need both the flag and a valid recipient
                                // list. Otherwise the state is only logged.
                                if (isShowNotification && StringUtils.isValidList(notificationUserList)) {
                                    FireBaseUtils.sendNotificationMessageGroup(notificationUserList, senderDetail, params);
                                } else
                                    AppLog.e(TAG, isShowNotification + ", notificationList:" + (notificationUserList != null ? notificationUserList.size() : null));

                            }
                        });
            } else {
                listener.onInComplete(null);
                Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().getString(R.string.failed_sending_file_storage_reference_null), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Catches exceptions thrown while starting the upload. Exceptions inside the callbacks
            // do not pass through here.
            listener.onInComplete(e);
        }

    }

    /**
     * Send file in 1-1 chat
     *
     * @param mStorageReference        : Storage reference
     * @param currentUser           user given by the UserTable model
     * @param mGlobalDatabaseReference       : message reference
     * @param mFile                  : File to send
     * @param isShowNotification     : Check to send push notification
     * @param listener               :  listener to notify calling class with the current status of operation
     * @param params                 : notification message parameters
     * @param receiverTable         : User model of the receiver
     */
    public static void sendFilePrivate(StorageReference mStorageReference, UserTable currentUser, final DatabaseReference mGlobalDatabaseReference, final File mFile, boolean isShowNotification,
                                       final CompleteListener listener, String[] params, final UserTable receiverTable) {
        // Same upload flow as sendFileGroup, but it notifies one receiver and upload failures are
        // not logged.
        try {
            if (mStorageReference != null) {
                Uri uri = Uri.fromFile(mFile);
                mStorageReference.putFile(uri)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                listener.onInComplete(exception);
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                listener.onComplete(null);
                                Log.i(TAG, "onSuccessGoogle sendFile");
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                long timeStamp = Calendar.getInstance().getTime().getTime();
                                FileModel file = new FileModel("img", downloadUrl.toString(), mFile.getName(), mFile.length() + "");
                                MessageModel message = new MessageModel(currentUser, "", AppConstants.MESSAGE_TYPE_FILE, String.valueOf(timeStamp), getInitialReadStatus());
                                message.setFile(file);
                                mGlobalDatabaseReference.push().setValue(message);
                                mGlobalDatabaseReference.getParent().child(FireBaseReference.TIMESTAMP).setValue(String.valueOf(timeStamp));
                                if (isShowNotification) {
                                    FireBaseUtils.sendNotificationMessagePrivate(receiverTable, params, currentUser);
                                }
                            }
                        });
            } else {
                listener.onInComplete(null);
                Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().getString(R.string.failed_sending_file_storage_reference_null), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            listener.onInComplete(e);
        }
    }


}
