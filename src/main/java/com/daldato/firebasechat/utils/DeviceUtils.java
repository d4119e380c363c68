package com.daldato.firebasechat.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.daldato.firebasechat.AppApplication;

public class DeviceUtils {

    /**
     * Get the device Id.If the device id is null or empty then refer to the {@code  Settings.Secure.ANDROID_ID} .
     *
     * @return Unique identification of device.
     */
    public static String getDeviceUid() {
        String deviceId = null;
        Context context = AppApplication.getInstance();
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone state permission and can return null or empty, so ANDROID_ID
        // is used as the fallback.
        deviceId = telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * This will return the device device width.
     *
     * @return Width of the device.
     */
    public static int getDeviceWidth(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The context must be an Activity. Otherwise the cast fails, the stack trace is printed
        // and the width stays 0.
        try {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics.widthPixels;
    }

    /**
     * This will return the half of the device width.
     *
     * @param aContext
     * @return Half of the device.
     */
    public static int getHalfOfDeviceWidth(Context aContext) {
        // Integer division. A width of 1080 gives 540 here, and 360 for one third.
        return getDeviceWidth(aContext) / 2;
    }

    /**
     * This will return the one third of the device width.
     *
     * @param aContext
     * @return One third of the device.
     */
    public static int getOneThirdOfDeviceWidth(Context aContext) {
        return getDeviceWidth(aContext) / 3;
    }

}
