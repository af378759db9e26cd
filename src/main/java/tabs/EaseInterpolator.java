/*
 * Time interpolator returning (1 - factor)·t² + factor·t, which maps 0 to 0 and 1 to 1; factor 0.5
 * at t 0.5 gives 0.375.
 */
package tabs;

import android.animation.TimeInterpolator;

public final class EaseInterpolator implements TimeInterpolator {
    public final float factor;

    public EaseInterpolator(float factor) {
        this.factor = factor;
    }

    public final float getInterpolation(float input) {
        float factor = this.factor;
        return (((1.0f - factor) * input) + factor) * input;
    }
}
