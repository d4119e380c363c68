package com.daldato.firebasechat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.comparator.MessageSortComparatorByTime;
import com.daldato.firebasechat.listener.SortMessageAndSetDataListener;
import com.daldato.firebasechat.model.ContactModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.model.greendao.Mates;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.FullScreenImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Utils {

    private final static String TAG = Utils.class.getSimpleName();

    public static boolean hasDevicePermenetNavigationButton(Context context) {
        boolean result = false;
        // SDK 10 and below always count as having hardware buttons, 14 and up ask the device, and
        // 11 to 13 fall through to false.
        if (Build.VERSION.SDK_INT <= 10) {
            result = true;
        } else if (Build.VERSION.SDK_INT >= 14) {
            result = ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return result;
    }

    /**
     * Example: "12.5" and "77.6" give center=12.5,77.6 and a marker at the same point, at zoom 18
     * and 280x280 pixels.
     */
    public static String getStaticMapUrl(String latitude, String longitude) {
        return "https://maps.googleapis.com/maps/api/staticmap" +
                "?center=" + latitude + "," + longitude
                + "&zoom=" + 18
                + "&size=" + 280 + "x" + +280
                + "&markers=color:red|" + latitude + "," + longitude;
    }

    /**
     * The chat key is not copied, so the result has no chat key.
     */
    public static UserTable toUsertable(Mates mates) {
        UserTable userTable = new UserTable();
        userTable.setName(mates.getName());
        userTable.setEmail(mates.getEmail());
        userTable.setUId(mates.getUId());
        userTable.setDeviceToken(mates.getDeviceToken());
        userTable.setPhotoUrl(mates.getPhotoUrl());
        return userTable;
    }


    /**
     * Needs a signed-in user with a photo URL, or this throws. The chat key stays unset unless
     * StringUtils.isValidString accepts it.
     */
    public static UserTable getCurrentLoginUser(String key) {
        UserTable userTable = new UserTable();
        userTable.setName(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        userTable.setPhotoUrl(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
        userTable.setUId(FirebaseAuth.getInstance().getCurrentUser().getUid());
        userTable.setEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        if (StringUtils.isValidString(key)) {
            userTable.setChatKey(key);
        }
        return userTable;
    }

    public static boolean checkFileExitsInSentItem(String filename) {
        File file = new File(AppConstants.PATH_IMAGES + "/" + filename);
        boolean exists;
        // isFile is false both for a missing path and for a directory.
        if (file.isFile()) {
            exists = true;
        } else {
            exists = false;
        }
        return exists;
    }

    /**
     * The Uri is built even when no file exists, so call checkFileExitsInSentItem first if that
     * matters.
     */
    public static Uri getFileFromSentItem(String filename) {
        File file = new File(AppConstants.PATH_IMAGES + "/" + filename);
        return Uri.fromFile(file);
    }

    public static void addToContact(ContactModel contactModel, Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contactModel.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactModel.getPhoneNumber());
        context.startActivity(intent);
    }

    public static void addToContact(ContactModel contactModel, Activity context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contactModel.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactModel.getPhoneNumber());
        context.startActivity(intent);
    }


    public static void redirectToAttachmentView(Context context, MessageModel mContent) {
        // Only types "302", "303" and "305" act; any other type does nothing.
        switch (mContent.getMessageType()) {
            case AppConstants.MESSAGE_TYPE_FILE:
                Intent iImageFullScreen = new Intent(context, FullScreenImageActivity.class);
                iImageFullScreen.putExtra("nameUser", mContent.getUserModel().getName());
                iImageFullScreen.putExtra("urlPhotoUser", mContent.getUserModel().getPhotoUrl());
                iImageFullScreen.putExtra("urlPhotoClick", mContent.getFile().getUrlFile());
                iImageFullScreen.putExtra("urlPhotoName", mContent.getFile().getNameFile());
                context.startActivity(iImageFullScreen);
                break;
            case AppConstants.MESSAGE_TYPE_LOCATION:
                // The point is used both as the map centre and as the query pin, at zoom 17.
                String strUri = String.format("geo:%s,%s?z=17&q=%s,%s",
                        mContent.getMapModel().getLatitude(),
                        mContent.getMapModel().getLongitude(),
                        mContent.getMapModel().getLatitude(),
                        mContent.getMapModel().getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                context.startActivity(mapIntent);
                break;
            case AppConstants.MESSAGE_TYPE_CONTACT:
                // A plain Context resolves to the Context overload of addToContact.
                addToContact(mContent.getContactModel(), context);
                break;
        }
    }

    /**
     * All timestamps on the same local day give the same name. The name is keyed by the signed-in
     * email, or by the instance ID token when no user is signed in.
     */
    public static String getTodaysFilename(long messageItemTimestamp) {
        String logName;
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            logName = AppApplication.getInstance().getResources().getString(R.string.txt_log_file_name, FirebaseAuth.getInstance().getCurrentUser().getEmail(), getOPDateFormat().format(new Date(messageItemTimestamp)));
        } else {
            logName = AppApplication.getInstance().getResources().getString(R.string.txt_log_file_name, FirebaseInstanceId.getInstance().getToken(), getOPDateFormat().format(new Date(messageItemTimestamp)));

        }
        return logName;
    }

    private static final String OP_DATE_FORMAT = "dd-MMM-yyyy";

    /**
     * A new instance per call means callers never share one, since SimpleDateFormat is not
     * thread-safe; it uses the default locale and time zone.
     */
    public static SimpleDateFormat getOPDateFormat() {
        return new SimpleDateFormat(OP_DATE_FORMAT);
    }

    public static void  createGroupShortcut(String groupName,String groupTitle,String admin){
        Intent shortcutIntent = new Intent(AppApplication.getInstance().getApplicationContext(), ChatActivity.class);
        shortcutIntent.putExtra("extra_group_chat",groupName);
        shortcutIntent.putExtra("extra_chat_title",groupTitle);
        shortcutIntent.putExtra("extra_group_admin",admin);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, groupTitle);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(AppApplication.getInstance().getApplicationContext(),R.drawable.ic_group));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second copy of an existing shortcut.
        addIntent.putExtra("duplicate", false);
        AppApplication.getInstance().getApplicationContext().sendBroadcast(addIntent);
        // The toast shows whether or not the launcher accepted the broadcast.
        Toast.makeText(AppApplication.getInstance().getApplicationContext(),AppApplication.getInstance().getResources().getString(R.string.shortcut_created),Toast.LENGTH_SHORT).show();
    }

    public static void createUserShortcut(UserTable userTable){
        Intent shortcutIntent = new Intent(AppApplication.getInstance().getApplicationContext(), ChatActivity.class);
        // The user travels as a Gson JSON string, so the receiver must parse it back into a
        // UserTable.
        shortcutIntent.putExtra("extra_private_chat_user",new Gson().toJson(userTable));
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, userTable.getName());
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(AppApplication.getInstance().getApplicationContext(),R.drawable.ic_group));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);
        AppApplication.getInstance().getApplicationContext().sendBroadcast(addIntent);
        Toast.makeText(AppApplication.getInstance().getApplicationContext(),AppApplication.getInstance().getResources().getString(R.string.shortcut_created),Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons share one listener, which must tell them apart by the "which" argument.
     */
    public static void showConfirmDialog(String message, Context context, String positive, String negative, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message).setPositiveButton(positive, onClickListener)
                .setNegativeButton(negative, onClickListener)
                .show();
    }
  public static void sortAndSetLastMessage(Collection<MessageModel> messageModels, SortMessageAndSetDataListener  sortMessageAndSetDataListener){
      // counts messages the current user hasn't read; the last one after sorting by time is reported
      int unreadMessageCount=0;
      String message="";
      // The copy keeps the caller's collection unsorted. With empty input the listener gets a
      // count of 0 and an empty message.
      List<MessageModel> sortedList = new ArrayList<>(messageModels);
      Collections.sort(sortedList, new MessageSortComparatorByTime());
      for (MessageModel messageModel : sortedList) {
          // A message is unread when its read status does not contain the current user's id.
          if(!messageModel.getReadStatus().contains(PreferanceUtils.getCurrentUser(AppApplication.getInstance()).getUId())){
              unreadMessageCount=unreadMessageCount+1;
          }
          message= ChatUtils.getLastMessage(messageModel);
      }
      sortMessageAndSetDataListener.setData(unreadMessageCount,message);
  }


}
