/*
 * Single-method callback; implementers receive onStart with no arguments.
 */
package com.pridatra.animation;

public interface StartListener {

    void onStart();
}
