/*
 * Called once per explosion, after its dots have been removed from the field.
 */
package com.solmelix.uitl;

/**
 * Told by an ExplosionField when an explosion has played to its end.
 */
public interface ExplosionListener {

    void onExplosionFinished();
}
