/*
 * Static helpers that show toasts and dialogs for the chat screens and send the user onward from
 * them. The toast helpers catch and log any exception from the platform call. Each custom dialog
 * inflates a layout into a title-less AlertDialog with a transparent window. Its click listeners
 * call back into a listener the caller passes in and then dismiss the dialog, and the dialog is
 * shown last. The information popup ends in the redirect methods, which check connectivity first
 * and then either hand JSON to a HomeActivityTablet host or start an activity with intent extras.
 */
package com.daldato.firebasechat.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.listener.GroupOptionListener;
import com.daldato.firebasechat.listener.ChatsListGroupOptionListener;
import com.daldato.firebasechat.listener.ConversationGroupOptionListener;
import com.daldato.firebasechat.listener.OnEditGroupNameListener;
import com.daldato.firebasechat.listener.OnYesNoClickListener;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.ChatActivity;
import com.daldato.firebasechat.ui.activity.GroupInfoActivity;
import com.daldato.firebasechat.ui.activity.MyProfileActivity;
import com.daldato.firebasechat.ui.activity.tablet.HomeActivityTablet;
import com.daldato.firebasechat.ui.adapter.ChatsListAdapter;
import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;
import com.daldato.firebasechat.ui.adapter.viewholder.ConversationViewHolder;

public class AlertDialogUtils {
    /**
     * Log tag used when a toast call fails; it is taken from the class name.
     */
    private static final String TAG = AlertDialogUtils.class.getSimpleName();

    /**
     * Shows the no_internet_available string as a long toast through showToast, so a failure is
     * logged rather than thrown. pContext must be non-null because its resources are read before
     * the guarded call.
     */
    public static void showNoInternetToast(Context pContext) {
        showToast(pContext, pContext.getResources().getString(R.string.no_internet_available));
    }

    /**
     * Shows a long toast. Any exception from building or showing it is logged with AppLog.e and
     * swallowed, so callers never see the failure.
     */
    public static void showToast(Context pContext, String message) {
        try {
            Toast.makeText(pContext, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same as showToast but with the short duration.
     */
    public static void showToastLengthShort(Context pContext, String message) {
        try {
            Toast.makeText(pContext, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds a non-cancelable yes/no dialog, so back presses and outside touches do not close it
     * and the user must pick a button. Each button calls the listener first and then cancels the
     * dialog. The listener is only used on click, so a null listener fails at that point, not
     * here.
     */
    public static void showDialogMessageWithYesNoOption(Context context, String message, final OnYesNoClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                listener.onYesClickEvent();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onNoClickEvent();
                                dialog.cancel();
                            }
                        });

        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    /**
     * Shows the edit-group-name layout in a bare dialog. Save passes the entered text to
     * listener.onChangeGroupName and closes only when StringUtils.isValidString accepts it;
     * otherwise the field shows an error and the dialog stays open. Cancel closes without calling
     * the listener.
     */
    public static void showChangeGroupNameDialog(Context pContext, final OnEditGroupNameListener listener) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(pContext).create();
        View dialogView = LayoutInflater.from(pContext).inflate(
                R.layout.dialog_edit_group_name, null);
        // Window features must be requested before the dialog's content is installed, which
        // happens when show() runs, so this call stays ahead of dialog.show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout supply the visible shape and
        // colour.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        final EditText edtGroupName = (EditText) dialogView
                .findViewById(R.id.edtChangeGroupName);
        dialogView.setTag(edtGroupName.getText());
        dialogView.findViewById(R.id.txtChangeGroupNameSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = edtGroupName.getText().toString();
                // The listener call and the dismiss happen only on valid input, so a rejected name
                // leaves the dialog and the typed text in place for correction.
                if (StringUtils.isValidString(groupName)) {
                    listener.onChangeGroupName(groupName);
                    dialog.dismiss();
                } else {
                    edtGroupName.setError("Please Enter Group Name");
                }

            }
        });
        dialogView.findViewById(R.id.txtChangeGroupNameCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the edit-group-name layout for any single-text prompt by replacing the field hint and
     * the title text. Validation and callbacks match showChangeGroupNameDialog, including the
     * onChangeGroupName callback and the fixed error text.
     */
    public static void showChangeDialog(Context pContext, final OnEditGroupNameListener listener, String hint, String title) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(pContext).create();
        View dialogView = LayoutInflater.from(pContext).inflate(
                R.layout.dialog_edit_group_name, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        final EditText edtGroupName = (EditText) dialogView
                .findViewById(R.id.edtChangeGroupName);
        edtGroupName.setHint(hint);
        TextView txt_title = (TextView) dialogView
                .findViewById(R.id.txtTitle);
        txt_title.setText(title);
        dialogView.setTag(edtGroupName.getText());
        dialogView.findViewById(R.id.txtChangeGroupNameSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = edtGroupName.getText().toString();
                if (StringUtils.isValidString(groupName)) {
                    listener.onChangeGroupName(groupName);
                    dialog.dismiss();
                } else {
                    edtGroupName.setError("Please Enter Group Name");
                }

            }
        });
        dialogView.findViewById(R.id.txtChangeGroupNameCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the group options menu for a GroupListAdapter row. Create shortcut, Info and Mark as
     * read each forward holder and data to the listener and then dismiss, while Cancel only
     * dismisses.
     */
    public static void openGroupOptionDialog(Context pContext, final GroupListAdapter.GroupHolder holder,
                                             final GroupModelLocal data, final GroupOptionListener listener) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(pContext).create();
        View dialogView = LayoutInflater.from(pContext).inflate(
                R.layout.dialog_group_option, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.txtGroupOptionCreateShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCrateShortcut(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickGroupInfo(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMarkAsRead(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Mark as read is offered only when the group has unread messages. An unread count of 3
        // leaves the row visible, while 0 removes it with GONE so it takes no space. This runs
        // before show(), so the menu never appears with a stale row.
        if (data.getGroupInfo().getUnreadCount() > 0) {
            dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Overload for ChatsListAdapter rows. The wiring is the same, but the unread count is read
     * directly from the ChatsRowModel rather than through its group info.
     */
    public static void openGroupOptionDialog(Context pContext, final ChatsListAdapter.GroupHolder holder,
                                              final ChatsRowModel data, final ChatsListGroupOptionListener listener) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(pContext).create();
        View dialogView = LayoutInflater.from(pContext).inflate(
                R.layout.dialog_group_option, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.txtGroupOptionCreateShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCrateShortcut(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickGroupInfo(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMarkAsRead(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Same visibility rule as the GroupListAdapter overload, using the row model's own unread
        // count.
        if (data.getUnreadCount() > 0) {
            dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * This is the same menu as openGroupOptionDialog, but the callbacks receive a
     * ConversationViewHolder.
     */
    public static void openGroupOptionDialog(Context pContext, final ConversationViewHolder holder,
                                              final ChatsRowModel data, final ConversationGroupOptionListener listener) {
        // The body mirrors the ChatsListAdapter overload line for line, so the three menus stay in
        // step only if they are edited together.
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(pContext).create();
        View dialogView = LayoutInflater.from(pContext).inflate(
                R.layout.dialog_group_option, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.txtGroupOptionCreateShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCrateShortcut(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickGroupInfo(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMarkAsRead(holder, data);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.txtGroupOptionCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // An unread count above zero shows Mark as read; zero or a negative value hides it.
        if (data.getUnreadCount() > 0) {
            dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.txtGroupOptionMarkAsRead).setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Shows a contact or group card with name and photo and two actions, start chat and
     * information. Both actions are routed by the row's chat type and both close the popup
     * afterwards.
     */
    public static void openInformationPopupDialog(Context pContext, ChatsRowModel data) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(pContext).create();
        View dialogView = LayoutInflater.from(pContext).inflate(
                R.layout.dialog_information, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.txtName)).setText(data.getName());
        // Photo URLs outside Firebase Storage get ?sz=300 appended, so a URL u becomes u?sz=300;
        // Storage URLs are used unchanged. The photo URL must be non-null for the contains check.
        String imgUrl = data.getPhotoUrl();
        if(!imgUrl.contains("firebasestorage.googleapis.com"))
            imgUrl = data.getPhotoUrl() + "?sz=300";
        ImageUtils.displayImage(pContext, imgUrl, (ImageView) dialogView.findViewById(R.id.imgProfile));
        // The row and the context travel as keyed view tags, and the click handlers read them back
        // with the same keys. setTag with a key requires an application resource id, which is why
        // view ids serve as the keys.
        dialogView.findViewById(R.id.imgStartChat).setTag(R.id.txtName, data);
        dialogView.findViewById(R.id.imgStartChat).setTag(R.id.imgProfile, pContext);
        dialogView.findViewById(R.id.imgStartChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatsRowModel chatsRowModel = (ChatsRowModel) v.getTag(R.id.txtName);
                Context context = (Context) v.getTag(R.id.imgProfile);
                // Chat type P starts a private chat and G a group chat. Any other value does
                // nothing but still dismisses the popup.
                switch (chatsRowModel.getChatType()) {
                    case "P":
                        AlertDialogUtils.redirectToPrivateChat(context, chatsRowModel);
                        break;
                    case "G":
                        AlertDialogUtils.redirectToGroupChat(context, chatsRowModel);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.imgInformation).setTag(R.id.txtName, data);
        dialogView.findViewById(R.id.imgInformation).setTag(R.id.imgProfile, pContext);
        dialogView.findViewById(R.id.imgInformation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatsRowModel chatsRowModel = (ChatsRowModel) v.getTag(R.id.txtName);
                Context context = (Context) v.getTag(R.id.imgProfile);
                // For a private row, the information action opens MyProfileActivity with the other
                // user's uid and the chat key as extras. Group rows go to the group info screen.
                switch (chatsRowModel.getChatType()) {
                    case "P":
                        Intent intent = new Intent(context, MyProfileActivity.class);
                        intent.putExtra("extra.param.uid", chatsRowModel.getChatWithUid());
                        intent.putExtra("extra.param.chatkey", chatsRowModel.getChatId());
                        context.startActivity(intent);
                        break;
                    case "G":
                        AlertDialogUtils.redirectToGroupInformation(context, chatsRowModel);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a group chat when connected; otherwise it shows the no_internet toast and goes
     * nowhere.
     */
    private static void redirectToGroupChat(Context pContext, ChatsRowModel data) {
        boolean result = ConnectivityUtils.checkInternetConnection(pContext);
        if (result) {

            // On the tablet home screen the chat opens inside the existing activity: the row's
            // admin id, photo, name and group info are copied into a GroupModelLocal and passed as
            // JSON to changeChatDetail. Anywhere else, a ChatActivity is started with the group
            // id, title and admin id as extras.
            if(pContext instanceof HomeActivityTablet){
                GroupModelLocal model = new GroupModelLocal();
                model.setAdminId(data.getAdminId());
                model.setGroupPhoto(data.getPhotoUrl());
                model.setGroupName(data.getName());
                model.setGroupInfo(data.getGroupInfo());
                ((HomeActivityTablet)pContext).changeChatDetail(new Gson().toJson(model), Enum.CHAT_TYPE.GROUP_CHAT);
            }else {
                Intent intent = new Intent(pContext, ChatActivity.class);
                intent.putExtra("extra_group_chat", data.getGroupInfo().getGroupId());
                intent.putExtra("extra_chat_title", data.getName());
                intent.putExtra("extra_group_admin", data.getAdminId());

                pContext.startActivity(intent);
            }

        } else {
            showToast(pContext, pContext.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Starts GroupInfoActivity in its group info mode when connected. Unlike the chat redirects,
     * the offline path uses the no_internet_available string through showNoInternetToast.
     */
    private static void redirectToGroupInformation(Context pContext, ChatsRowModel data) {
        boolean result = ConnectivityUtils.checkInternetConnection(pContext);
        if (result) {
            Intent intent = new Intent(pContext, GroupInfoActivity.class);
            intent.putExtra("extra_type_info_activity", "group_info_activity");
            intent.putExtra("extra_chat_title", data.getName());
            intent.putExtra("extra_group_chat", data.getGroupInfo().getGroupId());
            intent.putExtra("extra_group_admin", data.getAdminId());
            pContext.startActivity(intent);
        } else {
            showNoInternetToast(pContext);
        }
    }

    /**
     * Public entry to a private chat, also used by the information popup. It requires
     * connectivity, and data.getChatWith() must return a user because that user is written to
     * without a null check.
     */
    public static void redirectToPrivateChat(Context pContext, ChatsRowModel data) {
        boolean result = ConnectivityUtils.checkInternetConnection(pContext);

        if (result) {
            UserTable userChatWith = data.getChatWith();

            // The chat key is set on the user object before serialization, so the JSON passed on
            // carries both the user and the conversation key. That JSON goes either to the tablet
            // host or into the extra_private_chat_user extra.
            userChatWith.setChatKey(data.getChatId());
            if(pContext instanceof HomeActivityTablet){
                ((HomeActivityTablet)pContext).changeChatDetail(new Gson().toJson(userChatWith), Enum.CHAT_TYPE.PRIVATE_CHAT);
            }else {
                Intent intent = new Intent(pContext, ChatActivity.class);
                intent.putExtra("extra_private_chat_user", new Gson().toJson(userChatWith));

                pContext.startActivity(intent);
            }

        } else {
            showToast(pContext, pContext.getResources().getString(R.string.no_internet));
        }
    }

}
