package com.daldato.firebasechat.ui.activity;

import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.base.BaseActivity;

public class CreateGroupActivity extends BaseActivity {
    protected String getActionTitle() { return null; }
    public boolean isDisplayHomeAsUpEnabled() { return true; }
    public void updateList(UserTable user, boolean isAdd) { }
}
