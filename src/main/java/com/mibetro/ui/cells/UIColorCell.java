/*
 * Colour swatch whose setBackgroundColor is redirected to an inner view, so that show can paint a
 * palette colour chosen by index.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIColorCell extends FrameLayout {
	private View mColorView;

	public UIColorCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		mColorView = findViewById(R.id.colorView);

		super.onFinishInflate();
	}

	/**
	 * This must not be called before onFinishInflate, because the inner view is null until then.
	 */
	@Override
	public void setBackgroundColor(int color) {
		mColorView.setBackgroundColor(color);
	}

	/**
	 * The index also becomes this view's id, so the chosen colour can later be read back through
	 * getId().
	 */
	public void show(int colorIndex) {
		setId(colorIndex);
		setBackgroundColor(getResources().getColor(CUtils.getColorRes(colorIndex)));
	}
}
