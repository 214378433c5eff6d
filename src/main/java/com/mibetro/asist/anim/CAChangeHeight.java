/*
 * Animation that changes a view's layout height linearly between two values on each frame,
 * requesting a layout so the new height takes effect.
 */
package com.mibetro.asist.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CAChangeHeight extends Animation {

	private View _view;
	private int _fromHeight;
	private int _distHeight;
	
	public CAChangeHeight(View view, int fromHeight, int toHeight){
		_view = view;
		
		setTransform(fromHeight, toHeight);
		_fromHeight = fromHeight;
		_distHeight = fromHeight - toHeight;
	}
	
	public void setTransform(int fromHeight, int toHeight){
		_fromHeight = fromHeight;
		_distHeight = fromHeight - toHeight;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example from 200 to 50: the distance is 150, at time 0.5 the step is 75 and the height
		// is 125, and at time 1 it reaches 50. The cast truncates toward zero.
		int newHeight = (int) (_distHeight * interpolatedTime);
		_view.getLayoutParams().height = _fromHeight - newHeight;
		
		_view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
