/*
 * Base for ListView adapters that hold their rows in objectsList and call notifyDataSetChanged
 * after each change so the list redraws. Subclasses supply getView, and item ids are plain
 * positions, so they shift when rows are inserted or removed. updateList copies into the existing
 * list object, so a list passed to the constructor or taken from getList stays the live data.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> objectsList;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public BaseListAdapter(Context context, List<T> objectsList) {
        this.context = context;
        this.objectsList = objectsList;
        this.inflater = LayoutInflater.from(context);
    }

    public void add(T object) {
        objectsList.add(object);
        notifyDataSetChanged();
    }

    public void addAt(int index, T object) {
        objectsList.add(index, object);
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        // Inserts at the front: with [c, d], addList([a, b]) gives [a, b, c, d], while appendList
        // would give [c, d, a, b].
        objectsList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void appendList(List<T> list) {
        objectsList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return objectsList;
    }

    public void remove(int index) {
        objectsList.remove(index);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        // Removes the first element equal to object; an absent object changes nothing but still
        // triggers a redraw.
        objectsList.remove(object);
        notifyDataSetChanged();
    }

    public void updateList(List<T> list) {
        objectsList.clear();
        objectsList.addAll(list);
        notifyDataSetChanged();
    }
}
