package com.daldato.firebasechat.ui.activity;

import com.daldato.firebasechat.custom.search.MaterialSearchView;

public class HomeActivity extends BaseHomeActivity {
    public MaterialSearchView getSearchView() { return null; }
    public void invite() { }
}
