package com.daldato.firebasechat.custom;

import com.daldato.firebasechat.ui.adapter.ChatsRowModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatsComparatorByTimeTest {

    private static ChatsRowModel row(String timeStamp) {
        ChatsRowModel row = new ChatsRowModel();
        row.setTimeStamp(timeStamp);
        return row;
    }

    @Test
    public void sortAsChatsFragmentDoes_putsNewestFirstByNumberAndMissingTimeLast() {
        List<ChatsRowModel> rows = new ArrayList<>(Arrays.asList(row(null), row("900"), row("1000")));

        Collections.sort(rows, new ChatsComparatorByTime());

        assertEquals("1000", rows.get(0).getTimeStamp());
        assertEquals("900", rows.get(1).getTimeStamp());
        assertEquals(null, rows.get(2).getTimeStamp());
    }
}
