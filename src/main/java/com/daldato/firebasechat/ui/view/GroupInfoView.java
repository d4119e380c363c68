package com.daldato.firebasechat.ui.view;

import com.daldato.firebasechat.utils.Enum;

/**
 * Contract for the group details screen, which has separate group, media and member sections.
 * Progress is shown and hidden per section through Enum.GROUP_INFO, so each section can load on
 * its own.
 */
public interface GroupInfoView {
    /**
     * initialize view
     *
     */
    void intiView();

    /**
     * set group information in view
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setGroupDetails(T object);

    /**
     * set media information in view
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setMediaDetails(T object);

    /**
     * set members information in view
     *
     * @param object object to set
     * @param <T>    Type of object you set
     */
    <T> void setMembersDetails(T object);


    /**
     * show progress dailog
     *
     * @param information which type of information you want to show (group, media, member)
     */
    void showProgress(Enum.GROUP_INFO information);

    /**
     * hide progress dailog
     *
     * @param information which type of information you want to hide (group, media, member)
     */
    void hideProgress(Enum.GROUP_INFO information);
}
