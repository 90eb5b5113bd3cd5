/*
 * Requests Android runtime permissions for an Activity or Fragment that also implements
 * PermissionCallback. with, setPermissions and setRequestCode fill a builder whose request passes
 * its fields to dispatchRequest. That method validates the caller, then, on versions where
 * isOverMarshmallow holds, collects the denied permissions: with none denied it calls
 * onPermissionsGranted at once with the whole list, otherwise it asks the system for just the
 * denied ones and the outcome reaches the caller's onRequestPermissionsResult. On older versions
 * every permission is reported granted straight away.
 */
package com.solmelix.permissionutil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class EasyPermission {

    /**
     * Extending the result callback means the caller also receives the system's answer after
     * requestFromCaller; this class calls onPermissionsGranted only when nothing had to be
     * requested.
     */
    public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);
    }
    private String[] permissions;

    private
    @StringRes
    int positiveButtonTextRes = android.R.string.ok;

    private
    @StringRes
    int negativeButtonTextRes = android.R.string.cancel;

    private String rationale;


    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    private int requestCode;

    private Object caller;


    private EasyPermission(Object caller) {
        this.caller = caller;
    }


    public EasyPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request() {
        EasyPermission.dispatchRequest(caller, rationale, positiveButtonTextRes,
                negativeButtonTextRes, requestCode, permissions);
    }

    /**
     * Returns true below the version threshold or when perms is empty, and stops at the first
     * permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (!PermissionUtils.isOverMarshmallow()) {
            return true;
        }
        context.getPackageManager();
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    public static void dispatchRequest(final Object caller, String rationale, @StringRes int positiveButtonText,
                                       @StringRes int negativeButtonText, final int requestCode, String... perms) {
        checkCaller(caller);
        PermissionCallback mCallBack = ((PermissionCallback) caller);
        if (PermissionUtils.isOverMarshmallow()) {
            List<String> deniedPerms = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(caller), perms);
            boolean somePermissionsPermanentlyDenied = false;
            // The flag ends true if any denied permission has shouldShowRequestPermissionRationale
            // set; for denied CAMERA and CONTACTS where only CONTACTS qualifies, it is true.
            for (String deniedPerm : deniedPerms) {
                somePermissionsPermanentlyDenied = somePermissionsPermanentlyDenied
                        || PermissionUtils.shouldShowRequestPermissionRationale(caller, deniedPerm);
            }
            // Provide callbacks if all permissions are allowed
            if (PermissionUtils.isEmpty(deniedPerms)) {
                mCallBack.onPermissionsGranted(requestCode, Arrays.asList(perms));

            } else {
                String[] deniedPermissions = deniedPerms.toArray(new String[deniedPerms.size()]);
                // Both branches request the same denied permissions; the flagged branch first
                // returns without requesting when the caller yields no Activity.
                if (somePermissionsPermanentlyDenied) {
                    Activity activity = PermissionUtils.getActivity(caller);
                    if (activity == null) {
                        return;
                    }
                    requestFromCaller(caller, deniedPermissions, requestCode);
                } else {
                    requestFromCaller(caller, deniedPermissions, requestCode);
                }
            }
        } else {
            // If SDK version is less than MNC -> no need to handle permission check at run time
            mCallBack.onPermissionsGranted(requestCode, Arrays.asList(perms));
        }
    }

    /**
     * Chooses the request API by caller type, ActivityCompat for an Activity and
     * requestPermissions for androidx or framework Fragments, so the result lands in that
     * component's onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestFromCaller(Object object, String[] perms, int requestCode) {
        checkCaller(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) object), perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Throws IllegalArgumentException for any other caller, which is what makes the
     * PermissionCallback cast in dispatchRequest hold.
     */
    private static void checkCaller(Object object) {
        if (!(object instanceof Fragment) && !(object instanceof Activity) && !(object instanceof android.app.Fragment)) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
        if (!(object instanceof PermissionCallback)) {
            throw new IllegalArgumentException("Caller must implement PermissionCallback.");
        }
    }
}
