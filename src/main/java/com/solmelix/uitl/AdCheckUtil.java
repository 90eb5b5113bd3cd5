/*
 * checkAdId passes only when both ids are non-empty and all digits; the activity argument is not
 * read.
 */
package com.solmelix.uitl;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Tells whether an ad id pair is filled in: an ad network's app id and placement id are digits, so
 * an empty id or a placeholder such as "YOUR_APP_ID" does not pass.
 */
public class AdCheckUtil {

    public static boolean checkAdId(Activity activity, String appId, String posId) {
        return isId(appId) && isId(posId);
    }

    private static boolean isId(String id) {
        // "12a" fails and "1234" passes.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }
}
