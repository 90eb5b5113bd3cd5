/*
 * Keeps the SoundService handed over when binding succeeds and clears it on disconnection, so
 * callers must check service for null before each use.
 */
package com.pridatra.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class SoundServiceConnection implements ServiceConnection {

    public SoundService service;
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast works only for the binder that SoundService returns from onBind.
        service = ((SoundService.SoundBinder) binder).getService(); // get
                                                                    // your
                                                                    // service
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
