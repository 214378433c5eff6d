/*
 * A swipe layout that draws a thin divider just above its bottom edge, inset by left and right
 * offsets, unless it has been turned off. The paint is set up on inflation and the size is cached
 * in onSizeChanged, and onDraw uses both.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mibetro.schedule.R;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UISwipeDrawLayout extends SwipeRevealLayout {

    private int mWidth;
    private int mHeight;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isNeedLine = true;

    //region Constructor

    public UISwipeDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion

    //region OnFinishInflate

    @Override
    protected void onFinishInflate() {
        setupPaint();
        super.onFinishInflate();
    }

    protected void setupPaint() {
        mLinePaint.setColor(getResources().getColor(R.color.gray_light));
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.divider_size));
        // A ViewGroup skips onDraw by default; without this call the divider would never be drawn.
        setWillNotDraw(false);
    }

    //endregion

    //region LayoutMeasure

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    //endregion

    //region LayoutDraw

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first size change reports a non-zero size, or while the line
        // is disabled.
        if (mWidth > 0 && mHeight > 0 && isNeedLine) {
            int leftOffset = getResources().getDimensionPixelSize(R.dimen.divider_left_offset);
            int rightOffset = getResources().getDimensionPixelSize(R.dimen.divider_right_offset);
            // The line sits two pixels above the bottom, so for a height of 100 it is drawn at
            // y=98, running from leftOffset to width minus rightOffset.
            canvas.drawLine(leftOffset, mHeight - 2, mWidth - rightOffset,
                    mHeight - 2, mLinePaint);
        }
        super.onDraw(canvas);
    }

    //endregion

    //region LocalMethods

    public void setIsNeedLine(boolean isNeedLine) {
        // No redraw is requested here, so the change shows on the next draw pass.
        this.isNeedLine = isNeedLine;
    }

    //endregion

}
