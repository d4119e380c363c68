package com.daldato.firebasechat.ui.viewmodel;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.ui.activity.BaseHomeActivity;
import com.daldato.firebasechat.ui.activity.LoginActivity;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.IntentUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

/**
 * Handles Firebase and Google sign-in state for the home activity.
 */
public class BaseHomeViewModel {
    private static final String TAG = BaseHomeViewModel.class.getSimpleName();

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    private UserTable mUser;
    private String mPhotoUrl;
    private GoogleApiClient mGoogleApiClient;
    private BaseHomeActivity mActivity;

    public BaseHomeViewModel(BaseHomeActivity activity) {
        try {
            mActivity = activity;
            // If the stored sign-in flag is false, the user is signed out as soon as this is
            // built.
            if (!PreferanceUtils.getIsSignIn(mActivity)) {
                signOut();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*invite user for chat*/
    private void onInviteClicked() {
        try {
            AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(mActivity.getString(R.string.invitation_title))
                    .setMessage(mActivity.getString(R.string.invitation_message))
                    .setDeepLink(Uri.parse(mActivity.getString(R.string.invitation_deep_link)))
                    .setCustomImage(Uri.parse(mActivity.getString(R.string.invitation_custom_image)))
                    .setCallToActionText(mActivity.getString(R.string.invitation_cta));
            Intent intent = builder.build();
            // The result comes back to the activity's onActivityResult with REQ_CODE_INVITE.
            mActivity.startActivityForResult(intent, AppConstants.REQ_CODE_INVITE);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);

        }
    }

    /**
     * @return current user information
     */
    public UserTable getCurrentUser() {
        return mUser;
    }

    /**
     * initialize FireBase
     */
    public void initFireBase() {
        try {
            // Initialize FirebaseAuth
            mFirebaseAuth = FirebaseAuth.getInstance();
            mFirebaseUser = mFirebaseAuth.getCurrentUser();
            // With no signed-in Firebase user, opens login and closes this screen; mUser stays
            // null.
            if (mFirebaseUser == null) {
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            } else {
                /*Get User otherInfo*/
                mUser = new UserTable();
                mUser.setName(mFirebaseUser.getDisplayName());
                // An account with no photo URL keeps a null photo.
                mUser.setPhotoUrl(mFirebaseUser.getPhotoUrl() != null ? mFirebaseUser.getPhotoUrl().toString() : null);
                mUser.setUId(mFirebaseUser.getUid());
                mUser.setEmail(mFirebaseUser.getEmail());
                mPhotoUrl = mUser.getPhotoUrl();
                // Auto-manage ties connect and disconnect to the activity lifecycle, and the
                // activity also receives connection failures.
                mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                        .enableAutoManage(mActivity, mActivity)
                        .addApi(Auth.GOOGLE_SIGN_IN_API)
                        .addApi(AppInvite.API)
                        .build();
            }

        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * logout user from FireBase
     */
    public void signOut() {
        try {
            // Runs before the Firebase sign-out, while the current user is still signed in. An
            // exception in any step skips the steps after it. The Google client is not built yet
            // when the constructor signs out.
            FireBaseUtils.markOnlineUser(AppConstants.STATUS_OFFLINE);
            FirebaseAuth.getInstance().signOut();
            if (mGoogleApiClient != null)
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            PreferanceUtils.setIsSign(mActivity, false);
            IntentUtils.startActivity(mActivity, LoginActivity.class);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

}
