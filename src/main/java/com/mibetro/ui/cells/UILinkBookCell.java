/*
 * Text-view cell that shows a helper's content and takes no listener, which is why the listener
 * type argument is Void.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.model.database.data.CHelper;
import com.mibetro.ui.text_viewes.UIRobotoMediumTV;

public class UILinkBookCell extends UIRobotoMediumTV implements IViewAdapter<CHelper, Void> {

    public UILinkBookCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showData(CHelper helper) {
        // Nothing here checks for null, so the helper must be non-null.
        setText(helper.getContent());
    }

    @Override
    public void setActionListener(Void l) {

    }
}
