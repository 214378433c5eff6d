/*
 * Animates a view's layout height from a start value to an end value, setting the height on each
 * frame and requesting a new layout.
 */
package com.mibetro.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CAChangeHeight extends Animation {
    private View _view;
    private int _fromHeight;
    private int _distHeight;

    public CAChangeHeight(View view, int fromHeight, int toHeight) {
        _view = view;
        setTransform(fromHeight, toHeight);
        _fromHeight = fromHeight;
    }

    public void setTransform(int fromHeight, int toHeight) {
        _fromHeight = fromHeight;
        // Stored as start minus end, so it is positive when shrinking and negative when growing.
        _distHeight = (fromHeight - toHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Example: 200 to 50 stores 150; at time 0.5 this is 75, so the height becomes 125. The
        // cast truncates toward zero.
        int setHeight = (int) (_distHeight * interpolatedTime);
        _view.getLayoutParams().height = _fromHeight - setHeight;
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
