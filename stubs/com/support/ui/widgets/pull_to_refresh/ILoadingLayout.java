// Stands in for ILoadingLayout of the Android-PullToRefresh library (com.handmark.pulltorefresh.library), kept with the pull-to-refresh replacement.
package com.support.ui.widgets.pull_to_refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Customizes the texts, drawable and typeface of a pull-to-refresh loading layout.
 */
public interface ILoadingLayout
{
	void setPullLabel(CharSequence pullLabel);
	
	void setRefreshingLabel(CharSequence refreshingLabel);
	
	void setReleaseLabel(CharSequence releaseLabel);
	
	void setLoadingDrawable(Drawable drawable);

	void setLastUpdatedLabel(CharSequence label);
	
	void setTextTypeface(Typeface tf);
}
