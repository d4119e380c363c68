package com.daldato.firebasechat.ui.activity.tablet;

import android.view.View;

import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.CreatGroupView;

public class CreateGroupActivityTablet extends BaseActivity implements CreatGroupView {
    protected String getActionTitle() { return null; }
    public boolean isDisplayHomeAsUpEnabled() { return true; }
    public void initView(View view) { }
    public <T> void setGroupInfo(T object) { }
    public <T> void setMembers(T object) { }
    public <T> void setAddedMembers(T object) { }
    public void showProgress() { }
    public void hideProgress() { }
    public void updateList(UserTable user, boolean isAdd) { }
    public void setNoResultFoundText(String search, boolean visible) { }
}
