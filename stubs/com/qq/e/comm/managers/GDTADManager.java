/*
 * Stand-in for the Tencent GDT ad SDK's set-up call (an ad service that is not rebuilt here). It
 * only remembers the app id; no ad is ever served.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
