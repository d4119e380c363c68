/*
 * Tests the older HomeActivity: its Groups tab at index 1, and on the Chats tab at index 0 both
 * the message shown when a search matches nothing and how unread counts follow messages while a
 * search narrows the list and after the activity is gone. Each test signs in its own users, Ann
 * last, seeds the database, and only then builds the activity and reads the fragments that
 * TabsAdapter registered.
 */
package com.daldato.firebasechat.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.adapter.ChatListAdapter;
import com.daldato.firebasechat.ui.adapter.TabsAdapter;
import com.daldato.firebasechat.utils.FireBaseReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The older phone home, started by an Intent: its Groups tab reads the database stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> mController;

    @After
    public void tearDown() {
        // The unread-count test destroys the activity itself, so it is only ended here when it is
        // still alive; every test sets mController, so it is never null at this point.
        if (!mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    /** A group as CreateGroupInfoViewModel.submit writes it. */
    private static void seedGroup(String groupId, String name, UserTable... members) {
        // Writes the group before its members, because setValue on the node replaces everything
        // beneath it.
        FireBaseReference.getGroupTableReference().child(groupId).setValue(new GroupModel("https://photos.example/group.png", name, null, groupId));
        for (UserTable user : members) {
            FireBaseReference.getUserTableReference().child(user.getUId()).child("groupInfo").child(groupId).child("groupId").setValue(groupId);
            FireBaseReference.getGroupTableReference().child(groupId).child("members").child(user.getUId()).setValue(user);
        }
        TestSupport.idle();
    }

    @Before
    public void setUp() {
        // Only clears old state; the users are signed in by each test, as each needs different
        // ones.
        TestSupport.reset();
    }

    @Test
    public void groupsTab_listsTheUsersGroups() {
        UserTable bob = TestSupport.signIn("bob@example.com", "Bob");
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");
        seedGroup("2000", "Team", bob, ann);
        // Ann is not a member of Others, so her Groups tab must show Team alone.
        seedGroup("3000", "Others", bob);
        mController = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        TestSupport.idle();
        ViewPager pager = (ViewPager) mController.get().findViewById(R.id.viewPager);
        // The Groups fragment is created when its page is selected; the idle lets it load.
        pager.setCurrentItem(1);
        TestSupport.idle();

        RecyclerView list = (RecyclerView) ((TabsAdapter) pager.getAdapter()).getRegisteredFragment(1)
                .getView().findViewById(R.id.listViewContact);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Team", ((TextView) list.getChildAt(0).findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void chatsTabSearch_saysWhenNothingMatches() {
        UserTable bob = TestSupport.signIn("bob@example.com", "Bob");
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");
        FireBaseReference.getUserTableReference().child(ann.getUId()).child("privateInfo").child("1000")
                .setValue(new UserPrivateInfo("1000", bob, 0));
        TestSupport.idle();
        mController = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        TestSupport.idle();
        HomeActivity activity = mController.get();
        View chatsTab = ((TabsAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getRegisteredFragment(0).getView();

        activity.getSearchView().showSearch(false);
        ((EditText) ((ViewGroup) activity.getSearchView().getChildAt(0)).getChildAt(1)).setText("zed");
        TestSupport.idle();

        TextView noMatch = (TextView) chatsTab.findViewById(R.id.txtNoMatchFoundChatFragment);
        // Bob is the only chat, so "zed" matches nothing and the message appears.
        assertEquals(View.VISIBLE, noMatch.getVisibility());
        assertEquals("No result found for \"zed\"", noMatch.getText().toString());
    }

    @Test
    public void chatsTab_countsAnUnreadMessage_onItsOwnChatWhileASearchShowsAnother_andStopsFollowingOnceClosed() {
        UserTable bob = TestSupport.signIn("bob@example.com", "Bob");
        UserTable carl = TestSupport.signIn("carl@example.com", "Carl");
        UserTable ann = TestSupport.signIn("ann@example.com", "Ann");
        FireBaseReference.getUserTableReference().child(ann.getUId()).child("privateInfo").child("1000")
                .setValue(new UserPrivateInfo("1000", bob, 0));
        FireBaseReference.getUserTableReference().child(ann.getUId()).child("privateInfo").child("2000")
                .setValue(new UserPrivateInfo("2000", carl, 0));
        MessageModel hello = new MessageModel(bob, "hello", "301", "1500000000000", Arrays.asList(bob.getUId()));
        FireBaseReference.getOneToOneMessageRef().child("1000").child("chat").push().setValue(hello);
        TestSupport.idle();
        mController = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        TestSupport.idle();
        ChatListAdapter chats = (ChatListAdapter) ((RecyclerView) ((TabsAdapter) ((ViewPager) mController.get().findViewById(R.id.viewPager))
                .getAdapter()).getRegisteredFragment(0).getView().findViewById(R.id.listViewContact)).getAdapter();
        // Holds the two chat objects themselves, so the later counts are read from them even when
        // the search no longer displays them.
        UserPrivateInfo bobsChat = chats.getItem(0);
        UserPrivateInfo carlsChat = chats.getItem(1);
        // The single message from Bob, which Ann has not read, makes the count 1.
        assertEquals(1, bobsChat.getUnreadCount());

        HomeActivity activity = mController.get();
        activity.getSearchView().showSearch(false);
        ((EditText) ((ViewGroup) activity.getSearchView().getChildAt(0)).getChildAt(1)).setText("carl");
        TestSupport.idle();
        // The same message object is pushed again; push gives it a new key, so it arrives as a new
        // message.
        FireBaseReference.getOneToOneMessageRef().child("1000").child("chat").push().setValue(hello);
        TestSupport.idle();
        // The new message is counted on Bob's own chat while the search shows only Carl's, and
        // Carl's count stays at 0.
        assertEquals(2, bobsChat.getUnreadCount());
        assertEquals(0, carlsChat.getUnreadCount());

        mController.pause().stop().destroy();
        FireBaseReference.getOneToOneMessageRef().child("1000").child("chat").push().setValue(hello);
        TestSupport.idle();
        // After destroy, a further message leaves the count at 2, so the tab has stopped following
        // the chat.
        assertEquals(2, bobsChat.getUnreadCount());
    }
}
