/*
 * Tests the tablet group screen in sw600dp-land, both creating a group and adding members to an
 * existing one. setUp signs in three users with mAnn last, so she is the creator. It then creates
 * DataService and posts a Req with request code 1 on the default EventBus; after the idle, the
 * contacts the screen offers are available. tearDown unregisters the service because the default
 * EventBus outlives the test and would otherwise deliver later posts to it. row lays the member
 * list out at 600×1200 and returns the row showing a given name, failing the test if none does.
 */
package com.daldato.firebasechat.ui.activity.tablet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.events.Req;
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
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tablet group screen in both modes, with the contacts that DataService saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class CreateGroupActivityTabletTest {

    private UserTable mBob;
    private UserTable mCarl;
    private UserTable mAnn;
    private DataService mService;

    @Before
    public void setUp() {
        TestSupport.reset();
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mCarl = TestSupport.signIn("carl@example.com", "Carl");
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
        // The contacts request, as the tablet home sends it, saves the contacts the screen offers.
        mService = Robolectric.buildService(DataService.class).create().get();
        Req contacts = new Req();
        contacts.setReqCode(1);
        EventBus.getDefault().post(contacts);
        // Idle so whatever the service does with the request has finished before the activity
        // under test is built.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        // Only the service is unregistered; the activities are not destroyed here.
        EventBus.getDefault().unregister(mService);
    }

    private static View row(CreateGroupActivityTablet activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvAllMembers);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        // Only laid-out children are searched, so a contact below the 1200px viewport would not be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtUserName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void creatingAGroup_writesItWithTheChosenMembersAndOpensItsChat() {
        CreateGroupActivityTablet activity = Robolectric.buildActivity(CreateGroupActivityTablet.class, new Intent()).setup().get();

        // Only bob is chosen, yet the group must end up with 2 members. mAnn is added as the
        // creator with isAdmin "1".
        row(activity, "bob").performClick();
        ((EditText) activity.findViewById(R.id.edtGroupName)).setText("Team");
        activity.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idle();

        Map<?, ?> groups = TestSupport.read(FireBaseReference.getGroupTableReference(), Map.class);
        assertEquals(1, groups.size());
        // The group's id is generated, so it is taken from the only key in the group table.
        String groupId = (String) groups.keySet().iterator().next();
        GroupModel group = TestSupport.read(FireBaseReference.getGroupTableReference().child(groupId), GroupModel.class);
        assertEquals("Team", group.getName());
        assertEquals(2, group.getMembers().size());
        assertEquals("1", group.getMembers().get(mAnn.getUId()).getIsAdmin());
        assertNotNull(group.getMembers().get(mBob.getUId()));
        // The created group's id is passed to the next screen in "extra_group_chat", and this
        // screen finishes.
        assertEquals(groupId, shadowOf(activity).getNextStartedActivity().getStringExtra("extra_group_chat"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addMode_offersOnlyContactsThatAreNotMembers_andAddsTheChosenOne() throws InterruptedException {
        UserGroupInfo info = new UserGroupInfo();
        info.setGroupId("2000");
        GroupModelLocal group = new GroupModelLocal(info, "Team", null, mAnn.getUId());
        group.setMemberList(Arrays.asList(mAnn, mBob));
        // The "data" extra carries the existing group as Gson JSON, which switches the screen into
        // add mode.
        Intent intent = new Intent().putExtra("data", new Gson().toJson(group));
        CreateGroupActivityTablet activity = Robolectric.buildActivity(CreateGroupActivityTablet.class, intent).setup().get();

        // mAnn and mBob are already members, so of the three contacts only carl is offered: 1 row.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvAllMembers)).getAdapter().getItemCount());
        row(activity, "carl").performClick();
        activity.findViewById(R.id.btnSubmit).performClick();
        // The add does not complete within a single idle, so the loop sleeps and idles repeatedly,
        // waiting at most 500 × 10 ms = 5 s for the screen to finish.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }

        assertTrue(activity.isFinishing());
        // carl's user entry must now appear under group 2000's members.
        UserTable added = TestSupport.read(FireBaseReference.getGroupTableReference().child("2000").child("members").child(mCarl.getUId()), UserTable.class);
        assertEquals("carl", added.getName());
    }
}
