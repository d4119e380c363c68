/*
 * Runs HomeActivityNew under Robolectric. It seeds the database references in the same shape the
 * app's own writers use, then checks the rows of the Chats tab (index 0) and the Contacts tab
 * (index 1), the row popups and long-press options, the toolbar menu and the search view. Each
 * test seeds its data before calling start(), so the tabs' first reads already see it. Helpers lay
 * lists out, press rows for a set time, and poll with waitFor where results arrive from other
 * threads; tearDown ends whatever start() began.
 */
package com.daldato.firebasechat.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModel;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.model.UserTableDao;
import com.daldato.firebasechat.ui.adapter.TabsAdapterNew;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone home as the app runs it: the Chats and Contacts tabs read the database stand-in, the
 * menu and the search view act on the tab in front.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityNewTest {

    private UserTable mBob;
    private UserTable mCarl;
    private UserTable mAnn;
    /**
     * Stays null if a test fails before start(), and tearDown checks for that.
     */
    private ActivityController<HomeActivityNew> mController;

    @Before
    public void setUp() {
        // Clears the previous test's state; the three users then sign in, Ann last, so the home
        // screen opens for her.
        TestSupport.reset();
        mBob = TestSupport.signIn("bob@example.com", "Bob");
        mCarl = TestSupport.signIn("carl@example.com", "Carl");
        mAnn = TestSupport.signIn("ann@example.com", "Ann");
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // Ends the lifecycle that start() began, so no activity stays alive into the next
            // test.
            mController.pause().stop().destroy();
        }
    }

    private HomeActivityNew start() {
        mController = Robolectric.buildActivity(HomeActivityNew.class, new Intent()).setup();
        // Lets the tabs' database listeners deliver before the test looks at any rows.
        TestSupport.idle();
        return mController.get();
    }

    private static ViewPager pager(HomeActivityNew activity) {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    private static View tab(HomeActivityNew activity, int tab) {
        // Takes the fragment that TabsAdapterNew registered for that position; its view exists
        // only once the pager has created the tab, which is why the Contacts tests select page 1
        // and idle first.
        return ((TabsAdapterNew) pager(activity).getAdapter()).getRegisteredFragment(tab).getView();
    }

    /** The tab's list, laid out so that its rows exist. */
    private static RecyclerView list(HomeActivityNew activity, int tab) {
        RecyclerView list = (RecyclerView) tab(activity, tab).findViewById(R.id.listViewContact);
        // With a fixed 480 by 1200 size, every seeded row fits, so getChildAt indexes match
        // adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void menu(HomeActivityNew activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Idles so that anything the item starts or posts has happened before the asserts.
        TestSupport.idle();
    }

    /**
     * Walks the view tree depth first and returns the first EditText, or null when there is none;
     * the search view's text field is found this way without relying on its layout.
     */
    private static EditText searchField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = searchField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches the row's middle and lifts after the given time, as a finger does. */
    private static void press(View row, long millis) {
        // Both events use the same down time and the same point, so the view sees one gesture that
        // stays in place.
        long down = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the main looper clock forward by the hold time, so posted long-press callbacks
        // fire when the hold is long enough; 1000 ms is well past the platform's long-press
        // timeout, while 10 ms is a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle();
    }

    /** Idles the main thread until the condition holds, for work done on other threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 500 times with 10 ms sleeps, about five seconds in all, and drains the main
        // looper each time so results posted from worker threads get delivered.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            SystemClock.sleep(10);
            TestSupport.idle();
        }
        // Checks one last time, so a timeout fails as a plain assertion instead of passing
        // silently.
        assertTrue(condition.call());
    }

    private static MessageModel message(UserTable from, String text, String timeStamp) {
        // The list holds only the sender's uid, so every such message counts as unread for Ann, as
        // the counts in the chats test show; ArrayList makes it a mutable list.
        return new MessageModel(from, text, "301", timeStamp, new ArrayList<>(Arrays.asList(from.getUId())));
    }

    /** A private chat between Ann and Bob as ContactListAdapter and ChatUtils write it. */
    private void seedPrivateChat(String key, String text, String timeStamp) {
        // Each side's privateInfo entry under the shared key points at the other user, which is
        // how each of them finds the chat and its partner.
        FireBaseReference.getUserTableReference().child(mBob.getUId()).child("privateInfo").child(key).setValue(new UserPrivateInfo(key, mAnn, 0));
        FireBaseReference.getUserTableReference().child(mAnn.getUId()).child("privateInfo").child(key).setValue(new UserPrivateInfo(key, mBob, 0));
        FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(mAnn.getUId()).setValue(mAnn);
        FireBaseReference.getOneToOneMessageRef().child(key).child("membersList").child(mBob.getUId()).setValue(mBob);
        FireBaseReference.getOneToOneMessageRef().child(key).child("chat").push().setValue(message(mBob, text, timeStamp));
        // The chat-level timeStamp is what the Chats tab sorts by, so it is set to the message's
        // time.
        FireBaseReference.getOneToOneMessageRef().child(key).child("timeStamp").setValue(timeStamp);
        TestSupport.idle();
    }

    /** A group as CreateGroupInfoViewModel.submit writes it, with messages from its members. */
    private static void seedGroup(String groupId, String name, UserTable admin, UserTable member, MessageModel... messages) {
        FireBaseReference.getGroupTableReference().child(groupId).setValue(new GroupModel("https://photos.example/group.png", name, null, groupId));
        // The flag is set only while the member records are written and reset afterwards, because
        // the same UserTable objects get passed to later seeds, where they may be plain members.
        admin.setIsAdmin("1");
        for (UserTable user : new UserTable[]{member, admin}) {
            FireBaseReference.getUserTableReference().child(user.getUId()).child("groupInfo").child(groupId).child("groupId").setValue(groupId);
            FireBaseReference.getGroupTableReference().child(groupId).child("members").child(user.getUId()).setValue(user);
        }
        admin.setIsAdmin("0");
        for (MessageModel message : messages) {
            FireBaseReference.getGroupTableReference().child(groupId).child("chat").push().setValue(message);
            // Written once per message in order, so the group's timeStamp ends at the last
            // message's time.
            FireBaseReference.getGroupTableReference().child(groupId).child("timeStamp").setValue(message.getTimeStamp());
        }
        TestSupport.idle();
    }

    @Test
    public void chatsTab_listsPrivateAndGroupChatsNewestFirstWithUnreadCounts() {
        seedPrivateChat("1000", "hello ann", "1500000000000");
        seedGroup("2000", "Team", mAnn, mCarl,
                message(mCarl, "first", "1600000000000"), message(mCarl, "see you", "1600000001000"));
        // Ann is not in group 3000, so it must not appear on her Chats tab.
        seedGroup("3000", "Others", mBob, mCarl, message(mCarl, "not for ann", "1700000000000"));

        RecyclerView list = list(start(), 0);

        // Two rows: the private chat and Team; Others is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // Team's last message time, 1600000001000, is newer than the private chat's 1500000000000,
        // so Team comes first.
        View group = list.getChildAt(0);
        assertEquals("Team", text(group, R.id.txtUserName));
        assertEquals("see you", text(group, R.id.textViewLastMessage));
        // Both of Carl's messages count as unread for Ann, which gives "2".
        assertEquals("2", text(group, R.id.txtUnreadMessageCount));
        View chat = list.getChildAt(1);
        // The partner's name shows in lower case, as stored.
        assertEquals("bob", text(chat, R.id.txtUserName));
        assertEquals("hello ann", text(chat, R.id.textViewLastMessage));
        assertEquals("1", text(chat, R.id.txtUnreadMessageCount));
    }

    @Test
    public void aChatOfThisDayNumberInAnotherMonth_showsItsDate() {
        Calendar day = Calendar.getInstance();
        // Keeps today's day number but moves to a month other than the current one; January and
        // March both have 31 days, so the day number never rolls over.
        day.set(Calendar.MONTH, day.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.MARCH : Calendar.JANUARY);
        seedPrivateChat("1000", "hello ann", String.valueOf(day.getTimeInMillis()));

        // The row must tell that the chat is not from today and show its date in MM/dd/yyyy, even
        // though the day number matches.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(day.getTime()),
                text(list(start(), 0).getChildAt(0), R.id.txtTime));
    }

    @Test
    public void aRowsPhoto_opensItsPopup_whoseInfoOpensTheProfileAndWhoseStartChatOpensTheGroup() {
        seedPrivateChat("1000", "hello ann", "1500000000000");
        seedGroup("2000", "Team", mAnn, mCarl, message(mCarl, "first", "1600000000000"));
        HomeActivityNew activity = start();
        RecyclerView list = list(activity, 0);

        // Row 1 is the older private chat with Bob, so its popup's info button opens Bob's
        // profile.
        list.getChildAt(1).findViewById(R.id.imgUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgInformation).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(mBob.getUId(), profile.getStringExtra("extra.param.uid"));

        list.getChildAt(0).findViewById(R.id.imgUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgStartChat).performClick();
        // On the group row, the popup's start-chat button opens the chat with the group key as an
        // extra.
        assertEquals("2000", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_group_chat"));
    }

    @Test
    public void longPressingAChatsRow_opensOnlyItsOptions_andATapStillOpensTheChat() {
        seedPrivateChat("1000", "hello ann", "1500000000000");
        seedGroup("2000", "Team", mAnn, mCarl, message(mCarl, "first", "1600000000000"));
        HomeActivityNew activity = start();
        RecyclerView list = list(activity, 0);

        // A 1000 ms hold on a row opens its options dialog.
        press(list.getChildAt(0), 1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(list.getChildAt(1), 1000);
        // Holding the other row long must not also count as a tap: no activity gets started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A 10 ms press on the same row is a tap and opens the chat.
        press(list.getChildAt(1), 10);
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsTab_listsTheOtherUsers_andTappingOneOpensTheChatWithThem() {
        seedPrivateChat("1000", "hello ann", "1500000000000");
        HomeActivityNew activity = start();
        // Switching to the Contacts tab makes the pager create its fragment; the idle lets it load
        // its users.
        pager(activity).setCurrentItem(1);
        TestSupport.idle();

        RecyclerView list = list(activity, 1);
        // Only the two other users are listed, never the signed-in one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("bob", text(list.getChildAt(0), R.id.txtUserName));
        assertEquals("carl", text(list.getChildAt(1), R.id.txtUserName));

        list.getChildAt(0).findViewById(R.id.rlMain).performClick();
        TestSupport.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        UserTable user = new Gson().fromJson(started.getStringExtra("extra_private_chat_user"), UserTable.class);
        assertEquals(mBob.getUId(), user.getUId());
        // Bob already shares chat "1000" with Ann, so the user handed to the chat screen carries
        // that key.
        assertEquals("1000", user.getChatKey());
    }

    @Test
    public void search_narrowsTheTabInFront_unmatchedShowsNoMatch_andClosingShowsAllAgain() throws Exception {
        seedPrivateChat("1000", "hello ann", "1500000000000");
        seedGroup("2000", "Team", mAnn, mCarl, message(mCarl, "first", "1600000000000"));
        final HomeActivityNew activity = start();
        final RecyclerView list = list(activity, 0);
        final TextView noMatch = (TextView) tab(activity, 0).findViewById(R.id.txtNoMatchFoundChatFragment);

        menu(activity, R.id.menu_home_search);
        EditText field = searchField(activity.getSearchView());
        // "TE" is matched without regard to case, so only Team passes and Bob's chat is filtered
        // out.
        field.setText("TE");
        // Filtering finishes on another thread, so the count is polled rather than checked right
        // away.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("Team", text(list(activity, 0).getChildAt(0), R.id.txtUserName));

        field.setText("zz");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noMatch.getVisibility() == View.VISIBLE;
            }
        });
        // The expected text holds a space before the query exactly as the screen prints it.
        assertEquals("No match found for \" zz\".", noMatch.getText().toString());
        // With no match, the list is hidden and the message shown in its place.
        assertEquals(View.GONE, list.getVisibility());

        // Closing the search has to bring back both rows and show the list again.
        activity.getSearchView().closeSearch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2 && list.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void refreshContacts_fillsTheLocalUserTableWithTheOtherUsers() throws Exception {
        HomeActivityNew activity = start();
        pager(activity).setCurrentItem(1);
        TestSupport.idle();
        final UserTableDao dao = AppApplication.getInstance().getDaoSession().getUserTableDao();

        menu(activity, R.id.menu_home_refresh_contact);

        // The toast appears as soon as the item is tapped; the sync itself finishes on another
        // thread, hence the polling.
        assertEquals("Synchronizing contacts...", ShadowToast.getTextOfLatestToast());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows: Bob and Carl, the users other than the signed-in Ann.
                return dao.count() == 2;
            }
        });
        List<String> uids = new ArrayList<>();
        for (UserTable user : dao.loadAll()) {
            uids.add(user.getUId());
        }
        // Compares uids as a set, since the order in which the table loads its rows is not
        // checked.
        assertTrue(uids.containsAll(Arrays.asList(mBob.getUId(), mCarl.getUId())));
    }

    @Test
    public void menu_opensOwnProfile_andInviteAsksForInvitations() {
        HomeActivityNew activity = start();

        menu(activity, R.id.menu_my_profile);
        assertEquals(MyProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(activity, R.id.menu_home_invite);
        // Invite asks for a result with request code 101.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void createGroupButton_opensCreateGroup() {
        HomeActivityNew activity = start();

        // The create-group button lives on the Chats tab's view.
        tab(activity, 0).findViewById(R.id.fabAddGroup).performClick();

        assertEquals(CreateGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
