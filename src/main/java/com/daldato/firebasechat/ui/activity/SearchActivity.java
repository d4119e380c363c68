package com.daldato.firebasechat.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.daldato.firebasechat.ui.adapter.ChatListAdapter;
import com.daldato.firebasechat.ui.adapter.GroupListAdapter;

public class SearchActivity extends AppCompatActivity {
    public void setPrivateAdapter(ChatListAdapter adapter) { }
    public void setGroupAdapter(GroupListAdapter adapter) { }
}
