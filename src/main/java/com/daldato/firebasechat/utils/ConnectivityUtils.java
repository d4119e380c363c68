/*
 * Reports whether the device has a usable network, returning false and showing a long toast when
 * none is found.
 */
package com.daldato.firebasechat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.daldato.firebasechat.R;

public class ConnectivityUtils {

    private static final String TAG = ConnectivityUtils.class.getSimpleName();

    /**
     * CHECK INTERNET CONNECTIVITY BY "NETWORKINFO" CLASS
     *
     * @return true if available else false
     */
    public static boolean checkInternetConnection(Context mContext) {
        boolean status;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A network counts only if one is active and it is both available and connected.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                status=true;
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();//display a toast message
                status = false;
            }

        } catch (Exception e) {
            // Any exception, such as a null context, is logged and reported as no connection, with
            // no toast.
            AppLog.e(TAG + " - internetCheck", e.getMessage(), e);
            status = false;
        }
        return status;
    }

}
