/*
 * Holds a view group together with two points, an animator slot and a global layout listener for
 * reveal animations. The constructor stores the given group, allocates both points at the origin,
 * and builds a layout listener whose callback does nothing.
 */
package com.mibetro.schedule.views.ui.reveal;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.mibetro.schedule.views.ui.reveal.animation.SupportAnimator;

public class ViewAnimationController {
    private ViewGroup viewGroup;
    private Point toolbarSize;
    private Point toolbarPos;

    private SupportAnimator mCircularRevealAnimator;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * The group must be non-null, so callers must pass the container the reveal will act on.
     */
    public ViewAnimationController(@NonNull ViewGroup viewGroup) {
        this.viewGroup = null;
        this.toolbarSize = null;
        this.toolbarPos = null;
        this.mCircularRevealAnimator = null;
        this.mGlobalLayoutListener = null;

        // The group is stored only after every field has been cleared to null.
        this.viewGroup = viewGroup;
        this.toolbarSize = new Point();
        this.toolbarPos = new Point();

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };
    }
}
