/*
 * Persists the app's local state in shared preferences: the signed-in flag and sign-in method, the
 * current user, the contact list, unread group ids, the mute list and a tablet flag. The generic
 * put and get methods at the top open the preferences on each call and commit writes
 * synchronously; every other method builds on them, turning lists and users into JSON with Gson.
 * Lists are changed by reading the whole stored list, editing it in memory and writing all of it
 * back. Most errors are logged and swallowed, leaving a fallback value rather than an exception.
 */
package com.daldato.firebasechat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldato.firebasechat.model.MuteModel;
import com.daldato.firebasechat.model.UserTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * All values live in one private preferences file, "com.daldato.firebasechat"; lists and users
 * are stored as Gson JSON strings.
 */
public class PreferanceUtils {

    private static final String TAG = PreferanceUtils.class.getSimpleName();

    /* Shared preference method signature starts */

    /**
     * Save string data in preference security
     *
     * @param context Activity Context
     * @param data    String
     * @param key     Constant Key
     * @return boolean
     */
    public static boolean putStringInPreferences(Context context, String data, String key) {

        try {
            SharedPreferences sampleSharedPreferences = context.getSharedPreferences("com.daldato.firebasechat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sampleSharedPreferences.edit();
            edit.putString(key, data);
            // commit writes to disk before returning, which blocks the calling thread; its boolean
            // result is ignored, and the method returns true even if an exception was caught.
            edit.commit();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Retrieve string data from preference security
     *
     * @param context      Activity Context
     * @param defaultValue string If expected result is not available then return defaultValue
     * @param key          Constant Key
     * @return stored string, or an empty string on error
     */
    public static String getStringFromPreferences(Context context, String defaultValue, String key) {
        String data = "";
        try {
            SharedPreferences sampleSharedPreferences = context.getSharedPreferences("com.daldato.firebasechat",
                    Context.MODE_PRIVATE);
            // A missing key yields defaultValue, so the null passed by the callers below comes
            // back for keys never written.
            data = sampleSharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    /**
     * Save boolean data in preference security
     *
     * @param context Activity Context
     * @param data    boolean
     * @param key     Constant Key
     * @return boolean
     */
    public static boolean putBooleanInPreferences(Context context, boolean data, String key) {

        try {
            SharedPreferences sampleSharedPreferences = context.getSharedPreferences("com.daldato.firebasechat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sampleSharedPreferences.edit();
            edit.putBoolean(key, data);
            edit.commit();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Retrieve boolean data from preference security
     *
     * @param context      Activity Context
     * @param defaultValue boolean If expected result is not available then return defaultValue
     * @param key          Constant Key
     * @return stored boolean, or false on error
     */
    public static boolean getBooleanFromPreferences(Context context, boolean defaultValue, String key) {
        // A key holding a non-boolean value makes getBoolean throw ClassCastException; the catch
        // then leaves false, not defaultValue.
        boolean data = false;
        try {
            SharedPreferences sampleSharedPreferences = context.getSharedPreferences("com.daldato.firebasechat",
                    Context.MODE_PRIVATE);
            data = sampleSharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);

        }
        return data;
    }

    /**
     * Save Integer data in preference security
     *
     * @param context Activity Context
     * @param data    int
     * @param key     Constant Key
     * @return boolean
     */
    public static boolean putIntegerInPreferences(Context context, int data, String key) {

        try {
            SharedPreferences sampleSharedPreferences = context.getSharedPreferences("com.daldato.firebasechat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sampleSharedPreferences.edit();
            edit.putInt(key, data);
            edit.commit();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Retrieve Integer data from preference security
     *
     * @param context      Activity Context
     * @param defaultValue int If expected result is not available then return defaultValue
     * @param key          Constant Key
     * @return stored int, or -1 on error
     */
    public static int getIntegerFromPreferences(Context context, int defaultValue, String key) {
        int data = -1;
        try {
            SharedPreferences sampleSharedPreferences = context.getSharedPreferences("com.daldato.firebasechat",
                    Context.MODE_PRIVATE);
            // If the key holds a non-int value, getInt throws ClassCastException, which is caught,
            // so -1 is returned instead of defaultValue.
            data = sampleSharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);

        }
        return data;
    }

    /* Shared preference method signature ends */

    public static int getSignInMethod(Context context) {
        // With no stored method this returns 0, the default passed below; a read error instead
        // yields -1 from getIntegerFromPreferences.
        int data = 0;
        try {
            data = getIntegerFromPreferences(context, 0, "com.daldato.firebasechat_signin_method");
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    public static void setSignInMethod(Context context, int signinMethod) {
        try {
            // Storing any method also marks the user signed in; setIsSign(false) later clears only
            // the flag, so the old method is still returned.
            setIsSign(context, true); // signIn is true

            putIntegerInPreferences(context, signinMethod, "com.daldato.firebasechat_signin_method");
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public static boolean getIsSignIn(Context context) {
        boolean data = false;
        try {
            // This key differs from the sign-in method key and must match the one written by
            // setIsSign.
            data = getBooleanFromPreferences(context, false, "com.daldato.firebasechatis_signin_method");

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    public static void setIsSign(Context context, boolean data) {
        try {

            putBooleanInPreferences(context, data, "com.daldato.firebasechatis_signin_method");

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public static void setContactList(Context context, List<UserTable> contacts) {

        // When StringUtils.isValidList rejects the list, nothing is written, so the contacts
        // stored earlier remain.
        if (StringUtils.isValidList(contacts)) {
            try {
                Gson gson = new Gson();


                putStringInPreferences(context, gson.toJson(contacts), "com.daldato.firebasechat_contact_list");
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    public static List<UserTable> getContactList(Context context) {

        String list = getStringFromPreferences(context, null, "com.daldato.firebasechat_contact_list");
        List<UserTable> data = new ArrayList<>();
        if (StringUtils.isValidString(list)) {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the element type at run time; without it Gson
            // would build generic maps instead of UserTable objects.
            Type listType = new TypeToken<List<UserTable>>() {
            }.getType();
            // Malformed JSON is not caught here, so the parse exception reaches the caller; a
            // string that fails isValidString gives an empty list.
            data = gson.fromJson(list, listType);
        }
        return data;
    }

    public static void setCurrentUser(Context context, UserTable user) {
        try {

            Gson gson = new Gson();

            // A null user is written as the JSON text null, which getCurrentUser reads back as
            // null.
            putStringInPreferences(context, gson.toJson(user), "com.daldato.firebasechat_current_user");

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public static UserTable getCurrentUser(Context context) {
        UserTable data = null;
        try {
            String userStr = getStringFromPreferences(context, null, "com.daldato.firebasechat_current_user");

            Gson gson = new Gson();

            // Gson returns null for a null string, so with no stored user the result is null;
            // malformed JSON is caught and also gives null.
            data = gson.fromJson(userStr, UserTable.class);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return data;
    }
    /**
     * get list of unread groups
     * @param context
     * @return
     */
    public static List<String> getUnreadGroups(Context context) {
        List<String> data=null;
        try {
            // Unlike getContactList, a missing key is not turned into an empty list:
            // fromJson(null) returns null, so callers must expect null, while a parse error gives
            // an empty list.
            String res=PreferanceUtils.getStringFromPreferences(context,null,"com.daldato.firebasechat_unread_groups");

            Gson gson = new Gson();

            data=gson.fromJson(res,new TypeToken<List<String>>(){}.getType());
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            data=new ArrayList<>();
        }
        return data;
    }

    /**
     * set group id as a unread id in preference
     * @param context
     * @param id
     */
    public static void setUnreadGroups(Context context, String id) {
        try {
            // getUnreadGroups is read twice here. With no stored list, or one that isValidList
            // rejects, the stored value is replaced by a new list holding only id; otherwise id is
            // appended unless already present. Example: stored ["a"] with id "b" stores ["a","b"];
            // id "a" writes nothing, so ids never repeat.
            if(getUnreadGroups(context)!=null){
                List<String> data=getUnreadGroups(context);
                if(StringUtils.isValidList(data)) {
                    if (!data.contains(id)) {
                        data.add(id);
                        Gson gson = new Gson();
                        PreferanceUtils.putStringInPreferences(context, gson.toJson(data), "com.daldato.firebasechat_unread_groups");
                    }
                }else{
                    List<String> newList=new ArrayList<>();
                    newList.add(id);
                    Gson gson = new Gson();
                    PreferanceUtils.putStringInPreferences(context, gson.toJson(newList), "com.daldato.firebasechat_unread_groups");
                }

            }else{
                List<String> newList=new ArrayList<>();
                newList.add(id);
                Gson gson = new Gson();
                PreferanceUtils.putStringInPreferences(context, gson.toJson(newList), "com.daldato.firebasechat_unread_groups");
            }
        }catch (Exception e){
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * remove group id from preference and mark this group as a read
     * @param context
     * @param id
     */
    public static void markAsRead(Context context, String id) {
        try {
            List<String> data=getUnreadGroups(context);
            if(StringUtils.isValidList(data)){
                if(data.contains(id)){
                    // remove(Object) drops only the first match, which is enough because
                    // setUnreadGroups never stores an id twice; an emptied list is saved as [].
                    data.remove(id);
                    Gson gson = new Gson();
                    PreferanceUtils.putStringInPreferences(context, gson.toJson(data), "com.daldato.firebasechat_unread_groups");
                }
            }
        }catch (Exception e){
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * check whether tablet or not
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // This key has no package prefix, unlike the others; it reads false until setIsTablet has
        // stored a value.
        return PreferanceUtils.getBooleanFromPreferences(context,false,"is_tablet");
    }

    public static void setIsTablet(Context context,boolean isTablet) {
        PreferanceUtils.putBooleanInPreferences(context,isTablet,"is_tablet");
    }


    public static List<MuteModel> getMuteList(Context context) {
        // Same decoding as getContactList: a missing or rejected string gives an empty list, and a
        // parse error is not caught.
        String list = getStringFromPreferences(context, null, "com.daldato.firebasechat_mute_list");
        List<MuteModel> data = new ArrayList<>();
        if (StringUtils.isValidString(list)) {
            Gson gson = new Gson();

            Type listType = new TypeToken<List<MuteModel>>() {
            }.getType();
            data = gson.fromJson(list, listType);
        }
        return data;
    }

    /**
     * Replaces the whole stored mute list, even with an empty one, so removing the last entry
     * leaves [] stored.
     */
    private static void updateMuteList(Context context, List<MuteModel> muteList) {

        try {
            Gson gson = new Gson();


            putStringInPreferences(context, gson.toJson(muteList), "com.daldato.firebasechat_mute_list");

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public static void removeFromMute(Context context, String otherUserId) {
        // Keeps every entry whose key differs from otherUserId ignoring case, so all matches are
        // removed. Example: keys ["A1","b2"] with "a1" leaves ["b2"]. The list is rewritten and
        // the toast shown even when nothing matched.
        List<MuteModel> newList=new ArrayList<>();
        if (StringUtils.isValidList(getMuteList(context))) {
            List<MuteModel> list = getMuteList(context);
            for(int i=0;i<list.size();i++){
                if(!list.get(i).getKey().equalsIgnoreCase(otherUserId)){
                    newList.add(list.get(i));
                }
            }
        }
        updateMuteList(context, newList);
        AlertDialogUtils.showToast(context,"UnMute successfully");
    }

    public static void addToMute(Context context, MuteModel muteModel) {
        List<MuteModel> newList=new ArrayList<>();
        if (StringUtils.isValidList(getMuteList(context))) {
            List<MuteModel> list = getMuteList(context);
            // isObjectMuted compares keys ignoring case, so a model whose key is already present
            // is not added again, yet the unchanged list is still rewritten and the toast shown.
            if(!isObjectMuted(context,muteModel.getKey())){
                list.add(muteModel);
            }
            newList=list;
        }else{
            // When the stored list is missing or rejected, the new list holds only muteModel.
            newList.add(muteModel);
        }

        updateMuteList(context, newList);
        AlertDialogUtils.showToast(context,"Mute successfully");
    }

    public static boolean isObjectMuted(Context context, String key){
        boolean data=false;
        if (StringUtils.isValidList(getMuteList(context))) {
            // The loop has no early exit; the result is true if any key equals the argument
            // ignoring case, and false for a missing or rejected list.
            for(MuteModel muteModel: getMuteList(context)){
                if(muteModel.getKey().equalsIgnoreCase(key)){
                    data=true;
                }
            }
        }

        return data;
    }
}
