package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.schedule.views.ui.UISquareImageView;

/**
 * Square image cell of the device gallery grid.
 */
public class UIGalleryCell extends UISquareImageView {

    public UIGalleryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
