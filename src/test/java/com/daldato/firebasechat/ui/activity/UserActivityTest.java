/*
 * Tests the user list screen against the user table. Three users are signed in with ann last, so
 * she is the current user and does not appear in the list. The test then edits one entry and adds
 * another directly in the database, and checks that the open screen follows both and stays ordered
 * by name. The list helper measures and lays out the RecyclerView at 480×1200 so its rows exist as
 * children.
 */
package com.daldato.firebasechat.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user list started from the chat tab: the other users by name, kept in step with the
 * database stand-in, each opening a private chat.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static RecyclerView list(UserActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvUsers);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txtUserName)).getText().toString();
    }

    @Test
    public void listsOtherUsersByName_followsAddsAndChanges_andTapOpensThePrivateChat() {
        UserTable carl = TestSupport.signIn("carl@example.com", "Carl");
        // carl is stored before bob, yet bob is listed first; the order comes from the names, not
        // from insertion.
        UserTable bob = TestSupport.signIn("bob@example.com", "Bob");
        TestSupport.signIn("ann@example.com", "Ann");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, new Intent()).setup().get();
        TestSupport.idle();

        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("bob", name(list, 0));
        assertEquals("carl", name(list, 1));

        // A rename and a brand-new entry are written straight to the user table without signing
        // dan in; after the idle the open list must show 3 rows.
        FireBaseReference.getUserTableReference().child(carl.getUId()).child("name").setValue("carlos");
        FireBaseReference.getUserTableReference().child("dan-uid")
                .setValue(new UserTable("dan", "https://photos.example/dan.png", "dan-uid", "dan@example.com"));
        TestSupport.idle();
        list = list(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        // "carlos" still sorts between "bob" and "dan", so positions 1 and 2 check both the update
        // and the ordering.
        assertEquals("carlos", name(list, 1));
        assertEquals("dan", name(list, 2));

        // The click goes to the row's rlMain view, where the row's click handling sits, rather
        // than to the row root.
        list.getChildAt(0).findViewById(R.id.rlMain).performClick();
        TestSupport.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chosen user travels as Gson JSON in "extra_private_chat_user"; its uid must be
        // bob's.
        assertEquals(bob.getUId(), new Gson().fromJson(started.getStringExtra("extra_private_chat_user"), UserTable.class).getUId());
    }
}
