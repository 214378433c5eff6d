/*
 * Day header row that shows a day label and a today marker, with a divider line drawn along its
 * bottom edge. onFinishInflate looks up the labels and prepares the paint, onSizeChanged records
 * the size, and onDraw uses that size to place the line.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIDateHeader extends LinearLayout {

	private TextView mTxtDay = null;
	private TextView mTxtToday = null;

	private int mWidth;
	private int mHeight;

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UIDateHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mTxtDay = (TextView) findViewById(R.id.txtDay);
		mTxtDay.setTypeface(CUtils.font(2));

		mTxtToday = (TextView) findViewById(R.id.txtToday);
		mTxtToday.setTypeface(CUtils.font(2));

		setupPaint();
		super.onFinishInflate();
	}

	public void update(String day, boolean isToday) {
		mTxtDay.setText(day);
		// INVISIBLE rather than GONE keeps the marker's space in the layout whichever day is
		// shown.
		mTxtToday.setVisibility(isToday ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setupPaint() {
		mLinePaint.setColor(getResources().getColor(R.color.blue_light));
		mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.divider_header_size));
		// LinearLayout skips onDraw by default, and without this call the divider would never
		// appear.
		setWillNotDraw(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before the first layout the size is zero and nothing is drawn. Otherwise the line sits
		// two pixels above the bottom, inset by the left and right offset dimensions.
		if (mWidth > 0 && mHeight > 0) {
			final int dividerLeftOffset = getResources().getDimensionPixelSize(
					R.dimen.divider_left_offset);
			final int dividerRightOffset = getResources()
					.getDimensionPixelSize(R.dimen.divider_right_offset);
			canvas.drawLine(dividerLeftOffset, mHeight - 2, mWidth
					- dividerRightOffset, mHeight - 2, mLinePaint);
		}

		super.onDraw(canvas);
	};
}
