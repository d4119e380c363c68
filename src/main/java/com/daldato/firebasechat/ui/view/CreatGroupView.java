package com.daldato.firebasechat.ui.view;

import android.view.View;

/**
 * Contract for the group-creation screen. Group details, candidate members and already added
 * members are each set separately, with a type chosen by the implementer.
 */
public interface CreatGroupView {
    /**
     * initialize view
     *
     * @param view view reference
     */
    void initView(View view);

    /**
     * set created group information
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setGroupInfo(T object);


    /**
     * set group members
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setMembers(T object);


    /**
     * set added members
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setAddedMembers(T object);


    /**
     * show progress dialog
     */
    void showProgress();

    /**
     * hide progress dialog
     */
    void hideProgress();
}
