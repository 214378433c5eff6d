/*
 * Shows one selectable label per school year covered by a quarter list and reports which year the
 * user taps. refreshYearsView rebuilds the labels from the quarters and tags each one with a Date
 * for its year. Every label shares one click listener, which highlights it through selectItem and
 * passes that Date to the registered listener.
 */
package com.mibetro.windows.activity_main.mark.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.model.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.text_viewes.UIVerticalText;
import com.support.utils.CUIUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UIYearsContainer
    extends LinearLayout {

  // event
  public interface OnYearItemSelectedListener {
    public void onYearsItemSelected(Date date);
  }

  private OnYearItemSelectedListener mOnYearItemSelected = null;

  // private memebrs
  private final OnClickListener mOnYearClick = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Highlighting runs before the listener is told, so the new selection is already visible
      // when the listener runs.
      UIYearsContainer.this.selectItem(v);
      if (UIYearsContainer.this.mOnYearItemSelected != null) {
        // The tag is the Date set in refreshYearsView: 31 August just before that school year
        // starts.
        UIYearsContainer.this.mOnYearItemSelected.onYearsItemSelected((Date) v.getTag());
      }
    }
  };

  // public members
  // constructor
  /**
   * Конструктор
   * @param context - контекст
   * @param attrs - аттрибуты
   */
  public UIYearsContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // public members
  /**
   * Генерация вью для всех лет из списка
   * @param items - список четвертей
   */
  public void refreshYearsView(List<CQuarter> items) {
    // Children are dropped and rebuilt on each call, so no label is highlighted until selectItem
    // runs again.
    this.removeAllViews();
    // Reverses the caller's list in place, so labels are added in the opposite of the given order.
    Collections.reverse(items);

    for (CQuarter q : items) {

      // DATE
      Calendar start = Calendar.getInstance(Locale.getDefault());
      start.setTime(q.getStartDate());

      Calendar firstDay = Calendar.getInstance(Locale.getDefault());
      // The window runs from 31 August of the start's year to 1 September of the next, both
      // excluded; a start outside it belongs to the school year that began a year earlier.
      // Example: a start in January of year Y fails the check, the window moves back one year, and
      // the label reads Y-1 / Y.
      firstDay.set(start.get(Calendar.YEAR), Calendar.AUGUST, 31);

      Calendar lastDay = Calendar.getInstance(Locale.getDefault());
      lastDay.set(start.get(Calendar.YEAR) + 1, Calendar.SEPTEMBER, 1);

      if (!(start.after(firstDay) && start.before(lastDay))) {
        firstDay.add(Calendar.YEAR, -1);
        lastDay.add(Calendar.YEAR, -1);
      }

      // проверка на уже существующий год
      boolean flag = false;

      // A school year already present, matched by the calendar date of an existing child's tag, is
      // skipped, so several quarters in one school year give a single label.
      for (int i = 0; i < this.getChildCount(); i++) {
        Calendar firstSept = Calendar.getInstance(Locale.getDefault());

        if ((this.getChildAt(i).getTag() != null) &&
            (this.getChildAt(i).getTag() instanceof Date)) {

          firstSept.setTime((Date) this.getChildAt(i).getTag());

          if ((firstSept.get(Calendar.YEAR) == firstDay.get(Calendar.YEAR)) &&
              (firstSept.get(Calendar.MONTH) == firstDay.get(Calendar.MONTH)) &&
              (firstSept.get(Calendar.DAY_OF_MONTH) == firstDay.get(Calendar.DAY_OF_MONTH))) {

            flag = true;
            break;
          }
        }
      }

      if (!flag) {
        // The root of the inflated layout must be a UIVerticalText, or this cast throws.
        UIVerticalText yearView = (UIVerticalText) CUIUtils.inflate(this.getContext(), R.layout.vertical_years);
        yearView.setOnClickListener(this.mOnYearClick);
        yearView.setText(String.valueOf(firstDay.get(Calendar.YEAR)
                                        + " / " + lastDay.get(Calendar.YEAR)));
        yearView.setTag(firstDay.getTime());

        this.addView(yearView);
      }
    }

    this.refreshDrawableState();
  }

  /**
   * Выделяет нужный год
   * @param v - выбранная вью года
   */
  public void selectItem(View v) {

    for (int i = 0; i < this.getChildCount(); i++) {
      View child = this.getChildAt(i);

      // Only the view passed in ends up selected; a view that is not a child leaves every label
      // unselected.
      child.setSelected(child == v);

      if (child.isSelected()) {
        child.setBackgroundColor(this.getResources().getColor(R.color.white_light));
      } else {
        child.setBackgroundResource(R.drawable.line_bottom_horizontal_dark);
      }

      int left = (int) this.getResources().getDimension(R.dimen.value_17dp);
      int top = (int) this.getResources().getDimension(R.dimen.value_5dp);

      // Padding is set again after the background because a background drawable with its own
      // padding replaces the view's padding.
      child.setPadding(left, top, 0, 0);
    }
  }

  // setters and getter
  /**
   * Сеттер события
   * @param item - обработчик выбора года
   */
  public void setOnYearItemSelected(OnYearItemSelectedListener item) {
    this.mOnYearItemSelected = item;
  }
}
