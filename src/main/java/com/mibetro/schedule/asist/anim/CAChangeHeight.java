/*
 * Animates a view's height from a start value to an end value by writing the interpolated height
 * into its layout params on each frame and requesting a new layout. The constructor and
 * setTransform both store the start height and the start-minus-end distance.
 */
package com.mibetro.schedule.asist.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CAChangeHeight extends Animation {
    private View _view;
    private int _fromHeight;
    private int _distHeight;

    public CAChangeHeight(View view, int fromHeight, int toHeight) {
        this._view = view;
        setTransform(fromHeight, toHeight);
        this._fromHeight = fromHeight;
        this._distHeight = fromHeight - toHeight;
    }

    public void setTransform(int fromHeight, int toHeight) {
        this._fromHeight = fromHeight;
        this._distHeight = fromHeight - toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 100 to 40 gives a distance of 60, so at time 0.5 this is 30 and the height
        // set is 70; the cast truncates.
        int height = (int)(interpolatedTime * _distHeight);
        _view.getLayoutParams().height = _fromHeight - height;
        _view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
