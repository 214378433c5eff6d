/*
 * Button that shows a sheet item's text and keeps the item so a click handler can read it back
 * through getSheetItem, which returns null until show is first called.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.mibetro.model.database.data.CSheetItem;

public class UISheetCell extends Button {

    private CSheetItem mSheetItem;

    public UISheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(CSheetItem sheetItem) {
        mSheetItem = sheetItem;
        setText(sheetItem.getText());
    }

    public CSheetItem getSheetItem() {
        return mSheetItem;
    }
}
