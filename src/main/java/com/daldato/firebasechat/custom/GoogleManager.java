package com.daldato.firebasechat.custom;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.daldato.firebasechat.listener.SocialConnectionListener;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;

/**
 * <h>GoogleManager</h>
 * Starts Google sign in as soon as it is built. The activity hands the result back through
 * onActivityResult, which reports it to the listener.
 */
public class GoogleManager implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GoogleManager.class.getSimpleName();
    private SocialConnectionListener mListener;

    public GoogleManager(FragmentActivity activity, SocialConnectionListener listener) {
        mListener = listener;
        try {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API)
                    .build();
            activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient),
                    AppConstants.GOOGLE_SIGN_IN_CODE);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            mListener.onFailure(e);
        }
    }

    /**
     * A cancelled result reports onCancel; otherwise the account read from the result, or a
     * failure when none came back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onCancel();
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            mListener.onSuccessGoogle(result.getSignInAccount());
        } else {
            mListener.onFailure(new Exception("Google sign in failed"));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        mListener.onFailure(new Exception(connectionResult.getErrorMessage()));
    }
}
