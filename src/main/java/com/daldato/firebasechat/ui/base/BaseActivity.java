package com.daldato.firebasechat.ui.base;

/**
 * The action bar base of the screens that extend it: BaseTabletActivity under the name they
 * extend.
 */
public abstract class BaseActivity extends BaseTabletActivity {
}
