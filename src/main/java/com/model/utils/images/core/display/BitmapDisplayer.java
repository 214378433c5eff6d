package com.model.utils.images.core.display;

import android.graphics.Bitmap;

import com.model.utils.images.core.assist.LoadedFrom;
import com.model.utils.images.core.imageaware.ImageAware;

/**
 * Displays {@link android.graphics.Bitmap Bitmap} in an image aware view.
 *
 */
public interface BitmapDisplayer {
	/**
	 * Displays {@link android.graphics.Bitmap Bitmap} in {@link com.model.utils.images.core.imageaware.ImageAware imageAware}.
	 *
	 * @param bitmap     Source {@link android.graphics.Bitmap Bitmap} for display
	 * @param imageAware {@link com.model.utils.images.core.imageaware.ImageAware Image aware view} which should display image
	 * @param loadedFrom Source image loaded from
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
