/*
 * Interpolator that turns animation progress into a value running from 1 down to 0 along a quintic
 * ease-in-out curve.
 */
package com.mibetro.schedule.views.ui.reveal.animation;

import android.view.animation.Interpolator;

public class ReverseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float paramFloat) {
        // For progress p in [0,1], d is 1 - p. So p=0 gives 1, p=0.5 gives 0.5 and p=1 gives 0.
        float d = Math.abs(paramFloat - 1f);

        if (d < 0.5) {
            d = d * 2;
            return 0.5f * d * d * d * d * d;
        } else {
            d = (d - 0.5f) * 2 - 1;
            return 0.5f * d * d * d * d * d + 1f;
        }
    }
}
