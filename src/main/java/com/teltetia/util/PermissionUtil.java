package com.teltetia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the runtime permissions that saving files and taking pictures need; when one is missing
 * and the context is an activity, asks the user for it.
 */
public class PermissionUtil {
    /**
     * The request code the activity's permission result comes back with.
     */
    public static final int REQUEST_CODE = 42;

    /** Writing to the shared storage needs a permission only before Android 10. */
    public static boolean checkSDPermission(Context context) {
        // From Android 10 (Q) this is always true and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true;
        return check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Context context) {
        return check(context, Manifest.permission.CAMERA);
    }

    /**
     * Returns false whenever the permission is missing, even right after asking. The caller has to
     * try again once the user has answered.
     */
    private static boolean check(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // From a context that is not an activity nothing is asked; the check just fails.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, REQUEST_CODE);
        }
        return false;
    }
}
