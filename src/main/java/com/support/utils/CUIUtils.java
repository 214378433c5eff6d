/*
 * Inflates layout resources through the LayoutInflater that the given context supplies as a system
 * service.
 */
package com.support.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class CUIUtils {

	private static final int SMALLEST_SCREEN_WIDTH_DP = 640;

	private CUIUtils() {
	}

	public static final View inflate(Context cx, int layoutRes) {
		LayoutInflater inflater = (LayoutInflater)cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_* attributes on the layout's root element are not turned
		// into LayoutParams, so the caller must set params when adding the view.
		return inflater.inflate(layoutRes, null);
	}

	/**
	 * Passes root and attachToRoot through; when attachToRoot is true the returned view is root
	 * rather than the inflated layout.
	 */
	public static final View inflate(Context cx, int layoutRes, ViewGroup root, boolean attachToRoot) {
		LayoutInflater inflater = (LayoutInflater)cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutRes, root, attachToRoot);
	}

}
