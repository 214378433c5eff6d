/*
 * Number picker whose selection divider is recolored once inflation finishes. NumberPicker offers
 * no setter for the divider, so onFinishInflate scans its declared fields by name and swaps in a
 * solid blue drawable before the superclass finishes its own inflation step.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.mibetro.schedule.R;

public class UINamberPicker extends NumberPicker{

	public UINamberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Recolor the private selection divider through reflection
		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
	    for (java.lang.reflect.Field pf : pickerFields) {
	    // Matching is by name, so if the platform's NumberPicker has no such field the loop ends
	    // with nothing changed and the default divider stays.
	    if (pf.getName().equals("mSelectionDivider")) {
	        pf.setAccessible(true);
	        try {
	        	int color = ContextCompat.getColor(getContext(),R.color.blue_light);
				ColorDrawable colorDrawable = new ColorDrawable(color);
				pf.set(this, colorDrawable);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	        break;
	    	}
	    }
		super.onFinishInflate();
	}
}
