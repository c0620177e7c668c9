/*
 * Wraps an ObjectAnimator that drives a view's alpha between two values over a duration; start
 * plays it.
 */
package orion.lib.musicplayercore;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Animates a view's alpha from one value to another.
 */
public class FadeAnimator {
    private final ObjectAnimator animator;

    /**
     * @param interpolator may be null for the default one
     */
    public FadeAnimator(View view, long duration, float fromAlpha, float toAlpha, TimeInterpolator interpolator) {
        // The "alpha" property name makes the animator call the view's setAlpha on every frame.
        animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    public void start() {
        animator.start();
    }
}
