package com.model.utils.images.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes image stream into {@link Bitmap}
 *
 */
public interface ImageDecoder {
	/**
	 * Decodes image stream into {@link Bitmap}.
	 *
	 * @param imageDecodingInfo Needed data for decoding image
	 * @return Decoded bitmap
	 * @throws IOException
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
