// Stands in for PullToRefreshScrollView of the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
// vendored by the app as com.support.ui.widgets.pull_to_refresh, which cannot be had. Own code.
package com.support.ui.widgets.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the layout file's child goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes stay with this layout, so the ScrollView does not repeat its id.
        return new ScrollView(context);
    }
}
