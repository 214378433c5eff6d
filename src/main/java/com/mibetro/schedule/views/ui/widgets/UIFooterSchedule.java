/*
 * Schedule footer layout that, once its XML children are inflated, finds the add-lesson title text
 * and sets its typeface from the shared font helper.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;

public class UIFooterSchedule extends LinearLayout {
		
	/**
	 * Constructor with attributes, used when the footer is inflated from XML.
	 */
	public UIFooterSchedule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Same typeface as the other schedule headers, applied once after inflation.
		TextView txtAddLessonTitle = (TextView) findViewById(R.id.txtAddLessonTitle);
		// The layout must contain txtAddLessonTitle; otherwise the lookup returns null and this
		// call throws.
		txtAddLessonTitle.setTypeface(CUtils.font(2));
		super.onFinishInflate();
	}
	
	
}
