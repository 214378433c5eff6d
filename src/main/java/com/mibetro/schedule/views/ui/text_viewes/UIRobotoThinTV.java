/*
 * Text view that, after inflation, sets its typeface from CUtils.font(1). The face is applied
 * before the base inflate step runs.
 */
package com.mibetro.schedule.views.ui.text_viewes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mibetro.schedule.utils.CUtils;

public class UIRobotoThinTV extends TextView {

    public UIRobotoThinTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        setTypeface(CUtils.font(1));
        super.onFinishInflate();
    }

}
