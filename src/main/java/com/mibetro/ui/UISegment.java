/*
 * Finds a title and an icon among its direct children, so a segment's text and image can be set
 * without knowing its layout.
 */
package com.mibetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UISegment extends LinearLayout {

	private TextView mTitle;
	private ImageView mIcon;

	public UISegment(Context context) {
		super(context);
		setup();
	}

	public UISegment(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();

	}

	/**
	 * Children from XML exist only after inflation, so setup runs again here. When several
	 * children match, the last TextView and the last ImageView are kept.
	 */
	protected void onFinishInflate() {
		setup();
		super.onFinishInflate();
	}

	protected void setup() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof TextView) {
				mTitle = (TextView) v;

			} else if (v instanceof ImageView) {
				mIcon = (ImageView) v;

			}
		}
	}

	public void setText(String text) {
		mTitle.setText(text);
	}

	public void setIconRes(int resId) {
		mIcon.setImageResource(resId);
	}
}
