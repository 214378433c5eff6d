/*
 * Checks each permission in a fixed list against the activity's grants and requests the missing
 * ones together in one call, under a fixed request code. The activity's result callback can then
 * tell this reply apart from others.
 */
package com.mibetro.schedule.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at once for the runtime permissions the manifest declares.
 */
public final class CPermissionsUtils {

    /**
     * The activity's onRequestPermissionsResult receives this code back together with the user's
     * answers.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1300;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.POST_NOTIFICATIONS
    };

    private CPermissionsUtils() {
    }

    /**
     * Requests only the permissions not yet granted; does nothing when all are granted.
     */
    public static void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        // For example, when only CAMERA and READ_CONTACTS are already granted, the request carries
        // the other three.
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty request is never sent, so no result callback comes when everything is granted.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), PERMISSIONS_REQUEST_CODE);
        }
    }
}
