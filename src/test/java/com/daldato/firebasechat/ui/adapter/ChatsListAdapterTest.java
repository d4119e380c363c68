package com.daldato.firebasechat.ui.adapter;

import android.os.Looper;
import android.widget.Filter;

import com.daldato.firebasechat.ui.fragment.ChatsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatsListAdapterTest {

    private final String[] mNoMatchText = new String[1];

    private final ChatsFragment mFragment = new ChatsFragment() {
        @Override
        public void setNoResultFoundText(String searchString, boolean noResult) {
            mNoMatchText[0] = noResult ? searchString : null;
        }
    };

    private static ChatsRowModel row(String chatId, String chatType, String name, String timeStamp) {
        ChatsRowModel row = new ChatsRowModel();
        row.setChatId(chatId);
        row.setChatType(chatType);
        row.setName(name);
        row.setTimeStamp(timeStamp);
        return row;
    }

    private static void filter(ChatsListAdapter adapter, String query) throws InterruptedException {
        final boolean[] done = new boolean[1];
        adapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void updateItemByKey_mergesChangedValuesIntoTheRowOfThatKey() {
        ChatsRowModel group = row("g1", "G", "Team", "1000");
        group.setAdminId("admin");
        ChatsListAdapter adapter = new ChatsListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(group, row("p1", "P", "Ann", "900")), mFragment);
        // As a group change arrives: no chat id, type, admin or timeStamp.
        ChatsRowModel update = new ChatsRowModel();
        update.setLastMessage("hi");
        update.setUnreadCount(3);

        adapter.updateItemByKey("G", "g1", update);

        ChatsRowModel merged = adapter.getItem(0);
        assertEquals("hi", merged.getLastMessage());
        assertEquals(3, adapter.getMessageCountByKey("g1"));
        assertEquals("g1", merged.getChatId());
        assertEquals("admin", merged.getAdminId());
        assertEquals("1000", merged.getTimeStamp());
        assertEquals(0, adapter.getMessageCountByKey("p1"));
    }

    @Test
    public void filter_showsNoMatchTextAndKeepsRows_thenNarrowsByNameIgnoringCase() throws InterruptedException {
        ChatsListAdapter adapter = new ChatsListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(row("g1", "G", "Team", "1000"), row("p1", "P", "Ann", "900")), mFragment);

        filter(adapter, "zz");
        assertEquals("zz", mNoMatchText[0]);
        assertEquals(2, adapter.getItemCount());

        filter(adapter, "AN");
        assertNull(mNoMatchText[0]);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Ann", adapter.getItem(0).getName());
    }
}
