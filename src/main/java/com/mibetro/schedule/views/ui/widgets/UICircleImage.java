/*
 * Shows the image cut to a centred circle: onSizeChanged rebuilds the circle path for each new
 * size, and onDraw clips the canvas to that path around ImageView's own drawing.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its image cut to the largest circle centred in the view.
 */
public class UICircleImage extends ImageView {

    private final Path mCirclePath = new Path();

    public UICircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCirclePath.reset();
        // A 100x60 view gets centre (50, 30) and radius 30, so the shorter side bounds the circle.
        mCirclePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mCirclePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
