/*
 * Text view that draws its text rotated 90 degrees counter-clockwise, reading bottom to top. It
 * measures with width and height swapped.
 */
package com.mibetro.schedule.views.ui.text_viewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UIVerticalText extends TextView {

    private final Rect bounds= new Rect();

    public UIVerticalText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped and then swaps the result. A text needing 200x40
        // therefore ends up 40 wide and 200 tall.
        super.onMeasure(heightMeasureSpec,widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(),getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // Color and drawable state are set by hand because the layout is drawn directly here.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        textPaint.getTextBounds(getText().toString(), 0, length(), bounds);

        canvas.save();
        // Moving the origin to the bottom-left corner and rotating by -90 makes text run upward
        // from the bottom edge.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        // We need to center the text vertically
        int x = ((getHeight() - bounds.width()) / 2);
        // With a height of 200 and a text width of 120, x is 40. Text longer than the height
        // clamps to 0 and starts at the bottom.
        canvas.translate( x >= 0 ? x : 0, getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
    }
}
