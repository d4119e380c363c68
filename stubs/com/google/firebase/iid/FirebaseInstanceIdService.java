// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: a plain Service, and refreshToken,
// which renews this install's token and tells the app's subclass.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }

    /**
     * Makes a new token, then creates each service the manifest declares for action
     * com.google.firebase.INSTANCE_ID_EVENT, calls its onTokenRefresh on the calling thread and
     * destroys it.
     */
    public static void refreshToken(Context context) {
        FirebaseInstanceId.newToken();
        Intent intent = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseInstanceIdService service;
            try {
                service = (FirebaseInstanceIdService) Class.forName(info.serviceInfo.name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            service.attachBaseContext(context);
            service.onCreate();
            service.onTokenRefresh();
            service.onDestroy();
        }
    }
}
