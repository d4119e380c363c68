/*
 * Base for chat screens. It signs out and opens LoginActivity when preferences say the user is not
 * signed in, builds an auto-managed Google API client, clears the app's notifications on open, and
 * marks the user online in onResume and offline in onPause. setupActionbar takes the toolbar and
 * its three labels, after which setIsOnline and setIsTyping switch between the online and typing
 * labels under the title. showProgressDialog and hideProgressDialog keep at most one progress
 * dialog open.
 */
package com.daldato.firebasechat.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

public class BaseChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = BaseChatActivity.class.getSimpleName();
    private ProgressDialog mDialog;
    private GoogleApiClient mGoogleApiClient;
    private Toolbar mToolbar;
    /**
     * False until setIsOnline first reports online.
     */
    private boolean mIsOnline;
    private TextView mTvTitle, mTvOnline, mTvTyping;

    /**
     * cancelAll removes every notification this app has posted, so opening any chat also clears
     * alerts for other conversations.
     */
    private void clearNotificationDrawer(){
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }
    private void initGoogleClient() {

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).
                enableAutoManage(this, this).
                addApi(Auth.GOOGLE_SIGN_IN_API).
                addApi(AppInvite.API).
                build();


    }

    public void hideProgressDialog() {

        try {
            // Setting mDialog to null after dismissing makes later calls do nothing until a new
            // dialog is shown. Errors while dismissing are only logged.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PreferanceUtils.getIsSignIn(this))
            signOut();

        initGoogleClient();
        clearNotificationDrawer();
    }

    @Override
    protected void onPause() {
        // Offline is written before super.onPause, and online after super.onResume.
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_OFFLINE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_ONLINE);
    }

    /**
     * mIsOnline keeps the last online state, and setIsTyping uses it to bring the online label
     * back. Until setupActionbar sets the labels, these calls throw and the exception is
     * only logged.
     */
    public void setIsOnline(String onlineStatus) {
        try {
            if (onlineStatus.equalsIgnoreCase(AppConstants.STATUS_ONLINE)) {
                mIsOnline = true;
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTyping.setVisibility(View.GONE);
                mTvOnline.setVisibility(View.VISIBLE);
            } else {
                mIsOnline = false;
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTyping.setVisibility(View.GONE);
                mTvOnline.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    public void setIsTyping(String typing) {
        try {
            // Typing hides the online label. When typing stops, the online label comes back only
            // if the last setIsOnline call reported online.
            if (typing.equalsIgnoreCase(AppConstants.IS_TYPING)) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTyping.setVisibility(View.VISIBLE);
                mTvOnline.setVisibility(View.GONE);
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTyping.setVisibility(View.GONE);
                if (mIsOnline)
                    mTvOnline.setVisibility(View.VISIBLE);
                else
                    mTvOnline.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void setupActionbar(Toolbar toolbar, TextView title, TextView tvTyping, TextView tvOnline) {

        try {
            // Set up the toolbar.
            this.mToolbar = toolbar;
            this.mTvTitle = title;
            this.mTvTyping = tvTyping;
            this.mTvOnline = tvOnline;
            setSupportActionBar(toolbar);

            // Title order: the name from the "extra_private_chat_user" JSON, else
            // "extra_chat_title", else the app name.
            if (getIntent().getStringExtra("extra_private_chat_user") != null)
                mTvTitle.setText(new Gson().fromJson(getIntent().getStringExtra("extra_private_chat_user"), UserTable.class).getName());
            else if (getIntent().getStringExtra("extra_chat_title") != null) {
                mTvTitle.setText(getIntent().getStringExtra("extra_chat_title"));

            } else
                mTvTitle.setText(getResources().getString(R.string.app_name));

            // getSupportActionBar is non-null after setSupportActionBar. Any failure in this block
            // is logged and leaves the remaining steps undone.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            // Starts in the not-typing state, so the online label shows only if setIsOnline
            // already reported online.
            setIsTyping(AppConstants.IS_NOT_TYPING);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void showProgressDialog(String msg) {

        try {
            // Dismisses any previous dialog first, so at most one is shown.
            hideProgressDialog();
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(msg);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user can cancel the dialog with back or by touching outside it.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            mDialog.show();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    public void signOut() {

        FirebaseAuth.getInstance().signOut();
        // onCreate may sign out before the Google client is built
        if(mGoogleApiClient != null) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
        // The local signed-in flag is cleared after both sign-outs, and then the login screen
        // replaces this one.
        PreferanceUtils.setIsSign(this, false);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void updateActionBarTitle(){
        // Uses the app-wide group title held by AppApplication; a null title leaves the bar
        // unchanged.
        if(AppApplication.getInstance().getGroupTitle()!=null) {
            getSupportActionBar().setTitle(AppApplication.getInstance().getGroupTitle());
        }
    }

}
