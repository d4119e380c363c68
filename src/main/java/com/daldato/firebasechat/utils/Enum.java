/*
 * Holds the app's fixed option sets as nested enums under one holder class.
 */
package com.daldato.firebasechat.utils;

/**
 * This holder shares the name of java.lang.Enum, so a bare Enum in this package resolves to this
 * class, not the language base type.
 */
public class Enum {

    public enum TABLET_DESIGN {
        CONTACT,
        CHAT,
        CHAT_DETAIL,
    }

    public enum CHAT_TYPE {
        GROUP_CHAT,
        PRIVATE_CHAT
    }

    public enum CHAT_TYPING {
        IS_TYPING,
        IS_ONLINE,
        IS_NONE,
        IS_OFFLINE
    }

    public enum CHAT_OPERATION {
        IS_DATA,
        IS_UPDATE_COUNT,
        IS_UPDATE_LAST_MESSAGE,
        IS_UPDATE_BY_KEY
    }

    public enum GROUP_INFO{
        IS_GROUP_IMG,
        IS_GROUP_MEDIA,
        IS_GROUP_MEMBERS
    }
}
