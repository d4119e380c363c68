/*
 * Keeps the same selection model for BaseRecyclerViewAdapter: items, not positions, matched by
 * equals, with the live list returned by getSelectedItems. Because updateList never clears it,
 * selected items missing from a new list stay selected.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseSelectedRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    protected List<T> selectedItems = new ArrayList<>();

    public BaseSelectedRecyclerViewAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public Collection<T> getSelectedItems() {
        return selectedItems;
    }

    protected boolean isItemSelected(int pos) {
        return !selectedItems.isEmpty() && selectedItems.contains(getItem(pos));
    }

    /**
     * Redraws even when the item was not selected, unlike selectItem, which redraws only on a
     * change.
     */
    public void removeSelection(T item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
        notifyDataSetChanged();
    }

    public void selectItem(int pos) {
        T item = getItem(pos);
        selectItem(item);
    }

    public void selectItem(T item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
            notifyDataSetChanged();
        }
    }

    public void toggleSelection(int pos) {
        T item = getItem(pos);
        toggleSelection(item);
    }

    /**
     * Example: with selection [a], toggling a gives [], and toggling b then gives [b].
     */
    public void toggleSelection(T item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }
}
