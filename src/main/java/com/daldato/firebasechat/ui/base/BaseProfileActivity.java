/*
 * Base for signed-in activities: on creation it checks a stored sign-in flag, and it marks the
 * user online or offline in Firebase as the activity resumes and pauses. It also gives subclasses
 * helpers for the action bar, the progress dialog and sign-out. onCreate sends a user whose flag
 * is false through signOut to the login screen before the Google API client is built, so signOut
 * must cope with that client still being null. Subclasses supply the title and up-button choice
 * that setActionBar applies to their toolbar, and the title helpers below act on that support
 * action bar.
 */
package com.daldato.firebasechat.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.ui.activity.LoginActivity;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

public abstract class BaseProfileActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = BaseProfileActivity.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private ProgressDialog mDialog;

    protected abstract String getActionTitle();

    protected abstract boolean isDisplayHomeAsUpEnabled();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // signOut finishes the activity but returns here, so onCreate still goes on to build the
        // Google client.
        if (!PreferanceUtils.getIsSignIn(this)) {
            // Go to the login screen
            signOut();
        }
        initGoogleClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause reports offline before the superclass pause runs, so moving from one such screen
        // to another sends offline for the first and then online for the second.
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_ONLINE);
    }

    @Override
    protected void onPause() {
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_OFFLINE);
        super.onPause();
    }

    /**
     * The title helpers below all read getSupportActionBar, so a subclass normally calls this with
     * its toolbar first.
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

    public void setHomeIndicator(int icon) {
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(getApplicationContext(), icon));
    }

    public void setLogo(int icon) {
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setLogo(ContextCompat.getDrawable(getApplicationContext(), icon));
    }

    /**
     * Any exception while building or showing the dialog is only logged, so the caller is not told
     * when no dialog appears. A back press or an outside touch cancels the dialog without clearing
     * mDialog.
     */
    public void showProgressDialog(String msg) {
        try {
            // A dialog already showing is dismissed before the new one replaces it.
            hideProgressDialog();
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(msg);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            mDialog.show();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    public void hideProgressDialog() {
        try {
            // mDialog is cleared only when it is still showing, so a dialog the user cancelled
            // stays referenced until the next show replaces it.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Ends both the Firebase session and, if the client exists, the Google one, stores the flag as
     * signed out, opens LoginActivity and finishes this activity so it leaves the back stack.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // the Google client is not built yet when this runs from onCreate
        if (mGoogleApiClient != null) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
        PreferanceUtils.setIsSign(this, false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * update the actionBar Title
     */
    public void updateActionBarTitle() {
        // The group title is held application-wide; when it is null the current title is kept.
        if (AppApplication.getInstance().getGroupTitle() != null) {
            getSupportActionBar().setTitle(AppApplication.getInstance().getGroupTitle());
        }
    }

    /**
     * Update the status if Typing then show Typing
     * else if text is there just show the recent name
     * <p>
     * Otherwise Show the default App Name
     *
     * @param typingStatus "1" while the other user is typing
     */
    public void updateActionbarTitle(String typingStatus) {
        // typingStatus must be non-null because equalsIgnoreCase is called on it. In the typing
        // case the typing text becomes a second line under whatever title is shown now. For
        // example, with title "Chat" the first span colours indices 0 to 4, the newline sits at
        // index 4, and the 0.8 size span runs from 5 to the end.
        if (typingStatus.equalsIgnoreCase(AppConstants.IS_TYPING)) {
            String displayTitle = getSupportActionBar().getTitle().toString();
            String userTyping = getResources().getString(R.string.is_typing);
            Spannable wordToSpan = new SpannableString(displayTitle + "\n" + userTyping);
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorPrimaryDark)), 0, displayTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            wordToSpan.setSpan(new RelativeSizeSpan(0.8f), displayTitle.length() + 1, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(wordToSpan);

        } else {
            // The title is reset to the one the launching intent carried under extra_chat_title,
            // or to the app name, then recoloured as a whole, which drops any typing line added
            // earlier.
            if (getIntent().getStringExtra("extra_chat_title") != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("extra_chat_title"));
            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            }
            Spannable wordToSpan = new SpannableString(getSupportActionBar().getTitle());
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorPrimaryDark)), 0, wordToSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(wordToSpan);

        }
    }

    /**
     * enableAutoManage ties connecting and disconnecting to this activity's lifecycle and sends
     * unresolved connection failures to onConnectionFailed. Both the Google Sign-In and App Invite
     * APIs are registered.
     */
    private void initGoogleClient() {
        // Configure Google Sign In
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .addApi(AppInvite.API)
                .build();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
