// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service, and
// deliverMessage, which hands a message to the app's subclass as the messaging service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Creates each service the manifest declares for action com.google.firebase.MESSAGING_EVENT,
     * calls its onMessageReceived with message on the calling thread, and destroys it.
     */
    public static void deliverMessage(Context context, RemoteMessage message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseMessagingService service;
            try {
                service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            service.attachBaseContext(context);
            service.onCreate();
            // This runs on the calling thread, which is the main thread for FcmServer's
            // deliveries, where FirebaseMessagingService calls onMessageReceived on a background
            // thread.
            service.onMessageReceived(message);
            service.onDestroy();
        }
    }
}
