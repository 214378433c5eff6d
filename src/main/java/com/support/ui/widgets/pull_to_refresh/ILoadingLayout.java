/*
 * Setters for a pull-to-refresh loading view: its label for each pull state, its drawable, its
 * last-updated text and its typeface.
 */
package com.support.ui.widgets.pull_to_refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout
{
	void setPullLabel(CharSequence pullLabel);
	
	void setRefreshingLabel(CharSequence refreshingLabel);
	
	void setReleaseLabel(CharSequence releaseLabel);
	
	void setLoadingDrawable(Drawable drawable);

	void setLastUpdatedLabel(CharSequence label);
	
	void setTextTypeface(Typeface tf);
}
