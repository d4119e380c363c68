/*
 * Hides or shows the soft keyboard for one EditText, fetching the input method service from the
 * application instance rather than the field's context.
 */
package com.daldato.firebasechat.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daldato.firebasechat.AppApplication;

public class KeyboardUtils {
    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) AppApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard even if it was shown explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) AppApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
