/*
 * Collapses an ImageView's scale type into two cases: the fit types and CENTER_INSIDE become
 * FIT_INSIDE, while any other type, such as CENTER or CENTER_CROP, becomes CROP.
 */
package com.model.utils.images.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {
    FIT_INSIDE,
    CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            // MATRIX is named only for clarity and shares the default branch.
            case MATRIX:
            default:
                return CROP;
        }
    }
}
