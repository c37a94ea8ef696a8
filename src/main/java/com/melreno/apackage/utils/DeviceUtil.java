/*
 * Compares the permission check result with PERMISSION_GRANTED. It only checks and never asks the
 * user for the permission.
 */
package com.melreno.apackage.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Device helpers.
 */
public class DeviceUtil {

    /**
     * Whether the app holds the given runtime permission (e.g. Manifest.permission.RECORD_AUDIO).
     */
    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
