/*
 * One shared instance whose onComplete only writes a log line naming the calling activity's class.
 */
package com.pridatra.npc.babydraw.helper;

import android.app.Activity;

import com.alvazo.npclib.www.util.LogUtil;

/**
 * Called when a drawing from a photo has been drawn to the end. A hook only: it logs the screen.
 */
public class CompletionHelper {

    private static final CompletionHelper INSTANCE = new CompletionHelper();

    public static CompletionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The activity must not be null; only its simple class name is used.
     */
    public void onComplete(Activity activity) {
        LogUtil.log("CompletionHelper", "drawing complete in " + activity.getClass().getSimpleName());
    }
}
