package com.daldato.firebasechat.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.view.BaseView;
import com.daldato.firebasechat.ui.viewmodel.LoginViewModel;
import com.daldato.firebasechat.utils.PreferanceUtils;

/**
 * The Google sign-in screen of the phone and of the tablet: a background, the sign-in button and a
 * progress bar, with LoginViewModel doing the sign-in. Unlike the other bases it sends no one to
 * login, since it is the login.
 */
public abstract class BaseLoginActivity extends AppCompatActivity implements View.OnClickListener, BaseView {

    private ProgressBar mPbLoader;
    private LoginViewModel mViewModel;

    /**
     * @return the home a signed-in user goes on to
     */
    protected abstract Class<? extends Activity> getHomeActivity();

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

    /**
     * The home sends a user without a Firebase session back to login, so both the preferences and
     * the session must say signed in.
     */
    protected boolean isSignedIn() {
        return PreferanceUtils.getIsSignIn(this) && FirebaseAuth.getInstance().getCurrentUser() != null;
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

    /**
     * Called with null once the user is signed in and stored.
     */
    @Override
    public <T> void setDataInView(T object) {
        startActivity(new Intent(this, getHomeActivity()));
        finish();
    }

    @Override
    public void showProgress() {
        mPbLoader.setVisibility(View.VISIBLE);
    }
}
