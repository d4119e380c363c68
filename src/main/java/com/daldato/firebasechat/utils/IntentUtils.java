/*
 * Opens a screen as the root of a fresh task.
 */
package com.daldato.firebasechat.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen changes.
 */
public class IntentUtils {

    /**
     * Starts the given screen as the only one of the task, so back does not return to the screen
     * that was left (used on sign-out).
     *
     * @param activity current screen
     * @param cls      screen to start
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // CLEAR_TASK only takes effect together with NEW_TASK; together they finish every screen
        // of the existing task before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
