/*
 * Checks runtime permissions for camera and external storage and, when one is missing, asks the
 * user for it. Every method follows one pattern: on API 23 and above it checks with
 * checkSelfPermission, and if the check fails it starts the system request and returns false at
 * once; below API 23 it returns true, since those permissions are granted at install. A false
 * result means a request is in progress, not a refusal; the answer arrives later in the activity's
 * onRequestPermissionsResult under the request code used here, where the caller must check again.
 */
package com.daldato.firebasechat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class PermissionUtil {

    private static final String TAG = PermissionUtil.class.getSimpleName();
    /*For camera && write external storage */
    public static boolean isMediaPermissionGranted (Activity activity) {
        // Both permissions must be granted; if either is missing, both are requested together
        // under the fixed request code 1.
        boolean isGranted=true;
        // checkSelfPermission on Activity exists only from API 23, so the version test also keeps
        // older devices from calling it.
        if (Build.VERSION.SDK_INT >= 23) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    activity.checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED) {
                AppLog.d(TAG,"Permission is granted");
            } else {

                AppLog.d(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
                isGranted=false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            AppLog.d(TAG,"Permission is granted");
        }
        return isGranted;
    }

    /**
     * The caller supplies the request code, so it must match the code its
     * onRequestPermissionsResult looks for.
     */
    public static boolean isStoragePermissionGranted (Activity act,int requestCode) {
        boolean isGranted=true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                AppLog.d(TAG,"Permission is granted");
            } else {

                AppLog.d(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
                isGranted=false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            AppLog.d(TAG,"Permission is granted");

        }

        return isGranted;
    }
    public static boolean isStoragePermissionGranted (Fragment fragment) {
        boolean isGranted=true;
        if (Build.VERSION.SDK_INT >= 23) {
            // getActivity() is null when the fragment is detached, so the fragment must be
            // attached when this is called.
            if (fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                AppLog.d(TAG,"Permission is granted");
            } else {

                AppLog.d(TAG,"Permission is revoked");
                // The request goes through the host activity, so the result reaches that
                // activity's callback under AppConstants.REQ_CODE_WRITE_EXT_PEMISSION rather than
                // the fragment's own.
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},AppConstants.REQ_CODE_WRITE_EXT_PEMISSION);
                isGranted=false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            AppLog.d(TAG,"Permission is granted");

        }

        return isGranted;
    }


    public static boolean isCameraPermissionGranted (Activity activity) {
        boolean isGranted=true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                AppLog.d(TAG,"Permission is granted");
            } else {

                AppLog.d(TAG,"Permission is revoked");
                // Both camera methods share AppConstants.REQ_CODE_CAMERA_PEMISSION, so one result
                // handler can serve either.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},AppConstants.REQ_CODE_CAMERA_PEMISSION);
                isGranted=false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            AppLog.d(TAG,"Permission is granted");

        }

        return isGranted;
    }
    public static boolean isCameraPermissionGranted (Fragment fragment) {
        boolean isGranted=true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (fragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                AppLog.d(TAG,"Permission is granted");
            } else {

                AppLog.d(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CAMERA},AppConstants.REQ_CODE_CAMERA_PEMISSION);
                isGranted=false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            AppLog.d(TAG,"Permission is granted");

        }

        return isGranted;
    }


}
