/*
 * Gathers animators from its builders and plays them as one AnimatorSet with a fixed duration and
 * an optional interpolator. animate creates a fresh ViewAnimator holding its first builder and
 * returns that builder. start collects every builder's animators at the moment it is called.
 */
package com.pridatra.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the animators that its AnimatorBuilders collect, all together.
 */
public class ViewAnimator {

    /**
     * 300 ms. setDuration on the set overrides the duration of every child animator.
     */
    private static final long DURATION = 300;

    private final List<AnimatorBuilder> builders = new ArrayList<>();
    private Interpolator interpolator;

    public static AnimatorBuilder animate(View... views) {
        ViewAnimator viewAnimator = new ViewAnimator();
        AnimatorBuilder builder = new AnimatorBuilder(viewAnimator, views);
        // The builder is registered with the new animator before it is returned, so start will
        // collect its animators.
        viewAnimator.builders.add(builder);
        return builder;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimatorBuilder builder : builders) {
            animators.addAll(builder.getAnimators());
        }
        AnimatorSet set = new AnimatorSet();
        // All animators start together, with no sequencing between builders.
        set.playTogether(animators);
        set.setDuration(DURATION);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.start();
        return this;
    }
}
