/*
 * Draws one school year as a vertical timeline and lets the user resize quarters on it by touch,
 * or pick one for deletion. refresh and onSizeChanged together set step, the pixel height of one
 * day, and each date is placed at TOP_PADDING plus its day offset from mFirstDay times step.
 * onDraw paints month bands and labels, then each quarter as a shaded block with a start handle at
 * the left and an end handle at the right. A touch down picks a quarter and stores its neighbours'
 * bounds, each move rewrites that quarter's dates through changeQuarter, and touch up reports the
 * quarter to the listener.
 */
package com.mibetro.windows.activity_main.mark.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibetro.model.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UIYearView
    extends View {

  // event interface
  public interface IQuarterViewEvents {
    /**
     * Called on touch up in CHANGE mode with the quarter whose handle was dragged, already changed
     * in place, or with null when the touch down hit no handle.
     */
    void onQuarterChanged(CQuarter changedQuarter);

    /**
     * Called on touch up in DELETE mode with the quarter whose right-hand strip was touched, or
     * null when none was; this view does not remove it from its own list.
     */
    void onQuarterDelete(CQuarter removeQuarter);
  }

  // private members
  // constants
  private final int[] year1 = new int[] {
      30, 31, 30, 31, 31, 28, 31, 30, 31, 30, 31, 31
  };
  /**
   * Month lengths from September through August, in the order drawField walks them; year1 sums to
   * 365 and year2 to 366, differing only in February at index 5, so the bands fill exactly the
   * height that step was derived from.
   */
  private final int[] year2 = new int[] {
      30, 31, 30, 31, 31, 29, 31, 30, 31, 30, 31, 31
  };
  /**
   * Pixel sizes come from dimension resources in field initializers, which run after the View
   * constructor, so getResources is already usable here.
   */
  private final float TOP_PADDING = getResources().getDimensionPixelOffset(R.dimen.quarter_view_top_padding);
  private final float LEFT_PADDING = getResources().getDimensionPixelOffset(R.dimen.quarter_view_left_padding);
  private final float POINT_WIDTH = getResources().getDimensionPixelOffset(R.dimen.month_line_point_width);
  /**
   * A handle is SCROLLBAR_WIDTH wide and SCROLLBAR_HEIGHT tall, centred on its date's y, with a
   * point PROTRUSION_HEIGHT long sticking out towards the quarter's date text.
   */
  private final float SCROLLBAR_WIDTH = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_width);
  private final float SCROLLBAR_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_height);
  private final float PROTRUSION_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_protrusion_height);
  private final float TEXT_PADDING = getResources().getDimensionPixelOffset(R.dimen.month_scrollbar_text_padding);
  /**
   * Width of the delete strip at the right edge, used both for drawing it and for hit tests in
   * DELETE mode.
   */
  private final float RIGHT_PADDING = SCROLLBAR_WIDTH + PROTRUSION_HEIGHT;

  // draw
  private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mQuarterFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mQuarterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mDeleteFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mDeleteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mAddPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Every path is reset and rebuilt on each draw, so none carries state from one frame to the
   * next.
   */
  private Path mLinePath = new Path();
  private Path mCirclePath = new Path();
  private Path mFieldPath = new Path();
  private Path mDeleteFieldPath = new Path();
  private Path mQuartersPath = new Path();
  private Path mQuartersLinesPath = new Path();
  private Path mAddPath = new Path();

  // time
  private int viewHeight = 0;
  private int viewWidth = 0;
  /**
   * Pixels per day. It stays 0 until a size and a first day are known, and it is negative if
   * refresh runs before the first layout, until onSizeChanged recomputes it.
   */
  private float step = 0;
  private boolean isLeapYear = false;
  /**
   * Day zero of the timeline, null until refresh. The month bands start with September at
   * TOP_PADDING, so quarter positions line up with them only when this is 1 September.
   */
  private Calendar mFirstDay = null;
  /**
   * Quarter caught by the current gesture: set on touch down, cleared on touch up.
   */
  private CQuarter clickedQuarter = null;
  /**
   * Limits the dragged quarter may not cross. nextQuarter is the following quarter's start, or 31
   * August of the next year for the last quarter; prevQuarter is the previous quarter's end, or 1
   * September for the first. The touch-down search fills both and changeQuarter reads them.
   */
  private Calendar nextQuarter = Calendar.getInstance(Locale.getDefault());
  private Calendar prevQuarter = Calendar.getInstance(Locale.getDefault());
  /**
   * True when the start handle was grabbed, false when the end handle was.
   */
  private boolean typeScroll;

  /**
   * The caller's list, kept by reference, so changeQuarter edits its CQuarter objects directly.
   * Neighbours are taken as i - 1 and i + 1, so the bounds rely on the list being in date order.
   */
  private List<CQuarter> mQuarters = new ArrayList<CQuarter>();

  // event listeners
  private IQuarterViewEvents mQuarterViewListener;

  private enum Mode {
    DELETE,
    CHANGE
  }

  /**
   * CHANGE lets the user drag handles; DELETE shows a strip with a red dot on each quarter and
   * reports taps on it.
   */
  private Mode mMode = Mode.CHANGE;

  // public members
  // constructor
  /**
   * Конструктор
   * @param context - контекст
   * @param attrs - аттрибуты
   */
  public UIYearView(Context context, AttributeSet attrs){
    super(context, attrs);

    this.init();
  }

  // event setters
  /**
   * Сеттер обработчика события
   * @param mQuarterViewListener - объект обработчика события на воздействие
   * на UIYearView
   */
  public void setmQuarterViewListener(IQuarterViewEvents mQuarterViewListener) {
    this.mQuarterViewListener = mQuarterViewListener;
  }

  // setters and getters
  /**
   * Сеттер режима отображения UIYearView
   */
  public void changeMode() {
    // Redraws at once so the delete strips and circles appear or disappear with the mode.
    this.mMode = this.mMode == Mode.CHANGE ? Mode.DELETE : Mode.CHANGE;
    this.invalidate();
  }

  /**
   * Обновление вьюхи
   * @param firstDay - первый день в году для отображения
   * @param list - список четвертей
   */
  public void refresh(Calendar firstDay, List<CQuarter> list) {
    // The list is stored as given, so later edits made by the caller show on the next draw.
    this.mQuarters = list;
    this.mFirstDay = firstDay;
    // February of a school year falls in the calendar year after firstDay, hence the +1. step is
    // recomputed here and in onSizeChanged.
    this.isLeapYear = CDateUtils.isLeapYear(this.mFirstDay.get(Calendar.YEAR) + 1);
    // Example: a 750 px view with TOP_PADDING 20 in a non-leap year gives (750 - 20) / 365 = 2 px
    // per day, so 1 October, 30 days in, sits at y = 80.
    this.step = (this.viewHeight - TOP_PADDING) / (this.isLeapYear ? 366 : 365);
    this.invalidate();
  }

  // private members
  /**
   * Инициализация объектов класса
   */
  private void init() {
    this.initPaint(Paint.Style.STROKE,
                   this.mLinePaint,
                   this.getResources().getColor(R.color.black));

    this.initPaint(Paint.Style.FILL,
                   this.mQuarterLinePaint,
                   this.getResources().getColor(R.color.blue));

    this.initPaint(Paint.Style.FILL,
                   this.mFieldPaint,
                   this.getResources().getColor(R.color.white_light));

    this.initPaint(Paint.Style.FILL_AND_STROKE,
                   this.mQuarterFieldPaint,
                   this.getResources().getColor(R.color.blue));

    this.initPaint(Paint.Style.FILL_AND_STROKE,
                   this.mDeleteFieldPaint,
                   this.getResources().getColor(R.color.white));

    this.initPaint(Paint.Style.FILL_AND_STROKE,
                   this.mDeleteCirclePaint,
                   this.getResources().getColor(R.color.red_light));

    this.initPaint(Paint.Style.STROKE,
                   this.mAddPaint,
                   this.getResources().getColor(R.color.blue));

    this.mTextPaint.setStyle(Paint.Style.FILL);
    this.mTextPaint.setColor(this.getResources().getColor(R.color.black));
    this.mTextPaint.setTextSize(this.getResources().getDimensionPixelOffset(R.dimen.month_text_size));

    //Set Alpha
    this.mQuarterFieldPaint.setAlpha(50);

    //set width
    this.mQuarterLinePaint.setStrokeWidth(this.getResources().getDimensionPixelOffset(R.dimen.month_line_width));
    this.mLinePaint.setStrokeWidth(this.getResources().getDimensionPixelOffset(R.dimen.month_line_width));
    this.mAddPaint.setStrokeWidth(this.getResources().getDimensionPixelOffset(R.dimen.month_line_width));

  }

  /**
   * Инициализация Пэйнтов
   * @param style - стиль Пэйнта
   * @param paint - инициализируемый Пэйнт
   * @param color - цвет Пэйнта
   */
  private void initPaint(Paint.Style style, Paint paint, int color) {
    paint.setStyle(style);
    paint.setDither(true);
    paint.setColor(color);
    // Round caps and joins soften the handle corners and the ends of the boundary lines.
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
  }

  /**
   * Обработчик события изменение размеров UIYearView
   */
  @Override
  protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
    super.onSizeChanged(xNew, yNew, xOld, yOld);

    this.viewWidth = xNew;
    this.viewHeight = yNew;
    // Recomputed here because refresh may have run while viewHeight was still 0; the leap flag
    // from the last refresh picks 365 or 366.
    this.step = (this.viewHeight - TOP_PADDING) / (this.isLeapYear ? 366 : 365);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The month field is drawn first so the translucent quarter blocks are laid over it.
    this.drawField(canvas);
    this.drawQuarters(canvas);

    super.onDraw(canvas);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Touch down returns true even when nothing is hit, so this view keeps receiving the rest of
    // the gesture.
    boolean retVal = true;

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Cleared before the search so a miss leaves it null, which disables the move branch and
      // makes touch up report null.
      this.clickedQuarter = null;
      if (this.mMode == Mode.CHANGE) {
        this.searchQuarter(event.getY(), event.getX());
      } else {
        this.searchQuarterForDelete(event.getY(), event.getX());
      }

    } else if ((event.getAction() == MotionEvent.ACTION_MOVE) && (this.mMode == Mode.CHANGE) && (this.clickedQuarter != null)) {
      // Stops a scrolling parent from taking over the drag once a handle is moving; touch up
      // releases this again.
      this.getParent().requestDisallowInterceptTouchEvent(true);

      this.changeQuarter(event.getY());

      this.invalidate();

    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      // The listener is called on every touch up that reaches this view, including taps that
      // missed, in which case it receives null.
      if (this.mQuarterViewListener != null) {
        switch (this.mMode) {
          case CHANGE:
            this.mQuarterViewListener.onQuarterChanged(this.clickedQuarter);
            break;
          case DELETE:
            this.mQuarterViewListener.onQuarterDelete(this.clickedQuarter);
            break;
        }
      }

      this.clickedQuarter = null;
      this.getParent().requestDisallowInterceptTouchEvent(false);

    } else {
      // Other actions fall here, including moves in DELETE mode or moves with no quarter caught.
      retVal = false;
    }

    return (retVal);
  }

  /**
   * Поиск четверти на которую попал тач
   * @param touchY - высота тача
   * @param touchX - ширина тача
   */
  private void searchQuarterForDelete(float touchY, float touchX) {
    // With a null list the search ends at once and clickedQuarter stays null.
    if (this.mQuarters == null) {
      return;
    }

    CQuarter q;
    float xYCoordinate, yYCoordinate;

    // поиск среди существующих
    for (int i = 0; i < this.mQuarters.size(); i++ ) {
      q = this.mQuarters.get(i);

      // границы соседних четвертей
      if (i > 0) {
        this.prevQuarter.setTime(this.mQuarters.get(i - 1).getEndDate());

      } else {
        this.prevQuarter.set(this.mFirstDay.get(Calendar.YEAR), Calendar.SEPTEMBER, 1, 0, 0, 0);

      }

      if (i < this.mQuarters.size() - 1) {
        this.nextQuarter.setTime(this.mQuarters.get(i + 1).getStartDate());

      } else {
        this.nextQuarter.set(this.mFirstDay.get(Calendar.YEAR) + 1, Calendar.AUGUST, 31, 0, 0, 0);

      }

      // координаты начала и конца четверти по Y
      xYCoordinate = ((CDateUtils.daysSubtraction(q.getStartDate(), this.mFirstDay.getTime()) * this.step)) + this.TOP_PADDING;
      yYCoordinate = ((CDateUtils.daysSubtraction(q.getEndDate(), this.mFirstDay.getTime()) * this.step)) + this.TOP_PADDING;

      // A hit needs x inside the RIGHT_PADDING strip at the right edge and y between the quarter's
      // start and end; the first match in list order wins.
      if ((touchX >= (this.viewWidth - RIGHT_PADDING)) &&
          (touchX <= this.viewWidth) &&
          (touchY >= xYCoordinate) &&
          (touchY <= yYCoordinate)) {

        this.clickedQuarter = q;
        break;
      }
    }
  }

    /**
     * Finds a handle under the touch in CHANGE mode, checking each quarter's start handle before
     * its end handle. Because the loop breaks right after a match, prevQuarter and nextQuarter are
     * left holding the bounds of the matched quarter.
     */
    private void searchQuarter(float touchY, float touchX) {
        if (this.mQuarters == null) {
            return;
        }

        CQuarter q;
        float xYCoordinate, yYCoordinate;

        // поиск среди существующих
        for (int i = 0; i < this.mQuarters.size(); i++ ) {
            q = this.mQuarters.get(i);

         // границы соседних четвертей
            if (i > 0) {
              this.prevQuarter.setTime(this.mQuarters.get(i - 1).getEndDate());

            } else {
              this.prevQuarter.set(this.mFirstDay.get(Calendar.YEAR), Calendar.SEPTEMBER, 1, 0, 0, 0);

            }

            if (i < this.mQuarters.size() - 1) {
              this.nextQuarter.setTime(this.mQuarters.get(i + 1).getStartDate());

            } else {
              this.nextQuarter.set(this.mFirstDay.get(Calendar.YEAR) + 1, Calendar.AUGUST, 31, 0, 0, 0);

            }

            //scroll start
            xYCoordinate = ((CDateUtils.daysSubtraction(q.getStartDate(), this.mFirstDay.getTime()) * this.step)) + this.TOP_PADDING;

            // The start handle's hit box is the rectangular body at the left, SCROLLBAR_WIDTH wide
            // and SCROLLBAR_HEIGHT tall, centred on the start y; the protruding tip lies outside
            // it.
            if ((touchX >= LEFT_PADDING + 2) &&
                    (touchX <= (LEFT_PADDING + SCROLLBAR_WIDTH) + 2) &&
                            (touchY >= (xYCoordinate  - (this.SCROLLBAR_HEIGHT / 2))) &&
                                    (touchY <= ((this.SCROLLBAR_HEIGHT / 2) + xYCoordinate ))) {

                this.clickedQuarter = q;
                this.typeScroll = true;
                break;

            } else {

                //scroll end
                yYCoordinate = ((CDateUtils.daysSubtraction(q.getEndDate(), this.mFirstDay.getTime()) * this.step)) + this.TOP_PADDING;

                  // The end handle's hit box is the last SCROLLBAR_WIDTH pixels at the right edge,
                  // centred vertically on the end y.
                  if ((touchX >= this.viewWidth - SCROLLBAR_WIDTH) &&
                          (touchX <= this.viewWidth) &&
                          (touchY >= (yYCoordinate - (this.SCROLLBAR_HEIGHT / 2))) &&
                          (touchY <= ((this.SCROLLBAR_HEIGHT / 2) + yYCoordinate))) {

                  this.clickedQuarter = q;
                  this.typeScroll = false;
                  break;
                }
            }
        }
    }

  /**
   * Поменять четверть
   * @param touchY - высота тача
   */
  private void changeQuarter(float touchY) {
    // Turns the touch y back into a day offset, truncated toward zero: with TOP_PADDING 20 and
    // step 2, y = 141 gives 60 days, which is 31 October when counted from 1 September.
    int days = (int) ((touchY - this.TOP_PADDING) / this.step);

    // Works on a clone so mFirstDay itself is not moved.
    Calendar c = (Calendar) this.mFirstDay.clone();
    c.add(Calendar.DAY_OF_YEAR, days);
    if (typeScroll) {
      // Both differences use the raw touch date before any clamping; a negative durPrevQ means the
      // new start would fall before the previous quarter's end.
      int durPrevQ = CDateUtils.daysSubtraction(c.getTime(), prevQuarter.getTime());
      int durationQ = CDateUtils.daysSubtraction(clickedQuarter.getEndDate(), c.getTime());
      this.clickedQuarter.setStartDate(c.getTime());

      // не даем делать четверть менее 7 дней
      if (durationQ < 7) {
        // Example: with an end of 31 October, a touch on 28 October gives durationQ 3, so the
        // start is moved back to 24 October.
        Calendar c1 = Calendar.getInstance(Locale.getDefault());
        c1.setTime(this.clickedQuarter.getEndDate());
        c1.add(Calendar.DAY_OF_YEAR, -7);
        this.clickedQuarter.setStartDate(c1.getTime());
      }
      // This check runs last, so when both rules apply the previous quarter's end wins over the
      // seven-day minimum.
      if (durPrevQ < 0) {
        this.clickedQuarter.setStartDate(this.prevQuarter.getTime());
      }

    } else {
      // Mirrors the start case: a negative durNextQ means the new end would pass the next
      // quarter's start, and durationQ is the length the quarter would have.
      int durNextQ = CDateUtils.daysSubtraction(nextQuarter.getTime(), c.getTime());
      int durationQ = CDateUtils.daysSubtraction(c.getTime(), clickedQuarter.getStartDate());
      this.clickedQuarter.setEndDate(c.getTime());

      // не даем делать четверть менее 7 дней
      if (durationQ < 7) {
        Calendar c1 = Calendar.getInstance(Locale.getDefault());
        c1.setTime(this.clickedQuarter.getStartDate());
        c1.add(Calendar.DAY_OF_YEAR, 7);
        this.clickedQuarter.setEndDate(c1.getTime());
      }

      // Applied after the minimum length, so an end that the seven-day rule pushes past the next
      // quarter is pulled back to nextQuarter.
      if (durNextQ < 0) {
        this.clickedQuarter.setEndDate(this.nextQuarter.getTime());
      }
    }


  }

  /**
   * Рисуем полосы и цвет месяцев
   * @param canvas - канвас
   */
  private void drawField(Canvas canvas) {
    this.mLinePath.reset();
    this.mFieldPath.reset();

    // The leap flag set in refresh picks which month-length table gives the band heights.
    final int[] year = this.isLeapYear ? this.year2 : this.year1;
    float startY = this.TOP_PADDING;
    // Labels start at September; the index wraps to January (0) after December (11), matching the
    // order of the year arrays.
    int numMonth = Calendar.SEPTEMBER;
    // Short month names come from DateFormatSymbols for the default locale.
    String[] months = new DateFormatSymbols().getShortMonths();

    for (int i = 0; i < year.length; i++) {
      // Only even indices, which are September, November, January, March, May and July, get a
      // filled band, so the months alternate in stripes.
      if (i % 2 == 0) {
        this.mFieldPath.addRect(this.LEFT_PADDING + 2, startY, this.viewWidth, startY + this.step * year[i], Path.Direction.CW);
      }

      this.mLinePath.moveTo(this.LEFT_PADDING - this.POINT_WIDTH, startY);
      this.mLinePath.lineTo(this.LEFT_PADDING, startY);

      if (numMonth > 11) {
        numMonth = 0;
      }

      // Each name is right-aligned to end two tick widths left of the axis and is roughly centred
      // vertically on its month's top line.
      canvas.drawText(months[numMonth],
                      this.LEFT_PADDING - CUtils.getTextWidth(months[numMonth], this.mTextPaint) - 2 * this.POINT_WIDTH,
                      (CUtils.getTextHeight(months[numMonth], this.mTextPaint) / 2) + startY,
                      this.mTextPaint);

      // startY grows by step times each month's length, so after August it has covered the whole
      // height that step was computed from.
      startY += this.step * year[i];
      numMonth++;
    }

    // The axis runs the full view height, including the TOP_PADDING area.
    this.mLinePath.moveTo(this.LEFT_PADDING, 0);
    this.mLinePath.lineTo(this.LEFT_PADDING, this.viewHeight);

    canvas.drawPath(this.mLinePath, this.mLinePaint);
    canvas.drawPath(this.mFieldPath, this.mFieldPaint);
  }

  /**
   * Рисуем четверти
   * @param canvas - канвас
   */
  private void drawQuarters(Canvas canvas) {
    this.mQuartersPath.reset();
    this.mQuartersLinesPath.reset();
    this.mDeleteFieldPath.reset();
    this.mCirclePath.reset();
    this.mAddPath.reset();

    // With no quarters only the month field is shown.
    if ((this.mQuarters == null) || this.mQuarters.isEmpty()) {
      return;
    }

    String startDate, endDate;
    float yTop, yBottom;
    int textWidthS, textHeightS;
    int textWidthE, textHeightE;

    for (CQuarter q : this.mQuarters) {
      startDate = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, q.getStartDate());
      endDate = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, q.getEndDate());
      yTop = this.TOP_PADDING + (this.step * CDateUtils.daysSubtraction(q.getStartDate(), this.mFirstDay.getTime()));
      yBottom = this.TOP_PADDING + (this.step * CDateUtils.daysSubtraction(q.getEndDate(), this.mFirstDay.getTime()));

      this.mQuartersPath.addRect(this.LEFT_PADDING + 2,
                                 yTop,
                                 this.viewWidth,
                                 yBottom,
                                 Path.Direction.CW);

      // In DELETE mode each quarter also gets a white strip RIGHT_PADDING wide at the right edge,
      // with a red circle centred in it whose radius is a quarter of the strip width.
      if (mMode == Mode.DELETE) {
        this.mDeleteFieldPath.addRect(this.viewWidth - this.RIGHT_PADDING,
                                      yTop,
                                      this.viewWidth,
                                      yBottom,
                                      Path.Direction.CW);

        this.mCirclePath.addCircle(this.viewWidth - this.RIGHT_PADDING + (this.RIGHT_PADDING / 2),
                                   ((yBottom - yTop) / 2) + yTop,
                                   (this.RIGHT_PADDING / 4),
                                   Path.Direction.CW);
      }

      // capture text height and width (start day)
      textWidthS = CUtils.getTextWidth(startDate, this.mTextPaint);
      textHeightS = CUtils.getTextHeight(startDate, this.mTextPaint);

      // capture text height and width (end day)
      textWidthE = CUtils.getTextWidth(endDate, this.mTextPaint);
      textHeightE = CUtils.getTextHeight(endDate, this.mTextPaint);

      // Start handle: a closed five-point outline SCROLLBAR_HEIGHT tall around yTop, with its tip
      // pointing right by PROTRUSION_HEIGHT; its paint uses the FILL style, so it is drawn solid.
      this.mQuartersLinesPath.moveTo(this.LEFT_PADDING + 2, yTop - (this.SCROLLBAR_HEIGHT / 2));
      this.mQuartersLinesPath.lineTo((this.LEFT_PADDING + this.SCROLLBAR_WIDTH) + 2, yTop - (this.SCROLLBAR_HEIGHT /2));
      this.mQuartersLinesPath.lineTo((this.LEFT_PADDING + this.SCROLLBAR_WIDTH) + this.PROTRUSION_HEIGHT + 2, yTop);
        this.mQuartersLinesPath.lineTo((this.LEFT_PADDING + this.SCROLLBAR_WIDTH) + 2, (this.SCROLLBAR_HEIGHT / 2) + yTop);
      this.mQuartersLinesPath.lineTo(this.LEFT_PADDING + 2, (this.SCROLLBAR_HEIGHT / 2) + yTop);
      this.mQuartersLinesPath.lineTo(this.LEFT_PADDING + 2, yTop - (this.SCROLLBAR_HEIGHT / 2));

      // End handle: the same shape mirrored to the right edge around yBottom, with its tip
      // pointing left.
      this.mQuartersLinesPath.moveTo(this.viewWidth, yBottom - (this.SCROLLBAR_HEIGHT / 2));
      this.mQuartersLinesPath.lineTo(this.viewWidth - this.SCROLLBAR_WIDTH, yBottom - (this.SCROLLBAR_HEIGHT / 2));
      this.mQuartersLinesPath.lineTo(this.viewWidth - this.SCROLLBAR_WIDTH - this.PROTRUSION_HEIGHT, yBottom);
      this.mQuartersLinesPath.lineTo(this.viewWidth - this.SCROLLBAR_WIDTH, (this.SCROLLBAR_HEIGHT / 2) + yBottom);
      this.mQuartersLinesPath.lineTo(this.viewWidth, (this.SCROLLBAR_HEIGHT / 2) + yBottom);
      this.mQuartersLinesPath.lineTo(this.viewWidth, yBottom - (this.SCROLLBAR_HEIGHT / 2));

      // Boundary lines cross the quarter at yTop and yBottom but stop half a TEXT_PADDING before
      // and after each date text, so the lines never run through the text.
      this.mAddPath.moveTo(this.LEFT_PADDING + this.SCROLLBAR_WIDTH + this.PROTRUSION_HEIGHT + 2, yTop);
      this.mAddPath.lineTo(this.LEFT_PADDING + this.SCROLLBAR_WIDTH + this.PROTRUSION_HEIGHT + 2 + this.TEXT_PADDING / 2, yTop);

        this.mAddPath.moveTo(this.LEFT_PADDING + this.SCROLLBAR_WIDTH + this.PROTRUSION_HEIGHT + 2 + (1.5f * this.TEXT_PADDING) + textWidthS, yTop);
      this.mAddPath.lineTo(this.viewWidth, yTop);

      this.mAddPath.moveTo(this.viewWidth - this.SCROLLBAR_WIDTH - this.PROTRUSION_HEIGHT, yBottom);
      this.mAddPath.lineTo(this.viewWidth - this.SCROLLBAR_WIDTH - this.PROTRUSION_HEIGHT - (this.TEXT_PADDING / 2), yBottom);

      this.mAddPath.moveTo(this.LEFT_PADDING + 2, yBottom);
      this.mAddPath.lineTo(this.viewWidth - this.SCROLLBAR_WIDTH - this.PROTRUSION_HEIGHT - (1.5f * this.TEXT_PADDING) - textWidthE, yBottom);

      // draw start day text
        canvas.drawText(startDate,
                        this.LEFT_PADDING + this.SCROLLBAR_WIDTH + this.TEXT_PADDING + this.PROTRUSION_HEIGHT + 2,
                        (textHeightS / 2) + yTop,
                        this.mTextPaint);

      // draw end day text
      canvas.drawText(endDate,
                      this.viewWidth - this.SCROLLBAR_WIDTH - this.TEXT_PADDING - this.PROTRUSION_HEIGHT - textWidthE,
                      (textHeightE / 2) + yBottom,
                      this.mTextPaint);
    }

    // draw quarters
    canvas.drawPath(this.mQuartersPath, this.mQuarterFieldPaint);
    // Delete strips are painted over the shaded blocks, then the circles, handles and boundary
    // lines on top, in that order.
    canvas.drawPath(this.mDeleteFieldPath, this.mDeleteFieldPaint);
    canvas.drawPath(this.mCirclePath, this.mDeleteCirclePaint);
    canvas.drawPath(this.mQuartersLinesPath, this.mQuarterLinePaint);
    canvas.drawPath(this.mAddPath, this.mAddPaint);
  }
}
