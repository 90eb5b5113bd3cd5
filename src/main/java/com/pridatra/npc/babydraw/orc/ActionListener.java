/*
 * Two no-argument callbacks, onCancel and onAccept, that implementers supply for a caller to
 * invoke.
 */
package com.pridatra.npc.babydraw.orc;

public interface ActionListener {
    void onCancel();

    void onAccept();
}
