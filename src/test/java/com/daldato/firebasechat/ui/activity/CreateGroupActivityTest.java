/*
 * Exercises group creation. setUp signs in three users, which leaves Ann as the creator, and
 * stores Bob and Carl as her saved contacts; these become the member rows on screen. The choose
 * helper lays out the member list and clicks a row by its shown name. The tests then submit and
 * check either the opened chat and the written group nodes, or that a missing name leaves
 * everything untouched.
 */
package com.daldato.firebasechat.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.PreferanceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's create-group screen over the contacts the contacts tab saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    private UserTable mBob;
    private UserTable mCarl;
    private UserTable mAnn;

    @Before
    public void setUp() {
        TestSupport.reset();
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mCarl = TestSupport.signIn("carl@example.com", "Carl");
        // Ann signs in last, so she is the creator and becomes the group admin.
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
        // The contacts tab saves the other users so.
        PreferanceUtils.setContactList(RuntimeEnvironment.getApplication(), Arrays.asList(mBob, mCarl));
    }

    private static void choose(CreateGroupActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvAllMembers);
        // Without a measure and layout the RecyclerView has no child rows to search; rows are
        // matched by their shown name text, and a name with no row fails the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtUserName)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void creatingAGroupWithTwoMembers_writesGroupAdminAndEachGroupInfo_andOpensItsChat() {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, new Intent()).setup().get();

        choose(activity, "bob");
        choose(activity, "carl");
        ((EditText) activity.findViewById(R.id.edtGroupName)).setText("Team");
        activity.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        String groupId = started.getStringExtra("extra_group_chat");
        assertEquals("Team", started.getStringExtra("extra_chat_title"));
        // The creator's uid is passed as admin to the chat the screen opens, and the create screen
        // finishes.
        assertEquals(mAnn.getUId(), started.getStringExtra("extra_group_admin"));
        assertTrue(activity.isFinishing());

        GroupModel group = TestSupport.read(FireBaseReference.getGroupTableReference().child(groupId), GroupModel.class);
        assertEquals("Team", group.getName());
        // Three members: the creator plus the two chosen, with Ann stored as isAdmin "1" and a
        // chosen member as "0".
        assertEquals(3, group.getMembers().size());
        assertEquals("1", group.getMembers().get(mAnn.getUId()).getIsAdmin());
        assertEquals("0", group.getMembers().get(mCarl.getUId()).getIsAdmin());
        // The group chat starts with a message built from the creator's lower-case name.
        assertEquals("ann create group!", group.getChat().values().iterator().next().getMessage());
        // Every member, the creator included, gets a groupInfo entry under their user node, keyed
        // by the group id.
        for (UserTable user : Arrays.asList(mAnn, mBob, mCarl)) {
            assertEquals(groupId, TestSupport.read(FireBaseReference.getUserTableReference().child(user.getUId())
                    .child("groupInfo").child(groupId).child("groupId"), String.class));
        }
    }

    @Test
    public void withoutAName_itStaysWithAToastAndWritesNothing() {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, new Intent()).setup().get();

        choose(activity, "bob");
        // Submitting with a member chosen but no name must stop at the toast.
        activity.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idle();

        assertEquals("please type group name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The group table stays empty, so no group node was written.
        assertNull(TestSupport.read(FireBaseReference.getGroupTableReference(), Map.class));
    }
}
