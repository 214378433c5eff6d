/*
 * Base swipe-reveal layout for the cells that draws a thin divider along its bottom edge.
 * onFinishInflate prepares the paint, onSizeChanged records the size, and onDraw draws the line
 * between the left and right offsets unless setIsNeedLine(false) turned it off.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mibetro.schedule.R;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UISwipeDrawLayout extends SwipeRevealLayout {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mWidth;
    private int mHeight;
    private boolean isNeedLine = true;

    public UISwipeDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        setupPaint();
        super.onFinishInflate();
    }

    protected void setupPaint() {
        mLinePaint.setColor(getResources().getColor(R.color.gray_light));
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.divider_size));
        // A ViewGroup skips onDraw by default, so without this call the divider would never
        // appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sizes are 0 before the first layout, so nothing is drawn until then.
        if (mWidth > 0 && mHeight > 0) {
            if (isNeedLine) {
                int l = getResources().getDimensionPixelSize(R.dimen.divider_left_offset);
                int r = getResources().getDimensionPixelSize(R.dimen.divider_right_offset);
                // The line sits 2 px above the bottom edge. For example, width 1080, height 120
                // and offsets 32 and 16 give a line from (32,118) to (1064,118).
                canvas.drawLine(l, mHeight - 2, mWidth - r, mHeight - 2, mLinePaint);
            }
        }
        super.onDraw(canvas);
    }

    public void setIsNeedLine(boolean isNeedLine) {
        this.isNeedLine = isNeedLine;
    }
}
