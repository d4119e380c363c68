package com.daldato.firebasechat.ui.view;

import android.view.View;

/**
 * Common contract for screens that bind a view, show data of any type, and toggle a progress
 * dialog.
 */
public interface BaseView {
    /**
     * initialize view
     *
     * @param view view reference
     * */
    void initView(View view);

    /**
     * set data in specified view
     *
     * @param object object to set
     * @param <T> Type of object you set
     * */
     <T> void setDataInView(T object);

    /**
     * show progress dialog
     * */
    void showProgress();

    /**
     * hide progress dialog
     * */
    void hideProgress();

}
