// Stands in for ViewAnimationUtils of the CircularReveal library (io.codetail.animation), vendored by the
// app as com.mibetro.schedule.views.ui.reveal.animation, which cannot be had. Own code.
package com.mibetro.schedule.views.ui.reveal.animation;

import android.view.View;

/**
 * Circular reveal through the platform's android.view.ViewAnimationUtils.
 */
public class ViewAnimationUtils {

    /**
     * The platform animator clips on the render thread, so layerType (a View.LAYER_TYPE_* the
     * library used while clipping in software) is not needed and is ignored.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius, int layerType) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
