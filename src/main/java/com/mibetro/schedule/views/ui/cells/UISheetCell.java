/*
 * A Button that shows a CSheetItem's text and keeps the item, so that click handlers can get it
 * back through getSheetItem.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.mibetro.schedule.model.database.data.CSheetItem;

public class UISheetCell extends Button {

    private CSheetItem mSheetItem;

    public UISheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier item; a null item fails on getText.
     */
    public void show(CSheetItem item) {
        mSheetItem = item;
        setText(item.getText());
    }

    public CSheetItem getSheetItem() {
        return mSheetItem;
    }

}
