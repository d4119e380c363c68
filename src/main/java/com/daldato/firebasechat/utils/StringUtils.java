/*
 * Small null-tolerant checks for text and lists, plus collecting the usable device tokens of a set
 * of users.
 */
package com.daldato.firebasechat.utils;

import com.daldato.firebasechat.model.UserTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks for text and lists, and the device tokens of a group.
 */
public class StringUtils {

    /**
     * @param text text to check
     * @return true when the text is not null and not blank
     */
    public static boolean isValidString(String text) {
        // Whitespace is trimmed first, so "  " counts as empty while " a " counts as text.
        return text != null && text.trim().length() > 0;
    }

    /**
     * @param list list to check
     * @return true when the list is not null and holds at least one item
     */
    public static boolean isValidList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * @param users group members
     * @return the device token of every member that has one
     */
    public static String[] getGroupDeviceTokens(List<UserTable> users) {
        // Users without a token, or with a blank one, are skipped, so the array can be shorter
        // than the list and is empty when no user has a token; order follows the list.
        List<String> tokens = new ArrayList<>();
        for (UserTable user : users) {
            if (isValidString(user.getDeviceToken())) {
                tokens.add(user.getDeviceToken());
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
