/*
 * Tests the search screen for both of its lists, private chats (search id 0) and groups (1). start
 * passes the list as Gson JSON in an Intent extra. search sets the query, fires the keyboard's
 * search action, idles, and lays out the RecyclerView at 480×1200 so the matching rows exist as
 * child views. name and the unread badge are read from those children. The group and chat helpers
 * build the smallest fixtures each list needs.
 */
package com.daldato.firebasechat.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.TestSupport;
import com.daldato.firebasechat.model.GroupModelLocal;
import com.daldato.firebasechat.model.UserGroupInfo;
import com.daldato.firebasechat.model.UserPrivateInfo;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.PreferanceUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * SearchActivity started by an Intent with the list to search: private chats (id 0) or groups (1).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.signIn("ann@example.com", "Ann");
    }

    private static SearchActivity start(int searchId, Object list) {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.EXTRA_SEARCH_ID, searchId);
        // The list crosses the Intent as a JSON string; the search id tells the activity which
        // type to decode it as.
        intent.putExtra(AppConstants.EXTRA_SEARCH_LIST, new Gson().toJson(list));
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types the text and presses the keyboard's search key; returns the rows laid out. */
    private static RecyclerView search(SearchActivity activity, String text) {
        EditText field = (EditText) activity.findViewById(R.id.edtSearchUser);
        field.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the same path as pressing the
        // keyboard's search key, so the query is applied only at this point.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvSearch);
        // Measure and layout are run explicitly so the adapter binds rows as children; without
        // them getChildAt could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        // The child index matches the adapter position only because every row fits in 1200px and
        // the list is unscrolled.
        return ((TextView) list.getChildAt(position).findViewById(R.id.txtUserName)).getText().toString();
    }

    private static GroupModelLocal group(String groupId, String name) {
        UserGroupInfo info = new UserGroupInfo();
        info.setGroupId(groupId);
        info.setLastMessage("");
        return new GroupModelLocal(info, name, "https://photos.example/group.png", "admin-uid");
    }

    private static UserPrivateInfo chat(String key, String name) {
        // The chat partner's name drives matching; uid and email are derived from it, so each name
        // gives a distinct user.
        return new UserPrivateInfo(key, new UserTable(name, "https://photos.example/" + name + ".png", name + "-uid", name + "@example.com"), 0);
    }

    @Test
    public void groupSearch_narrowsTheGroups_showingTheirUnreadCount_andAnUnmatchedQuerySaysSo() {
        // Another group is marked unread by hand; Family's own unread count still shows.
        PreferanceUtils.setUnreadGroups(RuntimeEnvironment.getApplication(), "2");
        GroupModelLocal family = group("1", "Family");
        family.getGroupInfo().setUnreadCount(3);
        // Family (unread 3) and Work (id "2", already marked unread in preferences) are the two
        // groups to search.
        SearchActivity activity = start(1, Arrays.asList(family, group("2", "Work")));

        // "fam" matches "Family" regardless of case, leaving one row whose badge shows its own
        // count of 3.
        RecyclerView list = search(activity, "fam");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Family", name(list, 0));
        TextView count = (TextView) list.getChildAt(0).findViewById(R.id.txtUnreadMessageCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());

        // "zz" matches nothing, so instead of rows the screen raises a "No result found" toast.
        search(activity, "zz");
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateSearch_narrowsTheChatsByTheOtherUsersName() {
        SearchActivity activity = start(0, Arrays.asList(chat("1000", "bob"), chat("1001", "carl")));

        // Upper-case "CAR" still matches "carl" and excludes "bob": matching ignores case and uses
        // the other user's name.
        RecyclerView list = search(activity, "CAR");

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("carl", name(list, 0));
    }

    @Test
    public void aLongPressOnAChatOrAGroup_leavesTheChatClosed_whileATapOpensIt() {
        // Same check in both modes: id 0 lists a single chat, id 1 a single group.
        for (int searchId = 0; searchId < 2; searchId++) {
            SearchActivity activity = start(searchId, searchId == 0 ? Arrays.asList(chat("1000", "bob")) : Arrays.asList(group("1", "Family")));
            // An empty query keeps every entry, so child 0 is the only row.
            View row = search(activity, "").getChildAt(0);

            // A finger held past the long-press time, then lifted.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // Advancing the main looper by one second passes the long-press timeout while the
            // finger is still down, so the long-press callback fires before ACTION_UP.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
            TestSupport.idle();
            // After a long press, no screen may open.
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A plain click on the same row must open ChatActivity.
            row.performClick();
            assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
