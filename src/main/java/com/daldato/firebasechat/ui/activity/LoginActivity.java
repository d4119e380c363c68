package com.daldato.firebasechat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.activity.tablet.LoginActivityTablet;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.LoginViewModel;
import com.daldato.firebasechat.utils.PreferanceUtils;

/**
 * The app's launcher and the phone's Google sign-in screen; every sign-out leads here. A tablet
 * (smallest width 600dp or more) is handed over to LoginActivityTablet, and a signed-in user goes
 * on to HomeActivityNew.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, BaseView {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ProgressBar mPbLoader;
    private LoginViewModel mViewModel;

    @Override
    public void hideProgress() {
        mPbLoader.setVisibility(View.GONE);
    }

    @Override
    public void initView(@Nullable View view) {
        mPbLoader = (ProgressBar) findViewById(R.id.pbLoaderLogin);
        findViewById(R.id.btnGoogleSignIn).setOnClickListener(this);
        mViewModel = new LoginViewModel(this);
        mViewModel.displayBackgroundImage((ImageView) findViewById(R.id.imgLoginBackground), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mViewModel.onActivityResultViewModel(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoogleSignIn:
                mViewModel.loginWithGoogle();
                break;
        }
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
        // The home sends a user without a Firebase session back here, so both must be present.
        if (PreferanceUtils.getIsSignIn(this) && FirebaseAuth.getInstance().getCurrentUser() != null) {
            setDataInView(null);
            return;
        }
        setContentView(R.layout.activity_login);
        initView(null);
    }

    /**
     * Called with null once the user is signed in and stored.
     */
    @Override
    public <T> void setDataInView(T object) {
        startActivity(new Intent(this, HomeActivityNew.class));
        finish();
    }

    @Override
    public void showProgress() {
        mPbLoader.setVisibility(View.VISIBLE);
    }
}
