/*
 * Reports the search bar showing or hiding, and each search string with a position.
 */
package com.daldato.firebasechat.listener;

public interface SearchListener {
    void onSearchBarVisible();

    void onSearchBarHide();

    void getSearchString(String searchString, int position);
}
