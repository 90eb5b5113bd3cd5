/*
 * A callback that SelfDrawView.play invokes before drawing, on play's thread.
 */
package com.pridatra.npc.babydraw.drawutil;

/**
 * Told when a SelfDrawView starts drawing; it may be called off the main thread.
 */
public interface OnDrawStartListener {
    void onDrawStart();
}
