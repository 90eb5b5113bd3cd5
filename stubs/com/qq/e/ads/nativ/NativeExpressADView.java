/*
 * Stand-in for the Tencent GDT ad SDK's NativeExpressADView (the SDK is not served here): the view
 * of a loaded native ad. The stand-in never loads one, so this view stays empty.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
