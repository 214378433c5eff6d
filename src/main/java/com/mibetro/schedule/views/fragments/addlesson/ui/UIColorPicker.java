/*
 * Fills the colorStorage container with one color cell for each entry of the lesson_colors array
 * and reports the tapped cell to a listener. onClick stores the tapped cell's view id as the
 * current color index. setColorIndex changes that index without notifying anyone. The cells are
 * created in onFinishInflate, so colorStorage must be in the inflated layout.
 */
package com.mibetro.schedule.views.fragments.addlesson.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.ui.cells.UIColorCell;

public class UIColorPicker extends LinearLayout implements View.OnClickListener {

    /**
     * UI
     * */
    private LinearLayout mColorStorage;

    /**
     * Global Variables
     * */
    private OnColorIndexSelectedListener mOnColorIndexSelectedListener;

    private int mColorIndex = 0;

    public void setOnColorIndexSelectedListener(OnColorIndexSelectedListener mListener) {
        this.mOnColorIndexSelectedListener = mListener;
    }

    public UIColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        //UI
        mColorStorage = findViewById(R.id.colorStorage);
        //Cells
        setup();
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // The clicked cell's view id becomes the stored color index and is passed to the listener
        // unchanged.
        mColorIndex = v.getId();
        if(null != mOnColorIndexSelectedListener) {
            mOnColorIndexSelectedListener.OnColorIndexSelected(mColorIndex);
        }
    }

    protected void setup() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.lesson_colors);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the array's length is used here. Each cell receives its position, so the cells
        // appear in array order starting at 0.
        for (int index = 0; index < typedArray.length(); ++index) {

            // The cell is inflated with a null parent, so its root layout params are not resolved
            // against colorStorage. addView then gives it the container's default layout params.
            UIColorCell cell = (UIColorCell) inflater.inflate(R.layout.cell_color, null);
            cell.show(index);
            mColorStorage.addView(cell);

            // Click listeners for color cells
            cell.setOnClickListener(this);
        }
        // Recycling releases the typed array once the loop has finished reading its length.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColorIndex(int index) {
        this.mColorIndex = index;
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    /**
     * IMPLEMENT <OnColorIndexSelectedListener>
     * */
    public interface OnColorIndexSelectedListener {
        void OnColorIndexSelected(int lessonIndex);
    }
}
