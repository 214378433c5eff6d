package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Mark shown as text inside a circle drawn in the text colour.
 */
public class UICircleMarkCell extends TextView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UICircleMarkCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCirclePaint.setColor(getCurrentTextColor());
        // The stroke stays inside the view: radius is half the smaller side less half the stroke.
        float radius = (Math.min(getWidth(), getHeight()) - mCirclePaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        super.onDraw(canvas);
    }
}
