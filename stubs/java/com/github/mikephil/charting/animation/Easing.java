// Replacement of MPAndroidChart 3.0.x's Easing (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.animation;

public final class Easing {
    private Easing() {
    }

    /** How an animation runs over its time. */
    public enum EasingOption {
        EaseInOutQuad;

        /** The share of the animation done at time share t (0..1). */
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
        }
    }
}
