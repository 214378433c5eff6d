/*
 * Extends the navigation bar with a container row: addToContainer puts views into it, and the
 * container counts as open whenever it holds at least one child, which closeContainer then
 * removes. Clickable children of the navigation items group send their clicks to this view's own
 * click handling.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibetro.schedule.R;

public class UINavigationContent extends UINavigation {

	protected LinearLayout mContainer;
	
	
	public UINavigationContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Stays null if the layout has no such view. The container methods below then do nothing
		// and report the container as closed.
		mContainer = (LinearLayout) findViewById(R.id.naviBarContainer);
	}
	
	protected void bindListenerChilds()
	{
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.navigationItems);
		if(rl != null)
		{
			int numChild = rl.getChildCount();
			for(int i=0;i < numChild;i++){
				View v = rl.getChildAt(i);
				if(v.isClickable()){
					v.setOnClickListener(this);
				}
			}
		}
		
	}
	
	public boolean isOpenContainer()
	{
		return mContainer != null && mContainer.getChildCount() > 0;
	}
	
	public void addToContainer(View v)
	{
		if(mContainer != null)
			mContainer.addView(v);
	}
	
	public void closeContainer()
	{
		if(isOpenContainer())
			mContainer.removeAllViews();
	}

}
