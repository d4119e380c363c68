package com.daldato.firebasechat.comparator;

import com.daldato.firebasechat.model.MessageModel;

import java.util.Comparator;

/**
 * Orders messages oldest first by their timeStamp, epoch milliseconds held as text, so the last
 * one is the latest.
 */
public class MessageSortComparatorByTime implements Comparator<MessageModel> {

    @Override
    public int compare(MessageModel first, MessageModel second) {
        return Long.compare(Long.parseLong(first.getTimeStamp()), Long.parseLong(second.getTimeStamp()));
    }
}
