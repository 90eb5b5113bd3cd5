/*
 * A callback that play invokes once a run has completed without being cancelled, on play's thread.
 */
package com.pridatra.npc.babydraw.drawutil;

/**
 * Told when a SelfDrawView has drawn its last stroke; it may be called off the main thread.
 */
public interface OnFinishDrawListener {
    void onDrawFinished();
}
