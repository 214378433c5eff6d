/*
 * Draws a quarter's average marks as three line charts over a dashed middle line and an L-shaped
 * axis, with the quarter's start and end dates printed beneath. onLayout sizes the plot frame and
 * leaves a margin at the right and bottom for the date labels; setQuarter stores the data and
 * requests a redraw. In onDraw each series gets a fresh set of paints in its own colour, and the
 * shared paths are rebuilt for it. The three series are drawn one after another.
 */
package com.mibetro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.mibetro.model.database.data.CAvgMark;
import com.mibetro.model.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.utils.CSettings;

import java.util.List;

public class UIChartView extends View
{
    /**
     * Plot area running from the origin to the view's right and bottom edges minus the label
     * margins. It is set in onLayout and read by every drawing step.
     */
    private RectF		mFrame = new RectF();
    private Paint		mSystemCoordPaint = new Paint();
    private Paint		mMiddleLinePaint = new Paint();
    private Paint		mYTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint		mInCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CQuarter		mQuarter = null;

    /**
     * These paths are shared by all series; drawChart resets them before adding each series'
     * points.
     */
    private Path		mAvgLine = new Path();
    private Path		mAvgCircle = new Path();
    private Path		mAInAvgCircle = new Path();

    float mDensity = 1.0f;
    /**
     * Read from a dimension resource in pixels when the field is initialised, before the
     * constructor body runs.
     */
    float mPointRadius = getResources().getDimensionPixelSize(R.dimen.chartCircleRadius);

	public UIChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Density falls back to 1 when the metrics are missing or report zero, so sizes scaled by
        // it below never shrink to zero.
        mDensity = (dm != null) ? dm.density : 1.0f;
        if (mDensity == 0.0f) mDensity = 1.0f;

        mSystemCoordPaint.setColor(Color.BLACK);

        mMiddleLinePaint.setColor(Color.LTGRAY);
        mMiddleLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes are 5 density units long with 10-unit gaps between them.
        mMiddleLinePaint.setPathEffect(new DashPathEffect(new float[]{5 * mDensity , 10 * mDensity}, 0f));
        mYTextPaint.setTextSize(14 * mDensity);
        mYTextPaint.setColor(getResources().getColor(R.color.blue_light));
	}

    /**
     * The argument is applied directly as the colour of the line and the outer circles. The inner
     * circles always use the white_light colour resource.
     */
    public void setChartColor(int idColorResouse) {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mDensity);
        mLinePaint.setColor(idColorResouse);
        mLinePaint.setDither(true);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setAntiAlias(true);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStrokeWidth(mDensity*2);
        mCirclePaint.setColor(idColorResouse);
        mCirclePaint.setDither(true);
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);

        mInCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInCirclePaint.setStrokeWidth(mDensity*2);
        mInCirclePaint.setColor(getResources().getColor(R.color.white_light));
        mInCirclePaint.setDither(true);
        mInCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mInCirclePaint.setStrokeCap(Paint.Cap.ROUND);
    }

	@Override
	protected void onDraw(Canvas canvas) {
        drawSystemCoord(mFrame, canvas);

        if (mQuarter != null && mQuarter.existsAvgMarks()) {
            long startDate = mQuarter.getStartDate().getTime();
            // Despite its name, endDate holds the quarter's length in milliseconds. It is the
            // divisor that turns a mark's day into a fraction of the plot width.
            long endDate =  mQuarter.getEndDate().getTime() - startDate;
            // Series 0, 1 and 2 are drawn in the lesson_c00, lesson_c09 and lesson_c05 colours, in
            // that order, so later series paint over earlier ones.
            setChartColor(getResources().getColor(R.color.lesson_c00));
            drawChart(canvas, mQuarter.getAvgMarks(0), startDate, endDate);
            setChartColor(getResources().getColor(R.color.lesson_c09));
            drawChart(canvas, mQuarter.getAvgMarks(1), startDate, endDate);
            setChartColor(getResources().getColor(R.color.lesson_c05));
            drawChart(canvas, mQuarter.getAvgMarks(2), startDate, endDate);
        }

        // start and end date
        if (mQuarter != null) {
            // The start date is left-aligned at x = 0. The end date is right-aligned to the
            // frame's right edge by subtracting its measured width. Both sit 18 density units
            // below the axis.
            canvas.drawText(mQuarter.getStartDateString(), 0f, mFrame.bottom + 18*mDensity, mYTextPaint);
            String endDate = mQuarter.getEndDateString();
            float textWidth = mYTextPaint.measureText(endDate);
            canvas.drawText(endDate, mFrame.right - textWidth, mFrame.bottom + 18*mDensity, mYTextPaint);
        }

		super.onDraw(canvas);
	}

    /**
     * Each point maps to x = 1 + right × (day offset / quarter length) and y = bottom × (1 − avg /
     * evaluationSystem). Example: in a frame 300 wide and 200 high, a mark equal to
     * evaluationSystem on the quarter's middle day lands at x = 1 + 300 × 0.5 = 151 and y = 0, the
     * top of the frame.
     */
    private void drawChart(Canvas canvas, List<CAvgMark> list, long sDate, long enDate) {
        int evaluationSystem = CSettings.getInstance().getEvaluationSystem();

        float tx,ty;
        long day;
        boolean first = true;
        mAvgLine.reset();
        mAvgCircle.reset();
        mAInAvgCircle.reset();
        for (CAvgMark am : list) {
            day = am.getDay().getTime() - sDate;
            tx = ((float) day)/enDate;
            ty = am.getAvgMark() / evaluationSystem;

            float x = 1 + mFrame.right * tx;
            float y = mFrame.bottom - mFrame.bottom * ty;

            // The first point only starts the line with moveTo, and later points extend it with
            // lineTo. Every point gets both an outer and an inner circle.
            if (first == true) {
                mAvgLine.moveTo(x, y);
                mAvgCircle.addCircle(x, y, mPointRadius, Path.Direction.CW);
                // The inner circle is 2 pixels smaller, so the coloured outer circle shows as a
                // ring around it.
                mAInAvgCircle.addCircle(x, y, mPointRadius - 2f, Path.Direction.CW);
                first = false;
                continue;
            }

            mAvgLine.lineTo(x, y);
            mAvgCircle.addCircle(x, y, mPointRadius, Path.Direction.CW);
            mAInAvgCircle.addCircle(x, y, mPointRadius - 2f, Path.Direction.CW);
        }

        // The line is drawn first, then the outer circles, then the inner circles, so the markers
        // sit on top of the line.
        canvas.drawPath(mAvgLine, mLinePaint);
        canvas.drawPath(mAvgCircle, mCirclePaint);
        canvas.drawPath(mAInAvgCircle, mInCirclePaint);
    }

    /**
     * Both axes start at x = 1, the same one-pixel offset that drawChart adds to every point.
     */
    private void drawSystemCoord(RectF rect, Canvas canvas) {
        // draw middle
        canvas.drawLine(1, rect.bottom / 2, rect.right, rect.bottom / 2, mMiddleLinePaint);

        // draw y/x coordinate
        canvas.drawLine(1, 0, 1, rect.bottom, mSystemCoordPaint);
        canvas.drawLine(1, rect.bottom, rect.right, rect.bottom, mSystemCoordPaint);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{		
		// Leaves 36 density units on the right and 26 below for the labels. For example, a 360×240
		// view at density 1 gives a 324×214 frame.
		mFrame.set(0f, 0f, (right - left) - 36f*mDensity, (bottom - top) - 26f*mDensity);
		super.onLayout(changed, left, top, right, bottom);
	}
		

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Passing null reduces the chart to its axes. invalidate schedules onDraw.
	 */
	public void setQuarter(CQuarter quarter)
	{
		mQuarter = quarter;
		invalidate();
	}

}
