package com.daldato.firebasechat.ui.activity.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.ui.base.BaseLoginActivity;

/**
 * Google sign-in screen on tablets, started by LoginActivity. A signed-in user goes on to
 * HomeActivityTablet, which needs DataService running: LoginViewModel starts it on sign-in, and
 * this screen for a user who is already signed in.
 */
public class LoginActivityTablet extends BaseLoginActivity {

    @Override
    protected Class<? extends Activity> getHomeActivity() {
        return HomeActivityTablet.class;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSignedIn()) {
            startService(new Intent(this, DataService.class));
            setDataInView(null);
            return;
        }
        setContentView(R.layout.activity_login_tablet);
        initView(null);
    }
}
