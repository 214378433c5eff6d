/*
 * Base for popup notices whose content comes from a subclass's getCustomView, which is called
 * again on each show. Both show methods reset the background, set the content and size, make the
 * popup focusable and closable by outside touches, and then anchor it to the decor view of the
 * hosting window. The Context passed in must therefore be an Activity, since it is cast to one.
 */
package com.mibetro.schedule.views.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import com.mibetro.schedule.R;

public abstract class CNotify extends PopupWindow {
	private Context _context;

	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param context
	 */
	public CNotify(Context context) {
		super(context);
		_context = context;
	}
	
	/**
	 * GET CONTEXT 
	 * @return
	 */
	public Context getContext() {
		return _context;
	}
	
	
	/**
	 * SHOW WINDOW AT A LOCATION
	 * 
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void showAtLocation(int gravity, int x, int y){
		// The background is cleared first and then replaced with a bitmap from the empty drawable
		// resource, so each show ends with a non-null background.
		this.setBackgroundDrawable(null);
		
		View view = getCustomView();
		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		if (this.getBackground() == null) {
			this.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.empty)));
		}
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		// Anchors to the Activity's decor view with the caller's gravity and offsets; this
		// overload only adds those three values to PopupWindow's own showAtLocation.
		this.showAtLocation(((Activity)getContext()).getWindow().getDecorView(), gravity, x, y);
	}
	
	/**
	 * SHOW WINDOW A FULL SCREEN
	 */
	public void showFullscreen(){
		this.setBackgroundDrawable(null);
		
		View view = getCustomView();
		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		if (this.getBackground() == null) {
			this.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.empty)));
		}
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		// Centered, with a vertical offset equal to the status bar height.
		this.showAtLocation(((Activity)getContext()).getWindow().getDecorView(), Gravity.CENTER, 0, getStatusBarHeight());
	}
	
	
	/**
	 * GET STATUS BAR HEIGHT
	 * 
	 * @return
	 */
	protected int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window =((Activity)getContext()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top edge of the window's visible frame is taken as the status bar height.
        return rectangle.top;
    }
	
	/**
	 * GET CUSTOM VIEW
	 * 
	 * @return
	 */
	protected abstract View getCustomView();
}
