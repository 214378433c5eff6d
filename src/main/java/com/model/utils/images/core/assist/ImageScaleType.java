/*
 * Lists the scaling modes that can be chosen when decoding an image.
 */
package com.model.utils.images.core.assist;

public enum ImageScaleType {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}
