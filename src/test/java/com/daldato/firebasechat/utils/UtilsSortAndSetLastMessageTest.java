/*
 * Checks under Robolectric that Utils.sortAndSetLastMessage, given messages out of time order,
 * reports through its listener the text with the largest numeric time stamp and how many messages
 * the signed-in user has not read.
 */
package com.daldato.firebasechat.utils;

import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.listener.SortMessageAndSetDataListener;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.model.UserTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsSortAndSetLastMessageTest {

    private static MessageModel message(String text, String timeStamp, String readBy) {
        return new MessageModel(null, text, "301", timeStamp, Arrays.asList(readBy));
    }

    @Test
    public void sortAndSetLastMessage_reportsLatestByNumericTimeAndCountsUnread() {
        UserTable me = new UserTable();
        me.setUId("me");
        // The stored current user "me" is the reader the unread count is judged against.
        PreferanceUtils.setCurrentUser(AppApplication.getInstance(), me);
        final Object[] result = new Object[2];

        Utils.sortAndSetLastMessage(Arrays.asList(message("first", "900", "me"), message("latest", "1000", "ann"),
                message("middle", "950", "ann")), new SortMessageAndSetDataListener() {
            @Override
            public void setData(int unreadCount, String lastMessage) {
                result[0] = unreadCount;
                result[1] = lastMessage;
            }
        });

        // Only "first" lists "me" as a reader, so 2 are unread; "latest" wins because 1000 > 950 >
        // 900 as numbers, though as strings "900" would sort after "1000".
        assertEquals(2, result[0]);
        assertEquals("latest", result[1]);
    }
}
