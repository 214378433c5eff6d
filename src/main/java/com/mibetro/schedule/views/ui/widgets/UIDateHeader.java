/*
 * A day header that shows a day name and, for the current day only, a "today" marker; update()
 * fills both views found in onFinishInflate.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;

public class UIDateHeader extends LinearLayout
{
	private TextView mTxtDay = null;
	private TextView mTxtToday = null;

	public UIDateHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		mTxtDay = (TextView) findViewById(R.id.txtDay);
		mTxtToday = (TextView) findViewById(R.id.txtToday);

		super.onFinishInflate();
	}

	public void update(final String dayName, final boolean today)
	{
		mTxtDay.setText(dayName);
		// INVISIBLE keeps the marker's space, so the header's size stays the same for today and
		// for other days.
		mTxtToday.setVisibility(today ? VISIBLE : INVISIBLE);
	}
}
