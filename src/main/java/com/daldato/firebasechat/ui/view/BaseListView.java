package com.daldato.firebasechat.ui.view;

/**
 * Contract for views backed by a list. Position arguments index into that list, and the
 * implementer picks the item type.
 */
public interface BaseListView {

    /**
     * Use to update new list
     *
     * @param object object to update
     * @param <T> Type of object
     */
     <T> void updateList(T object);

    /**
     * use to get updated list
     *
     * @param object object to update
     * @param <T> Type of object
     */
    <T> T getList(T object);


    /**
     * add new item to previous list
     *
     * @param object object to add
     * @param <T> Type of object
     */
    <T> void addItem(T object);


    /**
     * update list item at specific position
     *
     * @param object object to update
     * @param position position of a item
     * @param <T> Type of object
     */
    <T> void updateItemAtPosition(T object, int position);


    /**
     * remove item at specific position
     *
     * @param position position of a item
     */
    void  removeItemAtPosition(int position);

}
