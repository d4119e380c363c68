/*
 * Drives Google sign-in for whichever login activity, phone or tablet, it was built with, and
 * sends every progress, toast and view update back to that activity. loginWithGoogle creates a
 * GoogleManager bound to mSocialConnectionListener; the activity must forward its results to
 * onActivityResultViewModel, which hands them to that manager. On success the listener calls
 * authWithGoogle, which signs into Firebase with the account, builds a UserTable, inserts it,
 * subscribes, and records the user and sign-in method in preferences before calling setDataInView.
 * Every failure path hides the progress indicator, and most also show an error message.
 */
package com.daldato.firebasechat.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.GoogleManager;
import com.daldato.firebasechat.listener.CompleteListener;
import com.daldato.firebasechat.listener.OnUserInsertListener;
import com.daldato.firebasechat.listener.SocialConnectionListener;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.service.DataService;
import com.daldato.firebasechat.ui.activity.LoginActivity;
import com.daldato.firebasechat.ui.activity.tablet.LoginActivityTablet;
import com.daldato.firebasechat.utils.AlertDialogUtils;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.AppLog;
import com.daldato.firebasechat.utils.FireBaseReference;
import com.daldato.firebasechat.utils.FireBaseUtils;
import com.daldato.firebasechat.utils.PreferanceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <h>LoginViewModel</h>
 * Handles Google sign in for the phone and tablet login screens and stores
 * the signed in user in Firebase and the preferences.
 */

public class LoginViewModel {

    public static final String TAG = LoginViewModel.class.getSimpleName();
    /**
     * After construction at most one of the two activity fields is set; every branch below tests
     * mActivity first and otherwise falls back to mTabletActivity.
     */
    private LoginActivity mActivity = null;
    private LoginActivityTablet mTabletActivity;
    /**
     * Stays null until loginWithGoogle runs; until then onActivityResultViewModel drops every
     * result.
     */
    private GoogleManager mGoogleManager;
    /**
     * Account from the latest successful Google sign-in; the Firebase callback reads it later for
     * the user's email and name.
     */
    private GoogleSignInAccount mGoogleSignInAccount;


    /**
     * Keeps the activity only if it is a LoginActivity or a LoginActivityTablet; any other type
     * leaves both activity fields null.
     */
    public LoginViewModel(Activity activity) {
        if (activity instanceof LoginActivity)
            mActivity = (LoginActivity) activity;
        else if (activity instanceof LoginActivityTablet)
            mTabletActivity = (LoginActivityTablet) activity;

    }


    /**
     * Receives the Google sign-in outcome from GoogleManager: cancel and failure end the attempt
     * with a toast, while success keeps progress showing and continues to Firebase authentication.
     */
    private SocialConnectionListener mSocialConnectionListener = new SocialConnectionListener() {
        @Override
        public void onCancel() {
            if (mActivity != null) {
                mActivity.hideProgress();
            } else {
                mTabletActivity.hideProgress();
            }
            Toast.makeText(getContext(), "There was an error in sign", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Exception exception) {
            if (mActivity != null) {
                mActivity.hideProgress();
            } else {
                mTabletActivity.hideProgress();
            }
            Toast.makeText(getContext(), "There was an error in sign", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccessGoogle(GoogleSignInAccount googleSignInAccount) {
            if (mActivity != null) {
                mActivity.showProgress();
            } else {
                mTabletActivity.showProgress();
            }
            // The progress shown here is hidden by this class only on failure paths; the success
            // path ends in setDataInView instead.
            authWithGoogle(googleSignInAccount);
        }

    };

    /**
     * Two nested asynchronous steps: Firebase sign-in with the Google account, then insertion of
     * the resulting user record; each step has its own success and failure callbacks, and success
     * of the second step finishes the login.
     */
    private void authWithGoogle(GoogleSignInAccount googleSignInAccount) {
        mGoogleSignInAccount = googleSignInAccount;


        // A null account skips Firebase entirely and shows the retrieval error instead.
        if (mGoogleSignInAccount != null) {

            FireBaseUtils.authWithGoogle((mActivity != null ? mActivity : mTabletActivity), mGoogleSignInAccount, new CompleteListener() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    // Guards the user-building steps: if a chained call such as the display name,
                    // current user or photo URL yields null, the resulting exception lands in the
                    // catch below, which hides progress and shows a toast.
                    try {
                        if (task.isSuccessful()) {
                            UserTable user = new UserTable();
                            user.setEmail(mGoogleSignInAccount.getEmail());
                            user.setLoginProvider("gmail");
                            // Names are stored lowercased, so a display name of "Ann Lee" is saved
                            // as "ann lee".
                            user.setName(mGoogleSignInAccount.getDisplayName().toLowerCase());
                            // The task succeeded, so the current Firebase user is the one just
                            // signed in and supplies the uid and photo URL.
                            user.setUId(FirebaseAuth.getInstance().getCurrentUser().getUid());
                            user.setPhotoUrl(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
                            user.setStatus(AppConstants.STATUS_ONLINE);
                            user.setIsAdmin("0");
                            user.setDeviceToken(FirebaseInstanceId.getInstance().getToken());


                            // The same messaging token is kept twice: as the single deviceToken
                            // and as the only entry of this map, under the key token1.
                            final Map<String,String> deviceTokens=new HashMap<>();
                            deviceTokens.put("token1",FirebaseInstanceId.getInstance().getToken());
                            user.setDeviceTokens(deviceTokens);

                            // The UserTable handed to onComplete, not the local user object, is
                            // what gets saved in preferences; the isInsert flag is not consulted.
                            FireBaseUtils.insertUserIntoDatabase(user, FireBaseReference.getUserTableReference(), new OnUserInsertListener() {
                                @Override
                                public void onComplete(UserTable userTable, boolean isInsert) {
                                    // Runs for both layouts, before the preferences are written.
                                    FireBaseUtils.subscribeToApp();

                                    // Phone layout stores the user, sign-in flag and method, then
                                    // refreshes the view; the tablet branch does the same after
                                    // first starting DataService.
                                    if (mActivity != null) {

                                        PreferanceUtils.setCurrentUser(mActivity, userTable);
                                        PreferanceUtils.setIsSign(mActivity, true);
                                        PreferanceUtils.setSignInMethod(mActivity, AppConstants.SIGNIN_TYPE_GOOGLE);
                                        mActivity.setDataInView(null);

                                    } else {

                                        Intent serviceIntent = new Intent(mTabletActivity, DataService.class);
                                        mTabletActivity.startService(serviceIntent);
                                        PreferanceUtils.setIsSign(mTabletActivity, true);
                                        PreferanceUtils.setCurrentUser(mTabletActivity, userTable);
                                        PreferanceUtils.setSignInMethod(mTabletActivity, AppConstants.SIGNIN_TYPE_GOOGLE);
                                        mTabletActivity.setDataInView(null);

                                    }
                                }

                                // Insert failed after Firebase sign-in succeeded; preferences are
                                // left untouched.
                                @Override
                                public void onInComplete(Exception e) {
                                    if (mActivity != null) {
                                        mActivity.hideProgress();
                                    } else {
                                        mTabletActivity.hideProgress();
                                    }
                                    Toast.makeText(getContext(), "There was an error in sign", Toast.LENGTH_SHORT).show();
                                }

                            });

                        } else {
                            // Authentication failed: clear progress first, then map the exception
                            // to a message.
                            if (mActivity != null) {
                                mActivity.hideProgress();
                            } else {
                                mTabletActivity.hideProgress();
                            }
                            handleException(task);
                        }

                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                        if (mActivity != null) {
                            mActivity.hideProgress();
                        } else {
                            mTabletActivity.hideProgress();
                        }
                        Toast.makeText(getContext(), "There was an error in sign", Toast.LENGTH_SHORT).show();

                    }
                }

                // A failure reported by FireBaseUtils instead of through a task is handled like
                // the other errors: progress hidden and a toast shown.
                @Override
                public void onInComplete(Exception e) {
                    if (mActivity != null) {
                        mActivity.hideProgress();
                    } else {
                        mTabletActivity.hideProgress();
                    }
                    Toast.makeText(getContext(), "There was an error in sign", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            if (mActivity != null) {
                mActivity.hideProgress();
                AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.error_gmail_retrive));
            } else {
                mTabletActivity.hideProgress();
                AlertDialogUtils.showToast(mTabletActivity, mTabletActivity.getResources().getString(R.string.error_gmail_retrive));

            }
        }
    }

    /**
     * Returns the phone activity when set, else the tablet one; used for toasts raised from
     * listener callbacks.
     */
    private Context getContext() {
        return (mActivity != null ? mActivity : mTabletActivity);
    }


    /**
     * Handle Firebase Exception sign in
     *
     * @param task
     */

    private void handleException(Task<AuthResult> task) {

        // Rethrowing the task's exception lets the catch clauses dispatch on its type, so the
        // three Firebase cases must stay before the general Exception clause. If getException
        // returns null, throw null raises a NullPointerException, which falls into that general
        // clause.
        try {
            throw task.getException();
        } catch (FirebaseAuthInvalidCredentialsException e) {
            if (mActivity != null) {
                AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.invalid_pass_username));
            } else
                AlertDialogUtils.showToast(mTabletActivity, mTabletActivity.getResources().getString(R.string.invalid_pass_username));

        } catch (FirebaseAuthInvalidUserException e) {
            if (mActivity != null) {

                AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.no_credentials));
            } else {
                AlertDialogUtils.showToast(mTabletActivity, mTabletActivity.getResources().getString(R.string.no_credentials));

            }
        } catch (FirebaseAuthUserCollisionException e) {
            if (mActivity != null) {

                AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.aleready_account));
            } else
                AlertDialogUtils.showToast(mTabletActivity, mTabletActivity.getResources().getString(R.string.aleready_account));

        } catch (Exception e) {
            // Any other type, including the null case, is only printed; no message reaches the
            // user.
            e.printStackTrace();
        }

        // Runs after whichever clause handled the exception, so every failure is also logged with
        // its cause.
        Log.w(TAG, "signInWithCredential", task.getException());
    }



    /**
     * Login with Google
     */
    public void loginWithGoogle() {
        // Each call replaces any earlier manager, so later activity results go only to the newest
        // one.
        if (mActivity != null)
            mGoogleManager = new GoogleManager(mActivity, mSocialConnectionListener);
        else
            mGoogleManager = new GoogleManager(mTabletActivity, mSocialConnectionListener);

    }

    /***
     * This called from onActivityResult of LoginActivity
     * It handles the sign in result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    public void onActivityResultViewModel(int requestCode, int resultCode, Intent data) {

        // Only results carrying the Google sign-in request code are forwarded; all others are
        // ignored.
        if (mGoogleManager != null && requestCode == AppConstants.GOOGLE_SIGN_IN_CODE) {
            mGoogleManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Loads the bundled login background into img with Glide, cropped to fill the view; any
     * exception is logged and not rethrown.
     */
    public void displayBackgroundImage(ImageView img, Context context) {

        try {

            Glide
                    .with(context)
                    .load(R.drawable.login_background)
                    .centerCrop()
                    .into(img);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Static, so an instance holds no reference to the view model or its activity.
     */
    private static class NotifyUserAddAsyncTask extends AsyncTask<Void, Void, Void> {




        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

    }

}
