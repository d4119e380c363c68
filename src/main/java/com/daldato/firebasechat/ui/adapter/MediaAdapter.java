package com.daldato.firebasechat.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.ui.adapter.viewholder.MediaHolder;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
    private List<MessageModel> media;
    private Activity activity;
    private int mType = 0;

    public MediaAdapter(List<MessageModel> media, Activity activity, int mType) {
        this.media = media;
        this.mType = mType;
        this.activity = activity;
    }

    public MessageModel getItem(int position) {
        return media.get(position);
    }

    @Override
    public int getItemCount() {
        return media.size() <= 6 ? media.size() : 6;
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        MessageModel model = getItem(position);
        holder.bind(model);
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (mType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout_group_media, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout_media, parent, false);
        }
        return new MediaHolder(itemView, activity);
    }
}
