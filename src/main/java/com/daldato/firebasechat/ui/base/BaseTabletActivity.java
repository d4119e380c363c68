/*
 * Abstract base activity whose subclasses provide a title and an up-button choice, applied when
 * they pass their toolbar to setActionBar. setActionBarTitle later replaces the title, using the
 * app name for null. It does no sign-in check or presence updates, and both onCreate overrides
 * only call the superclass.
 */
package com.daldato.firebasechat.ui.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.daldato.firebasechat.R;

public abstract class BaseTabletActivity extends AppCompatActivity {
    private static final String TAG = BaseTabletActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ActionBar mActionBar;

    protected abstract String getActionTitle();

    public abstract boolean isDisplayHomeAsUpEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * setActionBarTitle reads getSupportActionBar, so this normally runs first.
     */
    public void setActionBar(Toolbar toolBar) {
        setSupportActionBar(toolBar);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        mActionBar.setTitle(getActionTitle());
        mActionBar.setHomeButtonEnabled(true);
        mToolbar = toolBar;
    }

    /**
     * Show the given title, or the default App Name if there is none.
     *
     * @param actionBarTitle title to show, may be null
     */
    public void setActionBarTitle(String actionBarTitle) {
        if (actionBarTitle != null) {
            getSupportActionBar().setTitle(actionBarTitle);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }
    }


}
