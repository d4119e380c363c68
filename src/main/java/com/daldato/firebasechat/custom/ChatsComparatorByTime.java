package com.daldato.firebasechat.custom;

import com.daldato.firebasechat.ui.adapter.ChatsRowModel;
import com.daldato.firebasechat.utils.StringUtils;

import java.util.Comparator;

/**
 * Orders chat rows newest first by their timeStamp, epoch milliseconds held as text. A row with no
 * timeStamp counts as 0 and goes last.
 */
public class ChatsComparatorByTime implements Comparator<ChatsRowModel> {

    private static long getTime(ChatsRowModel row) {
        return StringUtils.isValidString(row.getTimeStamp()) ? Long.parseLong(row.getTimeStamp()) : 0;
    }

    @Override
    public int compare(ChatsRowModel first, ChatsRowModel second) {
        return Long.compare(getTime(second), getTime(first));
    }
}
