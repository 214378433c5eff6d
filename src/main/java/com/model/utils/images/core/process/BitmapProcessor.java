package com.model.utils.images.core.process;

import android.graphics.Bitmap;

/**
 * Provide the ability of Bitmap pre-processing
 *
 */
public interface BitmapProcessor {
	/**
	 * Process incoming image Bitmap
	 *
	 * @param bitmap Incoming image Bitmap
	 * @return Processed Bitmap
	 */
	public abstract Bitmap process(Bitmap bitmap);
}
