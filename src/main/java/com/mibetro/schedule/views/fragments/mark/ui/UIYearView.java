/*
 * Draws a vertical school-year timeline from September to August, with one pixel step per day, and
 * lets the user drag quarter boundaries or pick quarters to delete. refresh supplies the first day
 * and the quarter list and computes the step, and onSizeChanged recomputes it for the new height.
 * onDraw paints month bands and labels, then each quarter's fill, handles, dates and, in delete
 * mode, a delete strip. On ACTION_DOWN, dispatchTouchEvent finds the hit quarter and its neighbour
 * limits. ACTION_MOVE moves the grabbed date within those limits, and ACTION_UP reports the
 * quarter to the listener.
 */
package com.mibetro.schedule.views.fragments.mark.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UIYearView extends View {
    public interface IQuarterViewEvents {
        void onQuarterChanged(CQuarter cQuarter);

        void onQuarterDelete(CQuarter cQuarter);
    }

    /**
     * Month lengths in display order from September to August, summing to 365; year2 differs only
     * in the sixth entry (February, 29) and sums to 366. drawField picks one by isLeapYear.
     */
    private final int[] year1 = new int[]{30, 31, 30, 31, 31, 28, 31, 30, 31, 30, 31, 31};
    private final int[] year2 = new int[]{30, 31, 30, 31, 31, 29, 31, 30, 31, 30, 31, 31};
    /**
     * These initializers can call getResources() because Java runs field initializers after the
     * View super constructor has returned; every size here is a pixel offset from a dimension
     * resource.
     */
    private final float TOP_PADDING = getResources().getDimensionPixelOffset(R.dimen.quarter_view_top_padding);
    private final float LEFT_PADDING = getResources().getDimensionPixelOffset(R.dimen.quarter_view_left_padding);
    private final float POINT_WIDTH = getResources().getDimensionPixelOffset(R.dimen.month_line_point_width);
    private final float SCROLLBAR_WIDTH = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_width);
    private final float SCROLLBAR_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_height);
    private final float PROTRUSION_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_protrusion_height);
    private final float TEXT_PADDING = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_text_padding);
    /**
     * Width of the strip at the right edge that is painted as the delete strip in DELETE mode and
     * is the tap target of searchQuarterForDelete.
     */
    private final float RIGHT_PADDING = SCROLLBAR_WIDTH + PROTRUSION_HEIGHT;
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mQuarterFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mQuarterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDeleteFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDeleteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mAddPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path mLinePath = new Path();
    private Path mCirclePath = new Path();
    private Path mFieldPath = new Path();
    private Path mDeleteFieldPath = new Path();
    private Path mQuartersPath = new Path();
    private Path mQuartersLinesPath = new Path();
    private Path mAddPath = new Path();

    private int viewHeight = 0;
    private int viewWidth = 0;

    /**
     * Pixels per day; it stays 0 until onSizeChanged or refresh sets it, and changeQuarter divides
     * by it.
     */
    private float step = 0;
    /**
     * True when the start handle was grabbed and false for the end handle; only changeQuarter
     * reads it.
     */
    private boolean typeScroll;
    private boolean isLeapYear = false;
    /**
     * Null until refresh; the code reaches it only when mQuarters is non-empty, so refresh must
     * supply both together.
     */
    private Calendar mFirstDay = null;
    private CQuarter clickedQuarter = null;
    /**
     * Drag limits for the grabbed quarter, filled in by the search on ACTION_DOWN and read by
     * changeQuarter on each ACTION_MOVE.
     */
    private Calendar nextQuarter = Calendar.getInstance(Locale.getDefault());
    private Calendar prevQuarter = Calendar.getInstance(Locale.getDefault());

    private List<CQuarter> mQuarters = new ArrayList<>();
    private IQuarterViewEvents mQuarterViewListener;

    private enum Mode {
        DELETE, CHANGE
    }

    /**
     * CHANGE lets handles be dragged; DELETE turns a tap on a quarter's right strip into a delete
     * request.
     */
    private Mode mMode = Mode.CHANGE;

    public void setmQuarterViewListener(IQuarterViewEvents mQuarterViewListener) {
        this.mQuarterViewListener = mQuarterViewListener;
    }

    public UIYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Toggles between the two modes and redraws so the delete strips appear or disappear.
     */
    public void changeMode() {
        mMode = mMode == Mode.CHANGE ? Mode.DELETE : Mode.CHANGE;
        invalidate();
    }

    /**
     * This function refreshes the schedule view
     */
    public void refresh(Calendar mFirstDay,
                        List<CQuarter> mQuarters) {
        // The list is stored as given, and changeQuarter later edits its quarters in place.
        this.mQuarters = mQuarters;
        this.mFirstDay = mFirstDay;
        // The span runs from September to August, so its February falls in the following year. For
        // example, a first day in 2023 checks 2024, which is a leap year, so the divisor is 366.
        isLeapYear = CDateUtils.isLeapYear(this.mFirstDay.get(Calendar.YEAR) + 1);
        step = (float) (viewHeight - TOP_PADDING) / (isLeapYear ? 366 : 365);
        invalidate();
    }

    private void init() {

        initPaint(Paint.Style.STROKE, mLinePaint, getResources().getColor(R.color.black));
        initPaint(Paint.Style.FILL, mQuarterLinePaint, getResources().getColor(R.color.colorAccent));
        initPaint(Paint.Style.FILL, mFieldPaint, getResources().getColor(R.color.white_light));
        initPaint(Paint.Style.FILL_AND_STROKE, mQuarterFieldPaint, getResources().getColor(R.color.colorAccent));
        initPaint(Paint.Style.FILL_AND_STROKE, mDeleteFieldPaint, getResources().getColor(R.color.white));
        initPaint(Paint.Style.FILL_AND_STROKE, mDeleteCirclePaint, getResources().getColor(R.color.red_light));
        initPaint(Paint.Style.STROKE, mAddPaint, getResources().getColor(R.color.colorAccent));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(getResources().getColor(R.color.black));
        mTextPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.month_text_size));
        // setAlpha comes after the initPaint call because setColor replaces the alpha with the
        // colour's own alpha.
        mQuarterFieldPaint.setAlpha(50);
        mQuarterLinePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.month_line_width));
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.month_line_width));
        mAddPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.month_line_width));
    }

    /**
     * Shared setup for the shape paints: style, colour, dithering and rounded caps and joins.
     */
    private void initPaint(Paint.Style drawStyle, Paint mPaint, int color) {
        mPaint.setStyle(drawStyle);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // step is recomputed here and in refresh, so it follows the current isLeapYear.
        // For example, with a height of 1000 and a TOP_PADDING of 35, a 365-day year gives 965 /
        // 365, or about 2.64 px per day.
        step = (float) (viewHeight - TOP_PADDING) / (isLeapYear ? 366 : 365);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The month field is drawn first so the quarter overlays are painted over it.
        drawField(canvas);
        drawQuarters(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN is always consumed, which keeps the following move and up events coming to
        // this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickedQuarter = null;
            if (mMode == Mode.CHANGE) {
                searchQuarter(event.getY(), event.getX());
            } else {
                searchQuarterForDelete(event.getY(), event.getX());
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mMode == Mode.CHANGE) {
            if (clickedQuarter != null) {
                // Stops a scrolling parent from taking over the gesture while a handle is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                changeQuarter(event.getY());
                invalidate();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // clickedQuarter is null when the press hit no quarter, and the listener receives it
            // in that case too.
            if (mQuarterViewListener != null) {
                switch (mMode) {
                    case DELETE:
                        mQuarterViewListener.onQuarterDelete(clickedQuarter);
                        break;
                    case CHANGE:
                        mQuarterViewListener.onQuarterChanged(clickedQuarter);
                        break;
                }
            }
            clickedQuarter = null;
            // Returns gesture control to the parent once the finger is lifted.
            getParent().requestDisallowInterceptTouchEvent(false);
            return true;

        }
        // Unhandled events, including moves in DELETE mode or moves with no grabbed quarter, are
        // not consumed.
        return false;
    }

    /**
     * Scans quarters in order and keeps the first whose vertical span contains the tap inside the
     * right strip.
     */
    private void searchQuarterForDelete(float y, float x) {
        if (mQuarters != null) {
            for (int index = 0; index < mQuarters.size(); index++) {
                CQuarter quarter = mQuarters.get(index);

                if (index > 0) {
                    prevQuarter.setTime(mQuarters.get(index - 1).getEndDate());
                } else {
                    prevQuarter.set(mFirstDay.get(Calendar.YEAR), Calendar.SEPTEMBER, 1, 00, 00, 00);
                }

                if (index < mQuarters.size() - 1) {
                    nextQuarter.setTime(mQuarters.get(index + 1).getStartDate());
                } else {
                    nextQuarter.set(mFirstDay.get(Calendar.YEAR) + 1, Calendar.AUGUST, 31, 00, 00, 00);
                }

                float startY = (CDateUtils.daysSubtraction(quarter.getStartDate(), mFirstDay.getTime()) * step) + TOP_PADDING;
                float endY = (CDateUtils.daysSubtraction(quarter.getEndDate(), mFirstDay.getTime()) * step) + TOP_PADDING;
                if (x >= (viewWidth - RIGHT_PADDING) && x <= (viewWidth) && y >= startY && y <= endY) {
                    clickedQuarter = quarter;
                    return;
                }
            }
        }

    }

    /**
     * prevQuarter and nextQuarter are rewritten on every iteration, so on a hit they hold the
     * bounds of the hit quarter: the previous quarter's end, or 1 September, and the next
     * quarter's start, or 31 August of the next year.
     */
    private void searchQuarter(float y, float x) {
        if (mQuarters != null) {
            for (int index = 0; index < mQuarters.size(); index++) {
                CQuarter quarter = mQuarters.get(index);

                if (index > 0) {
                    prevQuarter.setTime(mQuarters.get(index - 1).getEndDate());
                } else {
                    prevQuarter.set(mFirstDay.get(Calendar.YEAR), Calendar.SEPTEMBER, 1, 00, 00, 00);
                }

                if (index < mQuarters.size() - 1) {
                    nextQuarter.setTime(mQuarters.get(index + 1).getStartDate());
                } else {
                    nextQuarter.set(mFirstDay.get(Calendar.YEAR) + 1, Calendar.AUGUST, 31, 00, 00, 00);
                }

                float startY = (CDateUtils.daysSubtraction(quarter.getStartDate(), mFirstDay.getTime()) * step) + TOP_PADDING;
                // The start handle's box spans SCROLLBAR_WIDTH from the axis and SCROLLBAR_HEIGHT
                // centred on the start line; it is checked before the end handle.
                if (x >= (LEFT_PADDING + 2f) && x <= (LEFT_PADDING + SCROLLBAR_WIDTH + 2f) &&
                        y >= startY - SCROLLBAR_HEIGHT / 2f && y <= (startY + SCROLLBAR_HEIGHT / 2f)) {
                    clickedQuarter = quarter;
                    typeScroll = true;
                    return;
                }
                float endY = (CDateUtils.daysSubtraction(quarter.getEndDate(), mFirstDay.getTime()) * step) + TOP_PADDING;
                // The end handle's box spans the last SCROLLBAR_WIDTH pixels at the right edge and
                // is centred on the end line.
                if (x >= (viewWidth - SCROLLBAR_WIDTH) && x <= (viewWidth) && y >= endY - SCROLLBAR_HEIGHT / 2f &&
                        y <= (endY + SCROLLBAR_HEIGHT / 2f)) {
                    clickedQuarter = quarter;
                    typeScroll = false;
                    return;
                }
            }
        }
    }

    private void changeQuarter(float y) {
        // The touch y becomes a day offset by truncating division. For example, with TOP_PADDING
        // 35 and step 2.64, y = 300 gives (265 / 2.64) = 100.4, so 100 days after mFirstDay.
        int days = (int) ((y - TOP_PADDING) / step);
        Calendar date = (Calendar) mFirstDay.clone();
        date.add(Calendar.DAY_OF_YEAR, days);
        if (typeScroll) {
            int distanceToPrevious = CDateUtils.daysSubtraction(date.getTime(), prevQuarter.getTime());
            int distanceToEnd = CDateUtils.daysSubtraction(clickedQuarter.getEndDate(), date.getTime());
            clickedQuarter.setStartDate(date.getTime());
            // A start dragged within 7 days of the end is pinned to 7 days before the end.
            if (distanceToEnd < 7) {
                Calendar tempDate = Calendar.getInstance(Locale.getDefault());
                tempDate.setTime(clickedQuarter.getEndDate());
                tempDate.add(Calendar.DAY_OF_YEAR, -7);
                clickedQuarter.setStartDate(tempDate.getTime());
            }
            // This check runs last, so the previous-quarter limit wins when both limits apply.
            if (distanceToPrevious < 0) {
                clickedQuarter.setStartDate(prevQuarter.getTime());
            }
        } else {
            // The end handle works the same way: it keeps at least 7 days after the start and then
            // clamps to the next quarter's start.
            int distanceToNext = CDateUtils.daysSubtraction(nextQuarter.getTime(), date.getTime());
            int distanceToStart = CDateUtils.daysSubtraction(date.getTime(), clickedQuarter.getStartDate());

            clickedQuarter.setEndDate(date.getTime());
            if (distanceToStart < 7) {
                Calendar tempDate = Calendar.getInstance(Locale.getDefault());
                tempDate.setTime(clickedQuarter.getStartDate());
                tempDate.add(Calendar.DAY_OF_YEAR, 7);
                clickedQuarter.setEndDate(tempDate.getTime());
            }
            if (distanceToNext < 0) {
                clickedQuarter.setEndDate(nextQuarter.getTime());
            }
        }

    }

    /**
     * Each month boundary is one tick on the axis plus a label. Months with even indices
     * (September, November, January and so on) get a light band, and each band is as tall as its
     * day count times step.
     */
    private void drawField(Canvas canvas) {
        mLinePath.reset();
        mFieldPath.reset();
        int[] dayCount;
        if (isLeapYear) {
            dayCount = year2;
        } else {
            dayCount = year1;
        }
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] weeksDay = symbols.getShortMonths();

        float heightMoved = TOP_PADDING;
        // September is index 8 in the short month names; the index wraps to January after
        // December, so the twelve labels run from September to August.
        int index = 8;
        for (int day = 0; day < dayCount.length; day++) {
            if (day % 2 == 0) {
                mFieldPath.addRect(LEFT_PADDING + 2f, heightMoved, viewWidth, heightMoved + dayCount[day] * step, Path.Direction.CW);
            }
            mLinePath.moveTo(LEFT_PADDING - POINT_WIDTH, heightMoved);
            mLinePath.lineTo(LEFT_PADDING, heightMoved);
            if (index > 11) {
                index = 0;
            }

            // Each label is right-aligned to the left of the tick and vertically centred on the
            // month's top boundary.
            canvas.drawText(weeksDay[index], LEFT_PADDING - CUtils.getTextWidth(weeksDay[index], mTextPaint) - POINT_WIDTH * 2,
                    heightMoved + (CUtils.getTextHeight(weeksDay[index], mTextPaint) / 2), mTextPaint);
            heightMoved += dayCount[day] * step;


            index++;
        }

        // The axis line runs the full view height. The bands start 2 px right of it, so the field
        // fill drawn next leaves the axis visible.
        mLinePath.moveTo(LEFT_PADDING, 0f);
        mLinePath.lineTo(LEFT_PADDING, viewHeight);
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.drawPath(mFieldPath, mFieldPaint);
    }

    private void drawQuarters(Canvas canvas) {
        mQuartersPath.reset();
        mQuartersLinesPath.reset();
        mDeleteFieldPath.reset();
        mCirclePath.reset();
        mAddPath.reset();

        // With no quarters, only the month field is shown.
        if (mQuarters == null || mQuarters.isEmpty()) {
            return;
        }

        for (CQuarter quarter : mQuarters
                ) {
            String startDate = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, quarter.getStartDate());
            String endDate = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, quarter.getEndDate());
            float halfTextHeight;
            // Y positions come from the day difference that CDateUtils.daysSubtraction returns
            // from mFirstDay, times step, plus the top padding, the same mapping the hit tests
            // use.
            float startY = TOP_PADDING + (step * CDateUtils.daysSubtraction(quarter.getStartDate(), mFirstDay.getTime()));
            float endY = TOP_PADDING + (step * CDateUtils.daysSubtraction(quarter.getEndDate(), mFirstDay.getTime()));

            mQuartersPath.addRect(LEFT_PADDING + 2f, startY, viewWidth, endY, Path.Direction.CW);
            if (mMode == Mode.DELETE) {
                // In DELETE mode the quarter's right strip is covered in white, with a red circle
                // of radius RIGHT_PADDING / 4 centred in it.
                mDeleteFieldPath.addRect(viewWidth - RIGHT_PADDING, startY, viewWidth, endY, Path.Direction.CW);
                mCirclePath.addCircle(viewWidth - RIGHT_PADDING + RIGHT_PADDING / 2, startY + (endY - startY) / 2, RIGHT_PADDING / 4f, Path.Direction.CW);
            }
            int textWidth = CUtils.getTextWidth(startDate, mTextPaint);
            int textHeight = CUtils.getTextHeight(startDate, mTextPaint);
            halfTextHeight = textHeight / 2;
            int textWidth1 = CUtils.getTextWidth(endDate, mTextPaint);
            int textHeight1 = CUtils.getTextHeight(endDate, mTextPaint);
            // Closed handle at the start line: a box SCROLLBAR_WIDTH wide with a point
            // PROTRUSION_HEIGHT long aimed right at startY.
            mQuartersLinesPath.moveTo(LEFT_PADDING + 2f, startY - SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(LEFT_PADDING + SCROLLBAR_WIDTH + 2f, startY - SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(LEFT_PADDING + SCROLLBAR_WIDTH + PROTRUSION_HEIGHT + 2f, startY);
            mQuartersLinesPath.lineTo(LEFT_PADDING + SCROLLBAR_WIDTH + 2f, startY + SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(LEFT_PADDING + 2f, startY + SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(LEFT_PADDING + 2f, startY - SCROLLBAR_HEIGHT / 2);

            // A mirror handle at the end line: a box flush with the right edge, with its point
            // aimed left at endY.
            mQuartersLinesPath.moveTo(viewWidth, endY - SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(viewWidth - SCROLLBAR_WIDTH, endY - SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(viewWidth - SCROLLBAR_WIDTH - PROTRUSION_HEIGHT, endY);
            mQuartersLinesPath.lineTo(viewWidth - SCROLLBAR_WIDTH, endY + SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(viewWidth, endY + SCROLLBAR_HEIGHT / 2);
            mQuartersLinesPath.lineTo(viewWidth, endY - SCROLLBAR_HEIGHT / 2);

            // The start line is split around the start-date text, leaving half of TEXT_PADDING
            // clear on each side of it.
            mAddPath.moveTo(LEFT_PADDING + SCROLLBAR_WIDTH + PROTRUSION_HEIGHT + 2f, startY);
            mAddPath.lineTo(LEFT_PADDING + SCROLLBAR_WIDTH + PROTRUSION_HEIGHT + 2f + TEXT_PADDING / 2f, startY);

            mAddPath.moveTo(LEFT_PADDING + SCROLLBAR_WIDTH + PROTRUSION_HEIGHT + 2f + TEXT_PADDING * 1.5f + textWidth, startY);
            mAddPath.lineTo(viewWidth, startY);

            // The end line is split the same way around the end-date text, which is right-aligned
            // before the end handle.
            mAddPath.moveTo(viewWidth - SCROLLBAR_WIDTH - PROTRUSION_HEIGHT, endY);
            mAddPath.lineTo(viewWidth - SCROLLBAR_WIDTH - PROTRUSION_HEIGHT - TEXT_PADDING / 2f, endY);

            mAddPath.moveTo(LEFT_PADDING + 2f, endY);
            mAddPath.lineTo(viewWidth - SCROLLBAR_WIDTH - PROTRUSION_HEIGHT - TEXT_PADDING * 1.5f - textWidth1, endY);
            // Text is drawn inside the loop, before any path, so the translucent quarter fill
            // drawn afterwards lies over it.
            canvas.drawText(startDate, LEFT_PADDING + SCROLLBAR_WIDTH + TEXT_PADDING + PROTRUSION_HEIGHT + 2f, startY + halfTextHeight, mTextPaint);

            canvas.drawText(endDate, viewWidth - SCROLLBAR_WIDTH - TEXT_PADDING - PROTRUSION_HEIGHT - textWidth1, endY + textHeight1 / 2, mTextPaint);
        }

        // All quarters are batched into shared paths and drawn once per paint, in this order:
        // fill, delete strip, delete circle, handles, then boundary lines.
        canvas.drawPath(mQuartersPath, mQuarterFieldPaint);
        canvas.drawPath(mDeleteFieldPath, mDeleteFieldPaint);
        canvas.drawPath(mCirclePath, mDeleteCirclePaint);
        canvas.drawPath(mQuartersLinesPath, mQuarterLinePaint);
        canvas.drawPath(mAddPath, mAddPaint);
    }
}
