/*
 * Base for RecyclerView adapters with the same list helpers as BaseListAdapter, each followed by
 * notifyDataSetChanged. Holders are typed as plain RecyclerView.ViewHolder, so subclasses may
 * create several holder types. getCount and getItemCount both give the list size, and item ids are
 * positions.
 */
package com.daldato.firebasechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> objectsList;

    public BaseRecyclerViewAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public BaseRecyclerViewAdapter(Context context, List<T> objectsList) {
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
        // Puts the new items before the existing ones; this class has no appending counterpart for
        // a whole list.
        objectsList.addAll(0, list);
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        return objectsList.size();
    }

    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public int getItemCount() {
        return objectsList.size();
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
        objectsList.remove(object);
        notifyDataSetChanged();
    }

    public void updateList(List<T> list) {
        // Unlike BaseListAdapter.updateList this keeps the caller's list itself, so later add and
        // remove calls change that list, and a list from an earlier getList call no longer backs
        // the adapter.
        objectsList = list;
        notifyDataSetChanged();
    }
}
