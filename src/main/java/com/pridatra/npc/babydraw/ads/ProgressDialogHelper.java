/*
 * Shows and dismisses one app-wide progress dialog kept in a static field. showProgressDialog
 * creates a new dialog on every call, shows it, stretches it to the display width and then sets
 * the message; dismissDialog dismisses whichever dialog was created last and does nothing before
 * the first call.
 */
package com.pridatra.npc.babydraw.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.R;

import com.pridatra.npc.babydraw.view.ProDialogUtil;

public class ProgressDialogHelper {

    private static ProDialogUtil progressDialog;

    public static void dismissDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showProgressDialog(Activity activity, boolean cancelable, String message) {
        // Each call overwrites the stored reference, so only the newest dialog can be dismissed
        // through dismissDialog.
        progressDialog = new ProDialogUtil(activity, R.style.Theme_AppCompat_Light_Dialog);
        progressDialog.setCancelable(cancelable);

        progressDialog.show();

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width becomes the full display width; the height keeps the dialog's current value.
        params.width = display.getWidth(); //宽度设置
        progressDialog.getWindow().setAttributes(params);

        progressDialog.setMessage(message);
    }
}
