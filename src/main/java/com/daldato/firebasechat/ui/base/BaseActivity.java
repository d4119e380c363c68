package com.daldato.firebasechat.ui.base;

/**
 * The action bar base of AddMemberActivity and HomeActivityTablet: BaseTabletActivity under the
 * name they extend.
 */
public abstract class BaseActivity extends BaseTabletActivity {
}
