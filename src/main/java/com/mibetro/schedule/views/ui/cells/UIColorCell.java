/*
 * Shows a colour swatch. show(colorId) makes colorId the view's id and paints the inner colorView
 * with the colour resource that CUtils maps it to.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;

public class UIColorCell extends FrameLayout {
    private View mColorView;

    public UIColorCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        mColorView = findViewById(R.id.colorView);
        super.onFinishInflate();
    }

    /**
     * Overridden so the colour goes to the inner view instead of the frame. It fails with a null
     * view if called before onFinishInflate.
     */
    @Override
    public void setBackgroundColor(int color) {
        mColorView.setBackgroundColor(color);

    }
    public void show(int colorId){
        // The id doubles as the colour key, which can be read back through getId().
        setId(colorId);
        setBackgroundColor(getResources().getColor(CUtils.getColorRes(colorId)));
    }
}
