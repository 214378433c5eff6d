/*
 * Vertical year label that applies the typeface from CUtils.font(2) before the parent class
 * finishes inflating.
 */
package com.mibetro.schedule.views.fragments.mark.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.text_viewes.UIVerticalText;

/**
 * vertical year label with its own font
 */

public class UIYearsVericalText extends UIVerticalText {
    public UIYearsVericalText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        setTypeface(CUtils.font(2));
        super.onFinishInflate();
    }

}
