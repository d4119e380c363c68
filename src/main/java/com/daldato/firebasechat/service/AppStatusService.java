package com.daldato.firebasechat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.daldato.firebasechat.utils.FireBaseUtils;

/**
 * Runs beside the home screens so that the user is marked offline when the app's task is removed
 * (swiped away), where no screen gets onPause.
 */
public class AppStatusService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FireBaseUtils.markOnlineUser("0");
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
