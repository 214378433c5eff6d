/*
 * Draws a line chart of average marks across one quarter. It draws axes and a dashed middle line,
 * then three series for the other, humanitarian and natural subject types, each in its own colour,
 * with the start and end dates below the x axis. onLayout sets the plot frame, leaving margins for
 * the labels, and setQuarter stores the data and requests a redraw. X is the mark's time as a
 * fraction of the quarter; Y is the mark relative to the maximum of the evaluation system.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.CAvgMark;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.utils.CSettings;

import java.util.Date;
import java.util.List;

public class UIChartView extends View {
  /**
   * Plot area with its origin at the view's top-left; right and bottom are the view size minus the
   * label margins set in onLayout.
   */
  private RectF mFrame = new RectF();
  private Paint mSystemCoordPaint = new Paint();
  private Paint mMiddleLinePaint = new Paint();
  private Paint mYTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mCirclePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
  private Paint mInCirclePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
  private CQuarter mQuarter = null;
  private Path mAvgLine = new Path();
  private Path mAvgCircle = new Path();
  private Path mAInAvgCircle = new Path();
  /**
   * Display density used to scale dp values; it falls back to 1 when metrics are missing or report
   * zero.
   */
  float mDensity = 1;
  /**
   * Pixel radius of the coloured point disc; the white inner disc is 2 px smaller, leaving a 2 px
   * ring.
   */
  float mPointRadius = getResources().getDimensionPixelSize(R.dimen.chartCircleRadius);

  public UIChartView (Context context, AttributeSet attrs){
    super(context, attrs);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    mDensity = dm != null ? dm.density : 1;
    if(mDensity == 0)
      mDensity = 1;

    mSystemCoordPaint.setColor(Color.BLACK);
    mMiddleLinePaint.setColor(Color.LTGRAY);
    mMiddleLinePaint.setStyle(Paint.Style.STROKE);
    // Dashes of 5 dp drawn with gaps of 10 dp.
    mMiddleLinePaint.setPathEffect(new DashPathEffect(new float[]{5 * mDensity, 10 * mDensity}, 0));
    mYTextPaint.setTextSize(16 * mDensity);
    mYTextPaint.setTypeface(Typeface.create("Roboto-Medium", Typeface.NORMAL));
    mYTextPaint.setColor(this.getResources().getColor(R.color.colorAccent));
  }

  /**
   * Rebuilds all three paints on each call so the next drawChart uses the given colour. The line
   * paint strokes; the circle paints keep the default fill style, so the points are solid discs.
   */
  public void setChartColor(int color){
    mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mLinePaint.setStyle(Paint.Style.STROKE);
    mLinePaint.setStrokeWidth(mDensity);
    mLinePaint.setColor(color);
    mLinePaint.setDither(true);
    mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    mLinePaint.setAntiAlias(true);

    mCirclePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
    mCirclePaint.setStrokeWidth(2 * mDensity);
    mCirclePaint.setColor(color);
    mCirclePaint.setDither(true);
    mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
    mCirclePaint.setStrokeCap(Paint.Cap.ROUND);

    mInCirclePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
    mInCirclePaint.setStrokeWidth(2 * mDensity);
    mInCirclePaint.setColor(getResources().getColor(R.color.white));
    mInCirclePaint.setDither(true);
    mInCirclePaint.setStrokeJoin(Paint.Join.ROUND);
    mInCirclePaint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    // The axes are drawn even when no quarter is set.
    drawSystemCoord(mFrame, canvas);
    if(mQuarter != null && mQuarter.existsAvgMarks()) {
      Date dtFromDate = mQuarter.getStartDate();
      // Quarter length in ms, the denominator for each point's x position.
      long dwFullTimeMs = mQuarter.getEndDate().getTime() - dtFromDate.getTime();
      //draw other lessons
      setChartColor(getResources().getColor(R.color.lesson_c00));
      drawChart(canvas, mQuarter.getAvgMarks(CHelper.ETypeSubject.OTHER.getId()), dtFromDate.getTime(), dwFullTimeMs);

      //draw humanitarian lessons
      setChartColor(getResources().getColor(R.color.lesson_c09));
      drawChart(canvas, mQuarter.getAvgMarks(CHelper.ETypeSubject.HUMANITARIAN.getId()), dtFromDate.getTime(), dwFullTimeMs);

      //draw natural lessons
      setChartColor(getResources().getColor(R.color.lesson_c05));
      drawChart(canvas, mQuarter.getAvgMarks(CHelper.ETypeSubject.NATURAL.getId()), dtFromDate.getTime(), dwFullTimeMs);
    }

    if(mQuarter != null) {
      // Dates sit 18 dp below the frame, inside the 26 dp bottom margin; the end date is
      // right-aligned to the frame's right edge by measuring its width.
      canvas.drawText(mQuarter.getStartDateString(), 0, mFrame.bottom + (18 * mDensity), mYTextPaint);

      String strToDate = mQuarter.getEndDateString();
      float flToWidth = mYTextPaint.measureText(strToDate);
      canvas.drawText(strToDate, mFrame.right - flToWidth, mFrame.bottom + (18 * mDensity), mYTextPaint);
    }

    super.onDraw(canvas);
  }

  /**
   * The paths are shared fields, so they are reset here to drop the previous series.
   */
  private void drawChart(Canvas canvas, List<CAvgMark> pAvgMarks, long pMlFromTime, long pMsQuarterTime) {
    int dwMaxMark = CSettings.getInstance().getEvaluationSystem();

    // Stays at 1, so the whole frame height is used.
    float flFactorYCord = 1;
    float flYValScore = 0;
    float flXTimeFactorCords = 0;
    float flCurCordX = 0;
    float flCurCordY = 0;

    mAvgLine.reset();
    mAvgCircle.reset();
    mAInAvgCircle.reset();

    boolean blFirstFill = true;
    for (CAvgMark mark : pAvgMarks) {

      // For a quarter of 80 days, a mark on day 20 gives 0.25; with frame.right 400 that is x =
      // 101, the +1 matching the y axis at x = 1.
      flXTimeFactorCords = (float) (mark.getDay().getTime() - pMlFromTime) / pMsQuarterTime;
      flYValScore = mark.getAvgMark() / dwMaxMark;
      flCurCordX = (flXTimeFactorCords * mFrame.right) + 1;
      // Y grows upward from the frame bottom; a mark equal to the maximum lands on the top edge,
      // 0.
      flCurCordY = mFrame.bottom - (flYValScore * (mFrame.bottom * flFactorYCord));

      // The first point starts the line with moveTo, and each later one joins it with lineTo;
      // every point gets both discs.
      if (blFirstFill) {
        blFirstFill = false;
        mAvgLine.moveTo(flCurCordX, flCurCordY);
        mAvgCircle.addCircle(flCurCordX, flCurCordY, mPointRadius, Path.Direction.CW);
        mAInAvgCircle.addCircle(flCurCordX, flCurCordY, mPointRadius - 2, Path.Direction.CW);
      } else {
        mAvgLine.lineTo(flCurCordX, flCurCordY);
        mAvgCircle.addCircle(flCurCordX, flCurCordY, mPointRadius, Path.Direction.CW);
        mAInAvgCircle.addCircle(flCurCordX, flCurCordY, mPointRadius - 2, Path.Direction.CW);
      }
    }

    // The line is drawn first, then the coloured discs, then the white discs, so each point shows
    // as a ring over the line.
    canvas.drawPath(mAvgLine, mLinePaint);
    canvas.drawPath(mAvgCircle, mCirclePaint);
    canvas.drawPath(mAInAvgCircle, mInCirclePaint);
  }

  /**
   * The y axis is at x = 1 and the x axis at the frame bottom; the dashed line at half height
   * marks half the maximum mark.
   */
  private void drawSystemCoord(RectF _frame, Canvas canvas){
    canvas.drawLine(1, _frame.bottom / 2, _frame.right, _frame.bottom / 2, mMiddleLinePaint);
    canvas.drawLine(1, 0, 1, _frame.bottom, mSystemCoordPaint);
    canvas.drawLine(1, _frame.bottom, _frame.right, _frame.bottom, mSystemCoordPaint);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Leaves 36 dp at the right and 26 dp at the bottom for labels.
    mFrame.set(0, 0, (right - left) - (36 * mDensity), (bottom - top) - (26 * mDensity));
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  /**
   * invalidate schedules onDraw with the new data.
   */
  public void setQuarter(CQuarter _quarter) {
    mQuarter = _quarter;
    invalidate();
  }
}
