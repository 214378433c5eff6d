/*
 * Turns every direct child into a tab, of which one is selected at a time. After inflation each
 * child is made clickable with this layout as its click listener. A click deselects the other
 * children, selects the clicked one and reports its index to the listener. setSelectedItem goes
 * through performClick, so a selection made in code also notifies the listener. dispatchDraw draws
 * a bottom line before the children, using the size stored in onSizeChanged.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;

public class UITabLayout extends LinearLayout implements View.OnClickListener {
    private IItemsListener mItemsListener = null;
    private int viewWidth;
    private int viewHeight;

    public UITabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setmItemsListener(IItemsListener mItemsListener) {
        this.mItemsListener = mItemsListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation are bound; children added later get no click
        // listener.
        bindClick();
    }
    private void bindClick() {
        for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        child.setClickable(true);
            child.setOnClickListener(this);
        }
    }

    private void unselectOtherViews(View selectedView) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != selectedView) {
                view.setSelected(false);
            }
        }

    }

    public void setSelectedItem(int index) {
        // An out-of-range index is ignored: index 3 with three children does nothing, and so does
        // -1.
        if (index < 0 || index >= getChildCount()) return;
        View view = getChildAt(index);
        // performClick runs onClick below, so the selection change and the listener callback match
        // a user tap.
        view.performClick();
    }

    @Override
    public void onClick(View v) {
        // Other children are cleared before v is selected, so after each click exactly one child
        // is selected.
        unselectOtherViews(v);
        v.setSelected(true);
        if (mItemsListener != null) {
            // The index comes from a scan for the first selected child; after the steps above that
            // is v's position.
            mItemsListener.onItemClick(v, getSelectedNumberItem());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.gray_light_new));
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.horizontal_line__height_2dp));
        // Runs before super.dispatchDraw, so children paint over the line. The y value is the
        // stored height, which is the bottom edge, and it is 0 until the first onSizeChanged.
        canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);
        super.dispatchDraw(canvas);
    }

    /**
     * Returns the position of the first selected child, or -1 when none is selected, for example
     * before any click.
     */
    public int getSelectedNumberItem() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public interface IItemsListener {
        void onItemClick(View view, int posItem);
    }
}
