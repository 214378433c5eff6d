package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Navigation bar at the top of a screen. A click on one of its items goes to the listener
 * together with the bar itself.
 */
public class UINavigation extends RelativeLayout implements View.OnClickListener {

    private INavigationListener mNavigationListener = null;

    public UINavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindListenerChilds();
    }

    /**
     * Every direct child with an id is an item of the bar.
     */
    protected void bindListenerChilds() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getId() != View.NO_ID) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setNavigationListener(INavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (mNavigationListener != null) {
            mNavigationListener.onItemClick(this, v);
        }
    }

    public interface INavigationListener {
        void onItemClick(UINavigation navigation, View item);
    }
}
