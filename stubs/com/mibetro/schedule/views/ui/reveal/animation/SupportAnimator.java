// Stands in for SupportAnimator of the CircularReveal library (io.codetail.animation), vendored by the app
// as com.mibetro.schedule.views.ui.reveal.animation, which cannot be had. Own code.
package com.mibetro.schedule.views.ui.reveal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Wraps the Animator made by ViewAnimationUtils.
 */
public class SupportAnimator {

    private final Animator mAnimator;

    SupportAnimator(Animator animator) {
        mAnimator = animator;
    }

    public void setDuration(int duration) {
        mAnimator.setDuration(duration);
    }

    public void setStartDelay(long delay) {
        mAnimator.setStartDelay(delay);
    }

    public void addListener(final SimpleAnimatorListener listener) {
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }
        });
    }

    public void start() {
        mAnimator.start();
    }

    /**
     * Override the callbacks needed; the others do nothing. As with Animator, a cancelled
     * animation also reports its end.
     */
    public static abstract class SimpleAnimatorListener {

        public void onAnimationStart() {
        }

        public void onAnimationEnd() {
        }

        public void onAnimationCancel() {
        }
    }
}
