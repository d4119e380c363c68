package com.daldato.firebasechat.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.daldato.firebasechat.model.UserTable;

public class UserActivity extends AppCompatActivity {
    public <T> void setDataInView(T object) { }
    public void updateListItem(int position, UserTable user, boolean isRemove) { }
    public void showProgress() { }
}
