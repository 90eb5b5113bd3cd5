/*
 * Stand-in for the old support library's android.support.v4.view.ViewCompat, which the served
 * com.jrummyapps:colorpicker 2.1.7 calls; it hands on to androidx.core's ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static int getLayoutDirection(View view) {
        return androidx.core.view.ViewCompat.getLayoutDirection(view);
    }
}
