/*
 * Holds the app's shared constants: storage and service addresses, preference and intent-extra
 * keys, request and error codes, and small string or integer codes that tag chat types, statuses
 * and message kinds. Every member except PATH_IMAGES is a compile-time constant that Java copies
 * into each class that reads it, so changing a value needs those classes recompiled, and reading
 * one does not initialize this class. PATH_IMAGES is built when the class is first initialized, so
 * at that moment it depends on AppApplication.getInstance() being able to supply resources.
 */
package com.daldato.firebasechat.utils;

import android.os.Environment;

import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;

/**
 * A class to hold all application level constants
 */

public class AppConstants {

    public static final String DATABASE_URL = "https://chat-db.example/";
    /**
     * Sign-in provider names, kept as plain strings, so any stored or compared provider value must
     * match these spellings exactly.
     */
    public static final String PROVIDER_EMAIL_PWD = "email_pwd";
    public static final String ANONYMOUS_EMAIL = "anonymous@mail.example";
    public static final String ANONYMOUS_PASSWORD = "YOUR_ANONYMOUS_PASSWORD";
    public static final String PROVIDER_FACEBOOK = "facebook";
    public static final String PROVIDER_TWITTER = "twitter";
    public static final String PROVIDER_GMAIL = "gmail";
    public static final String PROVIDER_PWD = "YOUR_PROVIDER_PASSWORD";

    public static final String CHAT_TYPE_GROUP = "G";
    public static final String CHAT_TYPE_PRIVATE = "P";
    /**
     * Several flags share the same text: IS_TYPING, VAL_TRUE, READ and STATUS_ONLINE are all "1",
     * and their opposites are all "0", so a bare value cannot show which of these flags it came
     * from.
     */
    public static final String IS_TYPING = "1";
    public static final String IS_NOT_TYPING = "0";
    public static final String VAL_TRUE = "1";
    public static final String VAL_FALSE = "0";
    public static final String READ = "1";
    public static final String UNREAD = "0";
    public static final String CHAR_UNDERSCORE = "_";
    public static final String CHAR_SLASH = "/";
    /**
     * Built from the external storage root, a slash, and the app name with every run of whitespace
     * removed; an app name of "Firebase Chat" gives "<storage root>/FirebaseChat". This is the
     * only member that runs code, so it is evaluated once, at class initialization, and is not
     * inlined into callers.
     */
    public static final String PATH_IMAGES = Environment.getExternalStorageDirectory().getAbsolutePath() + CHAR_SLASH + AppApplication.getInstance().getResources().getString(R.string.app_name).replaceAll("\\s+","");
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String STATUS_ONLINE = "1";
    public static final String STATUS_OFFLINE = "0";
    /**
     * Status codes skip "2": online is "1", offline "0", composing "3" and gone "4".
     */
    public static final String STATUS_COMPOSING = "3";
    public static final String STATUS_GONE = "4";

    // Message types and there respective codes
    public static final String MESSAGE_TYPE_MESSAGE = "301";
    /**
     * Anything that stores or sends a message type uses these exact numbers, so renumbering breaks
     * existing messages.
     */
    public static final String MESSAGE_TYPE_FILE = "302";
    public static final String MESSAGE_TYPE_LOCATION = "303";
    public static final String MESSAGE_TYPE_CONTACT = "305";
    /**
     * Placed after the contact type but numbered 304, so message type codes run 301 to 305
     * regardless of the order they are declared in.
     */
    public static final String MESSAGE_TYPE_NOTIFY = "304";

    // Table with this prefix
    public static final String TABLE_PREFIX = "com-daldato-firechatdemo";
    /**
     * Built from TABLE_PREFIX, giving "com-daldato-firechatdemo-user". Changing the prefix
     * renames every table derived from it.
     */
    public static final String TABLE_USERS = TABLE_PREFIX+"-user";

    // Group Image URL
    public static final String GROUP_IMAGE_URL = "https://firebasestorage.googleapis.com/v0/b/demo-bucket/o/firebase_chat_demo_default_group_icon.png?alt=media&token=YOUR_STORAGE_TOKEN";public static final String PREFIX_FIREBASE_STORAGE_WEBSITE = "firebasestorage.googleapis.com";
    /**
     * Differs from GROUP_IMAGE_URL only by the "_01" suffix on the image file name; both point to
     * the same storage bucket.
     */
    public static final String GROUP_IMAGE_URL_NEW = "https://firebasestorage.googleapis.com/v0/b/demo-bucket/o/firebase_chat_demo_default_group_icon_01.png?alt=media&token=YOUR_STORAGE_TOKEN";
    public static final long ANIM_TIME_DURATION = 200;
    /**
     * Preference Keys
     */
    public static final String PREFERENCE_NAME = "com.daldato.firebasechat";
    /**
     * Each of these keys is PREFERENCE_NAME followed by "_" and a suffix; PREF_IS_TABLET has no
     * prefix at all.
     */
    public static final String PREFERENCE_SIGNIN_METHOD = "com.daldato.firebasechat_signin_method";
    public static final String PREFERENCE_CURRENT_USER = "com.daldato.firebasechat_current_user";
    public static final String PREFERENCE_CONTACT_LIST = "com.daldato.firebasechat_contact_list";
    public static final String PREFERENCE_MUTE_LIST = "com.daldato.firebasechat_mute_list";
    public static final String PREFERENCE_UNREAD_GROUPS = "com.daldato.firebasechat_unread_groups";
    public static final String PREF_IS_TABLET = "is_tablet";
    /**
     * This key joins PREFERENCE_NAME and "is_signin_method" with no underscore, so it is a
     * different string from PREFERENCE_SIGNIN_METHOD and the two keys store separate values.
     */
    public static final String IS_PREFERENCE_SIGNIN_METHOD = "com.daldato.firebasechatis_signin_method";

    /**
     * Server constants
     */
    public static final String FIRE_BASE_CLOUD_MESSANGING_SERVER_URL = "https://fcm.googleapis.com/fcm/";

    /**
     * The "key=" prefix is part of the string itself, so it should not be added a second time.
     */
    public static final String FIREBASE_AUTH_KEY = "key=YOUR_FCM_SERVER_KEY";

    /**
     * Local Actions
     */

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_CHAT_REF_KEY = "extra_user_chat";
    public static final String EXTRA_NEW_FCM_TOKEN = "extra_new_fcm_token";
    public static final String EXTRA_OTHER_USER_TOKEN = "extra_other_user_token";
    /**
     * Differs from EXTRA_CHAT_REF_KEY ("extra_user_chat") only by the word "other", so both can be
     * put in one intent without overwriting each other.
     */
    public static final String EXTRA_OTHER_USER_KEY = "extra_other_user_chat";
    public static final String EXTRA_GROUP_KEY = "extra_group_chat";


    public static final String EXTRA_CHAT_TITLE = "extra_chat_title";
    /**
     * These keys use dotted names rather than the underscore style of the keys above; any reader
     * has to use the same spelling as the writer.
     */
    public static final String EXTRA_PARAM_NAME = "extra.param.name";
    public static final String EXTRA_PARAM_UID = "extra.param.uid";
    public static final String EXTRA_PARAM_CHATKEY = "extra.param.chatkey";
    public static final String EXTRA_PARAM_DEVICE_TOKENS = "extra.param.device.tokens";
    public static final String EXTRA_PRIVATE_CHAT_USER = "extra_private_chat_user";
    public static final String EXTRA_GROUP_ADMIN_UID = "extra_group_admin";
    public static final String EXTRA_TYPE_INFO_ACTIVITY = "extra_type_info_activity";
    public static final String TYPE_CHAT_ONE_TO_ONE = "one_to_one";
    public static final String TYPE_CHAT_GROUP = "group";
    public static final String TYPE_PROFILEINFO_ACTIVITY = "profile_info_activity";
    public static final String TYPE_GROUPINFO_ACTIVITY = "group_info_activity";
    public static final String EXTRA_SEARCH_ID = "extra_search_id";
    public static final String EXTRA_SEARCH_LIST = "extra_search_list";
    public static final String EXTRA_ADD_MEMBER_LIST = "add_member_list";
    // CURSOR POSITIONS FOR GROUP INFO
    public final static int GIP_GROUP_KEY = 0;
    /**
     * Column positions for group info, 0 to 2, so they must follow the order of the columns in the
     * cursor that is read.
     */
    public final static int GIP_GROUP_TITLE = 1;
    public final static int GIP_GROUP_ADMIN_ID = 2;
    // SIGN-IN CONSTANTS
    public static final int GOOGLE_SIGN_IN_CODE = 9001;
    /**
     * Activity result request codes have to fit in 16 bits; 9001, 9002 and the 1001 to 1007 codes
     * below all do, and none repeats.
     */
    public static final int TWITTER_SIGN_IN_CODE = 9002;
    /**
     * Sign-in types run 901 to 904, a range apart from the 9001 and 9002 request codes.
     */
    public static final int SIGNIN_TYPE_GOOGLE = 901;
    public static final int SIGNIN_TYPE_FACEBOOK = 902;
    public static final int SIGNIN_TYPE_UNM_PWD = 903;
    public static final int SIGNIN_TYPE_TWITTER = 904;

    // Adapter types
    public static final int ADAPTER_TYPE_CREATE_GROUP_DIALOG = 251;
    /**
     * Adapter type codes 251 and 252 tell the two adapter uses apart.
     */
    public static final int ADAPTER_TYPE_GROUP_INFO = 252;

    // ERROR codes
    public static final int ERROR_CODE_FAILURE = 100;
    /**
     * Error codes run 100 to 102.
     */
    public static final int ERROR_CODE_NO_INTERNET = 101;
    public static final int ERROR_CODE_NO_DATA_FOUND = 102;

    /**
     * Request codes
     */
    public static final int REQ_CODE_INVITE = 1003;
    public static final String CONST_ISADMIN = "isAdmin";

    // Notification types
    public static final String NOTIFICATION_TYPE_NEW_USER = "notification.type.new.user";
    public static final String NOTIFICATION_TYPE_PRIVATE_MESSAGE = "notification.type.private.message";
    public static final String NOTIFICATION_TYPE_GROUP_MESSAGE = "notification.type.group.message";



    /**
     * Request codes
     */
    public static final int REQ_CODE_WRITE_EXT_PEMISSION = 1001;
    public static final int REQ_CODE_CAMERA_PEMISSION = 1002;
    /**
     * REQ_CODE_INVITE, declared above, takes 1003, which fills the gap between 1002 and 1004 so
     * these codes run 1001 to 1007 without a clash.
     */
    public static final int REQ_CODE_CONTACT_PERMISSION = 1004;
    public static final int REQ_CODE_EMAIL_CHAT = 1005;
    public static final int REQ_CODE_PLCE_PICKER_REQUEST = 1006;
    public static final int REQ_CODE_PICK_CONTACT = 1007;





    /**
     * Extra parameters for intent
     */


    public static final String EXTRA_USER_NAME = "nameUser";
    /**
     * These extra keys use camelCase names with no "extra_" prefix.
     */
    public static final String EXTRA_USER_PIC = "urlPhotoUser";
    public static final String EXTRA_IMAGE_URL = "urlPhotoClick";
    public static final String EXTRA_IMAGE_NAME = "urlPhotoName";
    public static final String EXTRA_IMAGE_URI = "uriPhotoClick";

    /**
     * A second, integer, encoding of chat type, next to the "P" and "G" strings in
     * CHAT_TYPE_PRIVATE and CHAT_TYPE_GROUP.
     */
    public static final int IS_PRIVATE_CHAT = 1;
    public static final int IS_GROUP_CHAT = 2;

    /**
     * Private message item types
     */
    public static final int NM_PRIVATE_TITLE = 0;
    public static final int NM_PRIVATE_MESSAGE = 1;


    /**
     * Request kinds numbered 1 to 5; the same small integers are reused by other groups here (such
     * as IS_PRIVATE_CHAT and SUCCESS), so a bare number only has meaning together with the group
     * it came from.
     */
    public static final int REQ_GET_USER = 1;
    public static final int REQ_GET_CHATS = 2;
    public static final int REQ_GET_MEDIA = 3;
    public static final int REQ_GET_MEMBER = 4;
    public static final int REQ_GET_GROUP_DETAILS = 5;


    // Notify options for adapter data changes
    public static final int NOTIFY_OPTION_REMOVED = 1;
    /**
     * Adapter change options are numbered 1 to 3.
     */
    public static final int NOTIFY_OPTION_CHANGED = 2;
    public static final int NOTIFY_OPTION_INSERTED = 3;

    // Tab positions
    public static final int TAB_POS_FRIENDS = 0;
    /**
     * Tab positions are zero-based indexes, so they must follow the order in which the tabs are
     * added.
     */
    public static final int TAB_POS_GROUPS = 1;
    public static final int TAB_POS_CONTACTS = 2;

    // Toolbar item constants
    public static final int TOOLBAR_ITEM_SEARCH = 0;
    /**
     * Toolbar item codes run 0 to 3.
     */
    public static final int TOOLBAR_ITEM_PICTURE = 1;
    public static final int TOOLBAR_ITEM_MORE_OPTION = 2;
    public static final int TOOLBAR_ITEM_MORE_OPTION_GROUP = 3;


    public static final String PHOTO_URL = "photoUrl";

    /**
     * SUCCESS is 1 and FAIL is 0, the same numbers as the VAL_TRUE and VAL_FALSE strings but held
     * as ints.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;


    /**
     * Declared as a long, like ANIM_TIME_DURATION above; 60000 is stored with no unit attached.
     */
    public static final long CONNECTION_TIMEOUT = 60000;

}
