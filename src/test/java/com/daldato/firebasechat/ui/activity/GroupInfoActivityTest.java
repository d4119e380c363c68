/*
 * Runs GroupInfoActivity under Robolectric against group g1, whose record, members and per-user
 * groupInfo links each test writes with writeGroup. Each test opens the screen with open(), acts
 * through its views and dialogs, and drains pending work with TestSupport.idle(). It then checks
 * both the database, read back through TestSupport.read, and what the screen shows. The last
 * TestSupport.signIn call decides whom the screen opens for, so tests that need a member who is
 * not the admin sign Bob in again before writing the group.
 */
package com.daldato.firebasechat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.FileModel;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's group info screen on group "g1" of ann (admin), bob and carl.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    /**
     * Serves as the group's node key, as the groupId inside the GroupModel, and as the key of each
     * user's groupInfo link, so all three always agree.
     */
    private static final String GROUP = "g1";
    private UserTable mBob;
    private UserTable mCarl;
    private UserTable mAnn;

    @Before
    public void setUp() {
        // Clears what the previous test left before anyone signs in.
        TestSupport.reset();
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mCarl = TestSupport.signIn("carl@example.com", "Carl");
        // Ann signs in last, so by default the screen opens for her, and she is the admin that
        // writeGroup and open() name.
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
    }

    private static DatabaseReference group() {
        return FireBaseReference.getGroupTableReference().child(GROUP);
    }

    /** Writes the group as the create job leaves it (after the sign-ins, which rewrite users). */
    private void writeGroup() {
        // setValue replaces the whole g1 node, so the group record has to be written before the
        // members; written after them, it would drop them again.
        group().setValue(new GroupModel("https://photos.example/team.png", "Team", null, GROUP));
        // The flag is set on the object before its member record is written, so only Ann's copy
        // under members carries "1".
        mAnn.setIsAdmin("1");
        for (UserTable member : new UserTable[]{mAnn, mBob, mCarl}) {
            group().child("members").child(member.getUId()).setValue(member);
            // Writes the user-side link to the group; the removal test checks that this link goes
            // when a member is removed.
            FireBaseReference.getUserTableReference().child(member.getUId()).child("groupInfo").child(GROUP)
                    .child("groupId").setValue(GROUP);
        }
        // Lets the writes land before the screen opens, so its first reads already see the full
        // group.
        TestSupport.idle();
    }

    private ActivityController<GroupInfoActivity> open() {
        // The extras name the screen mode, the title, the group key and the admin's uid; the
        // delete buttons and the admin tag depend on the last of these.
        Intent intent = new Intent()
                .putExtra("extra_type_info_activity", "group_info_activity")
                .putExtra("extra_chat_title", "Team")
                .putExtra("extra_group_chat", GROUP)
                .putExtra("extra_group_admin", mAnn.getUId());
        // setup() takes the activity through create, start and resume; the idle that follows lets
        // the database listeners deliver the members.
        ActivityController<GroupInfoActivity> controller = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    private static View memberRow(Activity activity, String name) {
        // The member list is a plain LinearLayout with one child row per member, so its rows exist
        // without a measure and layout pass.
        LinearLayout members = (LinearLayout) activity.findViewById(R.id.llMembers);
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textViewName)).getText().toString())) {
                return row;
            }
        }
        // Returns null when no row carries that name, which is how the removal test proves that a
        // row went away.
        return null;
    }

    /**
     * Confirms the latest shown dialog, which must be a support AlertDialog, and then idles so the
     * writes it triggers have landed before the asserts.
     */
    private static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void renaming_changesTheGroupNameAndTheTitle() {
        writeGroup();
        GroupInfoActivity activity = open().get();

        // Opens the rename dialog; the new name is typed into its field and saved from the same
        // dialog.
        activity.findViewById(R.id.txtEditGroupName).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtChangeGroupName)).setText("Crew");
        dialog.findViewById(R.id.txtChangeGroupNameSave).performClick();
        TestSupport.idle();

        assertEquals("Crew", TestSupport.read(group().child("name"), String.class));
        // The title check shows that the rename also updates the open screen, not only the stored
        // name.
        assertEquals("Crew", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void addingAMember_writesTheMemberAndTheNotice() {
        // Signing Dan in makes him the current user, so Ann signs in again to open the screen as
        // the admin; mAnn takes the record that signIn rewrote, before writeGroup flags it.
        UserTable dan = TestSupport.signIn("dan@example.com", "Dan");
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
        writeGroup();
        GroupInfoActivity activity = open().get();

        activity.findViewById(R.id.txtAddMember).performClick();
        TestSupport.idle();
        // Pops the intent that the add-member button started; handing it to buildActivity passes
        // on its extras, so the add screen knows the group.
        Intent addMember = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), addMember.getComponent().getClassName());
        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, addMember).setup().get();
        RecyclerView candidates = (RecyclerView) add.findViewById(R.id.rvAllMembers);
        // A RecyclerView makes no rows until it is measured and laid out, so the candidates get a
        // fixed 480 by 1200 size first.
        candidates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 480, 1200);
        // Four users exist and three are already members, so Dan is the only candidate.
        assertEquals(1, candidates.getAdapter().getItemCount());
        // A one-element array lets the anonymous observer record the call.
        final boolean[] pickedStripTold = new boolean[1];
        ((RecyclerView) add.findViewById(R.id.rvSelectedMember)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires for whole-list notifications only, not for item-insert ones, so
                // this assertion needs the picked list to be refreshed in that way.
                pickedStripTold[0] = true;
            }
        });
        candidates.getChildAt(0).performClick();
        assertTrue(pickedStripTold[0]);
        add.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idle();

        // The name reads back in lower case even though Dan signed in as "Dan".
        assertEquals("dan", TestSupport.read(group().child("members").child(dan.getUId()), UserTable.class).getName());
        GroupModel stored = TestSupport.read(group(), GroupModel.class);
        // writeGroup writes no chat, so the first chat entry has to be the notice that the add
        // wrote.
        assertEquals("dan added to group!", stored.getChat().values().iterator().next().getMessage());
        // The group info screen stays alive under the add screen, and its member list picks up Dan
        // from the database without being reopened.
        assertNotNull(memberRow(activity, "dan"));
    }

    @Test
    public void theAdminRemovesAMember_andSeesTheAdminTag() {
        writeGroup();
        GroupInfoActivity activity = open().get();

        // Ann's row shows the admin tag and hides the delete icon, so the admin cannot remove
        // herself.
        assertEquals(View.VISIBLE, memberRow(activity, "ann").findViewById(R.id.txtAdminTag).getVisibility());
        assertEquals(View.GONE, memberRow(activity, "ann").findViewById(R.id.imgDelete).getVisibility());
        View delete = memberRow(activity, "carl").findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Removal goes through a confirmation dialog; nothing changes until its positive button is
        // clicked.
        clickYes();

        assertNull(TestSupport.read(group().child("members").child(mCarl.getUId()), UserTable.class));
        // g1 was Carl's only group, so removing his link leaves no groupInfo node at all and the
        // Map read gives null.
        assertNull(TestSupport.read(FireBaseReference.getUserTableReference().child(mCarl.getUId()).child("groupInfo"), Map.class));
        assertNull(memberRow(activity, "carl"));
    }

    @Test
    public void aMemberWhoIsNotAdmin_hasNoRemoveButton() {
        // Makes Bob, who is a member but not the admin, the user the screen opens for.
        TestSupport.signIn("bob@example.com", "Bob");
        writeGroup();
        GroupInfoActivity activity = open().get();

        // No row, not even the admin's, offers removal to a member who is not the admin.
        for (String name : new String[]{"ann", "bob", "carl"}) {
            assertEquals(View.GONE, memberRow(activity, name).findViewById(R.id.imgDelete).getVisibility());
        }
    }

    @Test
    public void leaving_removesTheMemberAndOpensHome() {
        // Bob is the member who leaves in this test.
        TestSupport.signIn("bob@example.com", "Bob");
        writeGroup();
        GroupInfoActivity activity = open().get();

        activity.findViewById(R.id.txtExitGroup).performClick();
        clickYes();

        assertNull(TestSupport.read(group().child("members").child(mBob.getUId()), UserTable.class));
        // Only the leaver is removed; the admin's member record is still there.
        assertNotNull(TestSupport.read(group().child("members").child(mAnn.getUId()), UserTable.class));
        assertEquals(HomeActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving both starts the new home screen and finishes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mute_isKeptAndShownOnReopening_andUnmuteClearsIt() {
        writeGroup();
        ActivityController<GroupInfoActivity> first = open();
        ((Switch) first.get().findViewById(R.id.checkMute)).setChecked(true);
        first.pause().stop().destroy();

        GroupInfoActivity again = open().get();
        Switch mute = (Switch) again.findViewById(R.id.checkMute);
        assertTrue(mute.isChecked());
        mute.setChecked(false);
        // Unchecking clears the stored mute flag at once, without waiting for the screen to close.
        assertFalse(PreferanceUtils.isObjectMuted(RuntimeEnvironment.getApplication(), GROUP));
    }

    @Test
    public void theGroupsImages_openInMediaAndEachInFullScreen() {
        writeGroup();
        // Only this message carries a file; the text message pushed after it must not appear among
        // the media.
        MessageModel image = new MessageModel(mBob, "", "2", "1", null);
        image.setFile(new FileModel("img", "https://photos.example/beach.png", "beach.png", "1"));
        group().child("chat").push().setValue(image);
        group().child("chat").push().setValue(new MessageModel(mBob, "hi", "1", "2", null));
        TestSupport.idle();
        GroupInfoActivity activity = open().get();

        // One media item: of the two chat messages, only the one with a file counts.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvMedia)).getAdapter().getItemCount());
        activity.findViewById(R.id.txtMedia).performClick();
        Intent media = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), media.getComponent().getClassName());

        MediaActivity mediaActivity = Robolectric.buildActivity(MediaActivity.class, media).setup().get();
        RecyclerView grid = (RecyclerView) mediaActivity.findViewById(R.id.rvMedia);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1200);
        // The grid shows only the image message once it is laid out.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.imgMedia).performClick();
        Intent full = shadowOf(mediaActivity).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen viewer gets the file's own URL, not the group photo's.
        assertEquals("https://photos.example/beach.png", full.getStringExtra("urlPhotoClick"));
    }

    @Test
    public void aNewIcon_goesThroughThePickerAndStorageToPhotoUrl() throws IOException {
        writeGroup();
        // With the storage permission already granted, the click on the group image goes straight
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupInfoActivity activity = open().get();
        // A three-byte file makes it possible to check at the end that the same bytes were stored.
        File picked = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }

        activity.findViewById(R.id.imgGroup).performClick();
        // Pops the picker intent together with its request code; receiveResult hands the picked
        // file's Uri back to the activity under that request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle();

        String photoUrl = TestSupport.read(group().child("photoUrl"), String.class);
        // The message argument shows the stored URL when the check fails.
        assertTrue(photoUrl, photoUrl.startsWith("file:"));
        // 3 is the length written above, so the stored file holds exactly the picked bytes.
        assertEquals(3, new File(Uri.parse(photoUrl).getPath()).length());
    }
}
