/*
 * Base for home screens. onCreate creates a BaseHomeViewModel, calls its initFireBase and starts
 * AppStatusService, and the activity marks the user online in onResume and offline in onPause.
 * Current-user lookup and sign-out are delegated to the view model.
 */
package com.daldato.firebasechat.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.daldato.firebasechat.model.UserTable;
import com.daldato.firebasechat.service.AppStatusService;
import com.daldato.firebasechat.ui.viewmodel.BaseHomeViewModel;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.FireBaseUtils;

public class BaseHomeActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = BaseHomeActivity.class.getSimpleName();
    private ProgressDialog mDialog;
    /**
     * Created in onCreate, so getCurrencUser and signOut need onCreate to have run.
     */
    private BaseHomeViewModel mViewModel;

    public UserTable getCurrencUser(){

        return mViewModel.getCurrentUser();
    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel=new BaseHomeViewModel(this);
        mViewModel.initFireBase();
        // startService is called on every onCreate, including each recreation such as a screen
        // rotation.
        startService(new Intent(this, AppStatusService.class));

    }

    @Override
    protected void onPause() {
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_OFFLINE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FireBaseUtils.markOnlineUser(AppConstants.STATUS_ONLINE);
    }


    public void signOut() {

        mViewModel.signOut();
    }

    public void updateActivityTitle(String title){
        // getSupportActionBar returns null when no action bar is set, so a subclass must provide
        // one before calling this.
        getSupportActionBar().setTitle(title);
    }

}
