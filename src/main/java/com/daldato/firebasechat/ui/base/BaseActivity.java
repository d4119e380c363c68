package com.daldato.firebasechat.ui.base;

/**
 * Base of the screens that set their toolbar as the action bar, through the helpers of
 * BaseTabletActivity.
 */
public abstract class BaseActivity extends BaseTabletActivity {
}
