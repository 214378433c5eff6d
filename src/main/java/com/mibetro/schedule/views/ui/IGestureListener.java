/*
 * Callback for swipe gestures; valueOf(int) maps an ordinal back to a GestureAction, giving ERROR
 * for any out-of-range integer.
 */
package com.mibetro.schedule.views.ui;

public interface IGestureListener
{
	enum GestureAction
	{
		NONE,
		SWIPE_TO_LEFT,
		SWIPE_TO_RIGHT,
		SWIPE_TO_BOTTOM,
		SWIPE_TO_TOP,
		ERROR;
		
		public static final GestureAction valueOf(int value)
	    {
			GestureAction[] values = values();
	    	return (value < 0 || value >= values.length) ? ERROR : values[value];
	    }
	}
    
	void OnGestureSwipe(GestureAction action);
}
