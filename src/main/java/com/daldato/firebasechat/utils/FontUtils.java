/*
 * Loads the bundled icon-font asset as a Typeface, creating a new instance on every call.
 */
package com.daldato.firebasechat.utils;

import android.graphics.Typeface;

import com.daldato.firebasechat.AppApplication;

public class FontUtils {
    public static Typeface getTypeface() {
        return Typeface.createFromAsset(AppApplication.getInstance().getAssets(), "fontawesome-webfont.ttf");
    }
}
