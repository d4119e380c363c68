package com.daldato.firebasechat.ui.activity.tablet;

import com.daldato.firebasechat.ui.base.BaseActivity;
import com.daldato.firebasechat.ui.view.GroupInfoView;
import com.daldato.firebasechat.utils.Enum;

public class GroupInfoTabletActivity extends BaseActivity implements GroupInfoView {
    protected String getActionTitle() { return null; }
    public boolean isDisplayHomeAsUpEnabled() { return true; }
    public void intiView() { }
    public <T> void setGroupDetails(T object) { }
    public <T> void setMediaDetails(T object) { }
    public <T> void setMembersDetails(T object) { }
    public void showProgress(Enum.GROUP_INFO information) { }
    public void hideProgress(Enum.GROUP_INFO information) { }
}
