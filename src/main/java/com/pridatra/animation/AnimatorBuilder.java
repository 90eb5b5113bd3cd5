package com.pridatra.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one ObjectAnimator per target view per property call; the owning ViewAnimator plays
 * them.
 */
public class AnimatorBuilder {

    private final List<Animator> animators = new ArrayList<Animator>();
    private final ViewAnimator owner;
    private final View[] targets;
    private boolean started;
    private boolean useDp = false;
    private Interpolator interpolator = null;

    public AnimatorBuilder(ViewAnimator animator, View... targetViews) {
        this.owner = animator;
        this.targets = targetViews;
    }

    public AnimatorBuilder alpha(float... alpha) {
        return animateProperty("alpha", alpha);
    }

    public AnimatorBuilder bounce() {
        // Scale goes 0.3, overshoots to 1.05, dips to 0.9 and settles at 1. Alpha reaches 1 by the
        // second keyframe. Adds three animators per target.
        alpha(0f, 1f, 1f, 1f);
        scaleX(0.3f, 1.05f, 0.9f, 1f);
        scaleY(0.3f, 1.05f, 0.9f, 1f);
        return this;
    }

    public AnimatorBuilder pulse() {
        // Scale swells to 1.1 and returns to 1.
        scaleX(1f, 1.1f, 1f);
        scaleY(1f, 1.1f, 1f);
        return this;
    }

    protected List<Animator> getAnimators() {
        return animators;
    }

    public Interpolator getInterpolator() {
        return this.interpolator;
    }

    /**
     * Convert Density-independent Pixels to actual pixels
     * using the display density of the first target view.
     *
     * @param dps to convert
     * @return converted value as pixels
     */
    protected float dpToPx(float dps) {
        // Uses the first target only, so at least one view is required. Example: density 2.0 turns
        // 10dp into 20px.
        return (dps * targets[0].getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Convert the supplied values to actual pixel values, if required
     *
     * @param values to convert
     * @return converted values
     */
    protected float[] toPixels(float... values) {
        // useDp stays false in this class, so values pass through unchanged. Alpha and scale must
        // never be converted.
        if (!useDp) {
            return values;
        } else {
            float[] pxValues = new float[values.length];
            for (int i = 0, len = values.length; i < len; i++) {
                pxValues[i] = dpToPx(values[i]);
            }
            return pxValues;
        }
    }

    public View getTarget() {
        return targets[0];
    }

    public AnimatorBuilder setInterpolator(Interpolator interpolator) {
        // Stored on the owner; this builder's own interpolator field is not touched.
        owner.setInterpolator(interpolator);
        return this;
    }

    public boolean isStarted() {
        return started;
    }

    public AnimatorBuilder animateProperty(String propertyName, float... values) {
        for (View target : targets) {
            // Repeating a property adds another animator rather than replacing the earlier one.
            animators.add(ObjectAnimator.ofFloat(target, propertyName, toPixels(values)));
        }
        return this;
    }

    /**
     * Animate the rotation of the view(s).
     *
     * @param xs accepts a list of values to animate through
     */
    public AnimatorBuilder rotation(float... xs) {
        return animateProperty("rotation", xs);
    }

    /**
     * Animate the x scale of the view(s).
     *
     * @param xs accepts a list of values to animate through
     */
    public AnimatorBuilder scaleX(float... xs) {
        return animateProperty("scaleX", xs);
    }

    /**
     * Animate the y scale of the view(s).
     *
     * @param ys accepts a list of values to animate through
     */
    public AnimatorBuilder scaleY(float... ys) {
        return animateProperty("scaleY", ys);
    }

    public ViewAnimator start() {
        // Returns the owner so chaining continues on ViewAnimator.
        owner.start();
        return owner;
    }

}
