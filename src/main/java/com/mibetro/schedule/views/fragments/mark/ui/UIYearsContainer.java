/*
 * Builds one vertical year label per school year covered by the given quarters and reports a
 * clicked label's year to a listener. refreshYearsView maps each quarter's start date to a span
 * from 31 August to 1 September of the next year, skips spans that already have a label, and tags
 * each label with its 31 August date. A click marks that label selected and passes the tag to
 * OnYearItemSelectedListener.
 */
package com.mibetro.schedule.views.fragments.mark.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.views.ui.text_viewes.UIVerticalText;
import com.support.utils.CUIUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * this view displays all the years from available quarters
 * and lets the user select one of them
 */

public class UIYearsContainer extends LinearLayout {

    public UIYearsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void refreshYearsView(List<CQuarter> cQuarters) {
        removeAllViews();
        // Reverses the caller's list in place, so the caller sees the new order, and labels are
        // added in that reversed order.
        Collections.reverse(cQuarters);
        for (CQuarter quarter : cQuarters) {

            Calendar dateStart = Calendar.getInstance(Locale.getDefault());
            dateStart.setTime(quarter.getStartDate());

            Calendar br1Year = Calendar.getInstance(Locale.getDefault());
            br1Year.set(dateStart.get(Calendar.YEAR), Calendar.AUGUST, 31);
            Calendar o1Year = Calendar.getInstance(Locale.getDefault());
            o1Year.set(dateStart.get(Calendar.YEAR) + 1, Calendar.SEPTEMBER, 1);

            // A start on or before 31 August belongs to the span that began the year before. For
            // example, a start of 10 March 2020 shifts to 2019-08-31 … 2020-09-01, which is
            // labelled "2019 / 2020", while 1 October 2020 stays at "2020 / 2021".
            if (!dateStart.after(br1Year) || !dateStart.before(o1Year)) {
                br1Year.add(Calendar.YEAR, -1);
                o1Year.add(Calendar.YEAR, -1);
            }

            boolean isExist = false;
            // Finds a duplicate by comparing year, month and day of each label's Date tag with
            // this quarter's 31 August date.
            for (int index = 0; index < getChildCount(); index++) {
                Calendar date = Calendar.getInstance(Locale.getDefault());
                if (getChildAt(index).getTag() != null && getChildAt(index).getTag() instanceof Date) {
                    date.setTime((Date) getChildAt(index).getTag());

                    if (date.get(Calendar.YEAR) == br1Year.get(Calendar.YEAR) &&
                            date.get(Calendar.MONTH) == br1Year.get(Calendar.MONTH) &&
                            date.get(Calendar.DAY_OF_MONTH) == br1Year.get(Calendar.DAY_OF_MONTH)) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                UIVerticalText uiVerticalText = (UIVerticalText) CUIUtils.inflate(getContext(), R.layout.vertical_years);
                uiVerticalText.setOnClickListener(mOnYearClick);
                uiVerticalText.setText(String.valueOf(br1Year.get(Calendar.YEAR) + " / " + o1Year.get(Calendar.YEAR)));
                // The 31 August Date tag is both the duplicate key and the value sent to the
                // selection listener.
                uiVerticalText.setTag(br1Year.getTime());
                addView(uiVerticalText);
            }
        }
        refreshDrawableState();
    }

    public interface OnYearItemSelectedListener {
        void onYearsItemSelected(Date date);
    }

    /**
     * Only v ends up selected, and every child's padding is reset to the same values.
     */
    public void selectItem(View v) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.setSelected(child == v);

            child.setPadding((int)getResources().getDimension(R.dimen.value_17dp), (int) getResources().getDimension(R.dimen.value_5dp), 0, 0);
        }
    }

    private OnYearItemSelectedListener mOnYearItemSelected = null;

    public void setOnYearItemSelected(OnYearItemSelectedListener mOnYearItemSelected) {
        this.mOnYearItemSelected = mOnYearItemSelected;
    }

    private final OnClickListener mOnYearClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectItem(v);
            if (mOnYearItemSelected != null) {
                mOnYearItemSelected.onYearsItemSelected((Date) v.getTag());
            }
        }
    };

}
