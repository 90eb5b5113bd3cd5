/*
 * Single-method callback; implementers receive onStop with no arguments.
 */
package com.pridatra.animation;

public interface StopListener {

    void onStop();
}
