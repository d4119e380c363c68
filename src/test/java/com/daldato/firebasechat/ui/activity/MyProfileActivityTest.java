/*
 * Tests the profile screen for the signed-in user and for another user viewed from it, against
 * data written through FireBaseReference. setUp signs in mBob and then mAnn, so mAnn is the
 * current user every test starts as. open builds MyProfileActivity from an Intent and idles so the
 * profile has loaded. An empty Intent means the user's own profile; "extra.param.uid" and
 * "extra.param.chatkey" select someone else's. answerEditDialog fills and saves the most recent
 * dialog, which the name and status edits both open with the same view ids.
 */
package com.daldato.firebasechat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen: ann's own, and bob's as ann sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    private UserTable mBob;
    private UserTable mAnn;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Sign-in order matters: the last signIn wins, which is why the own-profile title below is
        // "ann" and not "bob".
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
    }

    private static MyProfileActivity open(Intent intent) {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        // Profile fields come from database reads; without this idle the assertions would see the
        // layout's defaults.
        TestSupport.idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void answerEditDialog(String value) {
        // getLatestDialog returns the most recently shown dialog, so this must follow directly
        // after the click that opens the edit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtChangeGroupName)).setText(value);
        dialog.findViewById(R.id.txtChangeGroupNameSave).performClick();
        TestSupport.idle();
    }

    @Test
    public void ownProfile_showsTheStoredNameEmailAndStatus() {
        // Written before the screen opens, so the status text comes from the initial load rather
        // than a later update.
        FireBaseReference.getUserTableReference().child(mAnn.getUId()).child("statusMessage").setValue("Busy");
        MyProfileActivity activity = open(new Intent());

        // The title is "ann" even though the account name was "Ann", matching the lower-cased name
        // stored at sign-in.
        assertEquals("ann", activity.getSupportActionBar().getTitle().toString());
        assertEquals("ann@example.com", text(activity, R.id.txtEmail));
        assertEquals("Busy", text(activity, R.id.txtStatus));
        // The start-chat action is hidden on the user's own profile.
        assertEquals(View.GONE, activity.findViewById(R.id.txtStartChat).getVisibility());
    }

    @Test
    public void editingTheName_reachesTheUserTheAuthUserAndTheCopiesInChatsAndGroups() {
        // Both users are copied into chat k1's membersList, and mAnn alone into group g1's
        // members. The rename must change only mAnn's copies; mBob's entry must still read "bob"
        // afterwards.
        FireBaseReference.getOneToOneMessageRef().child("k1").child("membersList").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getOneToOneMessageRef().child("k1").child("membersList").child(mBob.getUId()).setValue(mBob);
        FireBaseReference.getGroupTableReference().child("g1").setValue(new GroupModel("https://photos.example/team.png", "Team", null, "g1"));
        FireBaseReference.getGroupTableReference().child("g1").child("members").child(mAnn.getUId()).setValue(mAnn);
        MyProfileActivity activity = open(new Intent());

        activity.findViewById(R.id.txtEditName).performClick();
        answerEditDialog("Annie");

        // The new name must reach the FirebaseAuth profile, the user table, each embedded copy and
        // the action-bar title.
        assertEquals("Annie", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("Annie", TestSupport.read(FireBaseReference.getUserTableReference().child(mAnn.getUId()).child("name"), String.class));
        assertEquals("Annie", TestSupport.read(FireBaseReference.getOneToOneMessageRef().child("k1").child("membersList")
                .child(mAnn.getUId()).child("name"), String.class));
        assertEquals("bob", TestSupport.read(FireBaseReference.getOneToOneMessageRef().child("k1").child("membersList")
                .child(mBob.getUId()).child("name"), String.class));
        assertEquals("Annie", TestSupport.read(FireBaseReference.getGroupTableReference().child("g1").child("members")
                .child(mAnn.getUId()).child("name"), String.class));
        assertEquals("Annie", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void editingTheStatus_reachesStatusMessage() {
        MyProfileActivity activity = open(new Intent());

        activity.findViewById(R.id.txtEditStatus).performClick();
        answerEditDialog("Away");

        assertEquals("Away", TestSupport.read(FireBaseReference.getUserTableReference().child(mAnn.getUId())
                .child("statusMessage"), String.class));
        assertEquals("Away", text(activity, R.id.txtStatus));
    }

    @Test
    public void aNewPhoto_goesThroughThePickerAndStorageToPhotoUrl() throws IOException {
        // The write-storage permission is granted before the screen opens, so the photo flow below
        // runs with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity activity = open(new Intent());
        // A three-byte file lets the test check afterwards that the file behind photoUrl holds the
        // same 3 bytes.
        File picked = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }

        activity.findViewById(R.id.imgGroup).performClick();
        // The picker is started for a result; receiveResult matches the answer to that recorded
        // Intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle();

        String photoUrl = TestSupport.read(FireBaseReference.getUserTableReference().child(mAnn.getUId()).child("photoUrl"), String.class);
        // The stored photoUrl is a file: URI. It must equal the FirebaseAuth photo URL, and the
        // file it names must be 3 bytes long.
        assertTrue(photoUrl, photoUrl.startsWith("file:"));
        assertEquals(photoUrl, FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
        assertEquals(3, new File(Uri.parse(photoUrl).getPath()).length());
    }

    @Test
    public void anotherUsersProfile_isReadOnly_andStartChatOpensTheExistingChat() {
        // A private-chat entry keyed "k1" with mBob exists, so "start chat" is expected to reuse
        // that chat.
        FireBaseReference.getUserTableReference().child(mAnn.getUId()).child("privateInfo").child("k1")
                .setValue(new UserPrivateInfo("k1", mBob, 0));
        Intent intent = new Intent().putExtra("extra.param.uid", mBob.getUId()).putExtra("extra.param.chatkey", "k1");
        MyProfileActivity activity = open(intent);

        assertEquals("bob", activity.getSupportActionBar().getTitle().toString());
        // mBob has no statusMessage, so the status falls back to the hey_there_message string.
        // Email and edit controls are hidden on another user's profile.
        assertEquals(activity.getString(R.string.hey_there_message), text(activity, R.id.txtStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtEditName).getVisibility());

        activity.findViewById(R.id.txtStartChat).performClick();
        TestSupport.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chat partner travels as Gson JSON in "extra_private_chat_user". Its chatKey "k1"
        // shows the existing chat was chosen.
        UserTable chatWith = new Gson().fromJson(started.getStringExtra("extra_private_chat_user"), UserTable.class);
        assertEquals(mBob.getUId(), chatWith.getUId());
        assertEquals("k1", chatWith.getChatKey());
    }
}
