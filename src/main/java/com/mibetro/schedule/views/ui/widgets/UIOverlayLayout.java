/*
 * Full-screen overlay that animates a child dialog or view together with its own background
 * animation. Dialogs slide in from the top and out at the bottom while the overlay plays its enter
 * and exit animations; plain views fade. hideDialog leaves both visible until the slide-out
 * finishes, whereas forceHideDialog hides both at once without animation.
 */
package com.mibetro.schedule.views.ui.widgets;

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

    public void hideDialog(final View view) {
        final Animation dlg = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        dlg.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility changes wait for the dialog's slide-out to end; setting GONE
                // earlier would cut the animation off.
                setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(dlg);
        final Animation overlay = AnimationUtils.loadAnimation(getContext(), R.anim.exit);
        startAnimation(overlay);
    }

    public void showDialog(View view) {
        final Animation dlg = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        // The overlay is revealed and animated only if it was hidden, so showing a dialog over an
        // already open overlay just slides the dialog in.
        final boolean wasHidden = getVisibility() != View.VISIBLE;
        if (wasHidden)
            setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(dlg);
        if (wasHidden) {
            final Animation overlay = AnimationUtils.loadAnimation(getContext(), R.anim.enter);
            startAnimation(overlay);
        }
    }

    public void forceHideDialog(View view) {
        setVisibility(GONE);
        view.setVisibility(GONE);
    }

    public void showView(final View view) {
        final Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
        final Animation overlay = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        startAnimation(overlay);
    }

    /**
     * Only the view is set GONE when the fade ends; the overlay also fades, but its visibility is
     * left unchanged.
     */
    public void hideView(final View view) {
        final Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(fadeOut);
        final Animation overlay = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        startAnimation(overlay);
    }
}
