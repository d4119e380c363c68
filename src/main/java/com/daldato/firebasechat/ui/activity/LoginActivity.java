package com.daldato.firebasechat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.activity.tablet.LoginActivityTablet;
import com.daldato.firebasechat.ui.base.BaseLoginActivity;
import com.daldato.firebasechat.utils.PreferanceUtils;

/**
 * The app's launcher and the phone's Google sign-in screen; every sign-out leads here. A tablet
 * (smallest width 600dp or more) is handed over to LoginActivityTablet, and a signed-in user goes
 * on to HomeActivityNew.
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected Class<? extends Activity> getHomeActivity() {
        return HomeActivityNew.class;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        PreferanceUtils.setIsTablet(this, isTablet);
        if (isTablet) {
            startActivity(new Intent(this, LoginActivityTablet.class));
            finish();
            return;
        }
        if (isSignedIn()) {
            setDataInView(null);
            return;
        }
        setContentView(R.layout.activity_login);
        initView(null);
    }
}
