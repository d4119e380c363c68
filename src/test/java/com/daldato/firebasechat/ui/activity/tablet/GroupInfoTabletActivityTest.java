/*
 * Tests the tablet group-info screen for group 2000, whose members mAnn (admin) and mBob are
 * written before anything opens. A DataService instance is created and registered, as the class
 * note says, before the screen is built. open builds the screen from a GroupModelLocal sent as
 * Gson JSON in the "data" extra and keeps its controller. That lets a test destroy one screen and
 * open another for a different group; tearDown then destroys whichever controller is current.
 * members lays out the member list at 600×1200 so rows exist as children.
 */
package com.daldato.firebasechat.ui.activity.tablet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserGroupInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tablet group info for a group that Ann administers with Bob as a member; DataService sends the
 * members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class GroupInfoTabletActivityTest {

    private UserTable mBob;
    private UserTable mAnn;
    private DataService mService;
    private ActivityController<GroupInfoTabletActivity> mController;
    private GroupInfoTabletActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.reset();
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
        // The admin flag is set before mAnn's member entry is written, so the stored member
        // carries "1". That is what shows the delete icon on other rows.
        mAnn.setIsAdmin("1");
        FireBaseReference.getGroupTableReference().child("2000").setValue(new GroupModel("https://photos.example/team.png", "Team", null, "1500000000000"));
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(mBob.getUId()).setValue(mBob);
        // The group writes settle before DataService and the screen are created.
        TestSupport.idle();
        mService = Robolectric.buildService(DataService.class).create().get();
        open("2000", "Team");
    }

    private void open(String groupId, String name) {
        UserGroupInfo info = new UserGroupInfo();
        info.setGroupId(groupId);
        Intent intent = new Intent().putExtra("data", new Gson().toJson(new GroupModelLocal(info, name, "https://photos.example/team.png", mAnn.getUId())));
        // The controller is kept so tests and tearDown can destroy the screen; mActivity is taken
        // after the idle so the members have arrived.
        mController = Robolectric.buildActivity(GroupInfoTabletActivity.class, intent).setup();
        TestSupport.idle();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        mController.destroy();
        // The default EventBus is process-wide, so the service must leave it or it would receive
        // later tests' posts.
        EventBus.getDefault().unregister(mService);
    }

    private RecyclerView members() {
        RecyclerView list = (RecyclerView) mActivity.findViewById(R.id.rvGroupMembers);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    @Test
    public void listsTheMembers_andARenameReachesTheGroupName() {
        // Both stored members are listed.
        assertEquals(2, members().getAdapter().getItemCount());

        // Tapping the group name opens the same change-name dialog layout the profile screen uses;
        // saving writes the new name to the group node and the header.
        mActivity.findViewById(R.id.txtGroupName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtChangeGroupName)).setText("Crew");
        dialog.findViewById(R.id.txtChangeGroupNameSave).performClick();
        TestSupport.idle();

        assertEquals("Crew", TestSupport.read(FireBaseReference.getGroupTableReference().child("2000").child("name"), String.class));
        assertEquals("Crew", ((TextView) mActivity.findViewById(R.id.txtGroupName)).getText().toString());
    }

    @Test
    public void theNextGroupsInfo_getsNoMembersOfTheGroupOpenedBefore() {
        // The first screen is destroyed before group 3000 opens with mAnn as its only member.
        mController.destroy();
        FireBaseReference.getGroupTableReference().child("3000").child("members").child(mAnn.getUId()).setValue(mAnn);
        open("3000", "Crew");

        // A change to the earlier group's members must not reach the new screen; it still lists
        // exactly 1 member.
        FireBaseReference.getGroupTableReference().child("2000").child("members").child(mBob.getUId()).child("name").setValue("bobby");
        TestSupport.idle();

        assertEquals(1, members().getAdapter().getItemCount());
    }

    @Test
    public void theAdminRemovesAMember() {
        RecyclerView list = members();
        // bob's row is found by its displayed name; its delete icon is visible because the
        // signed-in mAnn is the admin.
        View bobRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("bob".equals(((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString())) {
                bobRow = list.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.imgDelete).getVisibility());

        bobRow.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // mBob's entry is gone from the group's members, and the list shrinks to 1 row.
        assertNull(TestSupport.read(FireBaseReference.getGroupTableReference().child("2000").child("members").child(mBob.getUId()), UserTable.class));
        assertEquals(1, members().getAdapter().getItemCount());
    }

    @Test
    public void aPickedPicture_becomesTheGroupIcon_andAnotherGroupsIconOfTheSameNameLeavesIt() throws Exception {
        // A three-byte file serves as the picked picture, so its length can be checked later.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mActivity.findViewById(R.id.imgGroupIcon).performClick();
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();

        String photoUrl = TestSupport.read(FireBaseReference.getGroupTableReference().child("2000").child("photoUrl"), String.class);
        // The icon now points to a local file: URI instead of the original https address, and the
        // upload spinner is hidden again.
        assertTrue(photoUrl, photoUrl.startsWith("file:"));
        assertFalse(photoUrl.contains("photos.example"));
        assertEquals(View.GONE, mActivity.findViewById(R.id.pbLoaderGroupIcon).getVisibility());

        // The picker hands another group's icon over in a file of the same name.
        mController.destroy();
        // Group 2001 opens; no member data was written for it.
        open("2001", "Crew");
        // The cache directory is searched for a file whose name starts with "IMG_"; the test
        // expects the first pick to have left one.
        File picked = picture.getParentFile().listFiles((dir, name) -> name.startsWith("IMG_"))[0];
        out = new FileOutputStream(picked);
        out.write(new byte[]{4, 5});
        out.close();
        // The overwritten two-byte file is handed straight to getBitmapImageFromPhone, skipping
        // the picker.
        mActivity.getBitmapImageFromPhone(picked);
        TestSupport.idle();
        // The file behind group 2000's photoUrl must still be 3 bytes long, so the second group's
        // icon did not replace it.
        assertEquals(3, new File(Uri.parse(photoUrl).getPath()).length());
    }
}
