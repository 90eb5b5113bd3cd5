/*
 * Callback interface with two no-argument notifications, onCleared and onStrokeDrawn.
 */
package com.pridatra.callback;

public interface ImageCallback {

    void onCleared();
    void onStrokeDrawn();
}
