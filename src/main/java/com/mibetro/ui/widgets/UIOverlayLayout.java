/*
 * Acts as a backdrop that shows and hides a child dialog view with paired animations. showDialog
 * and hideDialog slide the dialog in and out while the overlay plays its own enter and exit
 * animations. showView and hideView fade both instead. forceHideDialog hides both at once with no
 * animation.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.mibetro.schedule.R;

public class UIOverlayLayout extends RelativeLayout {

    public UIOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Both views stay visible while the dialog slides out and are set GONE only when its animation
     * ends, so the slide can be seen.
     */
    public void hideDialog(final View dialogView) {
        Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                dialogView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dialogView.startAnimation(slideDown);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.exit));
    }


    public void showDialog(View dialogView) {

        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);

        // remember whether the overlay was hidden, so it only animates in when it appears
        boolean wasHidden = getVisibility() != VISIBLE;
        if (wasHidden) {
            setVisibility(VISIBLE);
        }
        dialogView.setVisibility(VISIBLE);
        dialogView.startAnimation(slideUp);
        if (wasHidden) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter));
        }
    }

    /**
     * Hides both views immediately, with no animation.
     */
    public void forceHideDialog(final View dialogView) {
        setVisibility(GONE);
        dialogView.setVisibility(GONE);
    }

    /**
     * Unlike showDialog, always sets the overlay visible and fades it in, even if it was already
     * showing.
     */
    public void showView(View dialogView) {

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        setVisibility(VISIBLE);

        dialogView.setVisibility(VISIBLE);
        dialogView.startAnimation(fadeIn);

        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
    }

    /**
     * Only the dialog is set GONE after its fade; the overlay plays the fade-out but its
     * visibility is left unchanged.
     */
    public void hideView(final View dialogView) {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogView.startAnimation(fadeOut);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
    }
}
