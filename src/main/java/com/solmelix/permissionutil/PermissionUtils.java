/*
 * Static helpers that accept an Activity or either kind of Fragment as the caller. getActivity and
 * shouldShowRequestPermissionRationale dispatch on the caller's type, findDeniedPermissions checks
 * permissions one by one, and isEmpty treats null and empty lists alike.
 */
package com.solmelix.permissionutil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks EasyPermission runs before it asks for permissions.
 */
public class PermissionUtils {

    public static boolean isOverMarshmallow() {
        // Runtime permissions start at API 23 (M); below that level they are granted at install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        // Keeps the given order and repeats duplicates; with no permissions the list comes back
        // empty.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static Activity getActivity(Object caller) {
        if (caller instanceof Activity) {
            return (Activity) caller;
        } else if (caller instanceof Fragment) {
            // A support Fragment that is not attached yet returns null here.
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        }
        // Any other caller type gives null.
        return null;
    }

    public static boolean shouldShowRequestPermissionRationale(Object caller, String permission) {
        if (caller instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) caller, permission);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(permission);
        } else if (caller instanceof android.app.Fragment) {
            // The platform Fragment method exists only from API 23, so the version is checked
            // before calling it.
            return isOverMarshmallow() && ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
