package com.daldato.firebasechat.ui.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.LoginViewModel;
import com.daldato.firebasechat.utils.PreferanceUtils;

/**
 * Google sign-in screen on tablets, started by LoginActivity. A signed-in user goes on to
 * HomeActivityTablet, which needs DataService running: LoginViewModel starts it on sign-in, and
 * this screen for a user who is already signed in.
 */
public class LoginActivityTablet extends AppCompatActivity implements View.OnClickListener, BaseView {

    private static final String TAG = LoginActivityTablet.class.getSimpleName();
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
        // The home sends a user without a Firebase session back to login, so both must be present.
        if (PreferanceUtils.getIsSignIn(this) && FirebaseAuth.getInstance().getCurrentUser() != null) {
            startService(new Intent(this, DataService.class));
            setDataInView(null);
            return;
        }
        setContentView(R.layout.activity_login_tablet);
        initView(null);
    }

    /**
     * Called with null once the user is signed in and stored.
     */
    @Override
    public <T> void setDataInView(T object) {
        startActivity(new Intent(this, HomeActivityTablet.class));
        finish();
    }

    @Override
    public void showProgress() {
        mPbLoader.setVisibility(View.VISIBLE);
    }
}
