// Stands in for ViewAnimationUtils of the CircularReveal library (io.codetail.animation), vendored by the
// app as com.mibetro.schedule.views.ui.reveal.animation, which cannot be had. Own code.
package com.mibetro.schedule.views.ui.reveal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.mibetro.schedule.views.ui.reveal.RevealFrameLayout;

/**
 * Circular reveal of a view whose parent is a RevealFrameLayout: an animator grows or shrinks the
 * circle that the parent clips the view to, and the clip is dropped when it ends.
 */
public class ViewAnimationUtils {

    /**
     * The circle is centred at (centerX, centerY) in the view's coordinates. Path clipping works
     * on any layer, so layerType (a View.LAYER_TYPE_* the library used while clipping) is ignored.
     */
    public static SupportAnimator createCircularReveal(final View view, final int centerX, final int centerY,
                                                       float startRadius, float endRadius, int layerType) {
        final RevealFrameLayout parent = (RevealFrameLayout) view.getParent();
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                parent.setRevealClip(view, centerX, centerY, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.setRevealClip(null, 0, 0, 0);
            }
        });
        return new SupportAnimator(animator);
    }
}
