// Stands in for RevealFrameLayout of the CircularReveal library (io.codetail.widget), vendored by the app
// as com.mibetro.schedule.views.ui.reveal, which cannot be had. Own code.
package com.mibetro.schedule.views.ui.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of a view that is revealed circularly: while a reveal runs, the revealed child is
 * drawn clipped to the animator's circle.
 */
public class RevealFrameLayout extends FrameLayout {

    private final Path mClip = new Path();
    private View mTarget;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clips target to the circle at (centerX, centerY), in the target's own coordinates; a null
     * target draws every child whole again.
     */
    public void setRevealClip(View target, float centerX, float centerY, float radius) {
        mTarget = target;
        mCenterX = centerX;
        mCenterY = centerY;
        mRadius = radius;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != mTarget) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int state = canvas.save();
        mClip.reset();
        mClip.addCircle(child.getLeft() + mCenterX, child.getTop() + mCenterY, mRadius, Path.Direction.CW);
        canvas.clipPath(mClip);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(state);
        return more;
    }
}
