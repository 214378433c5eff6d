/*
 * A row of color cells for choosing a lesson color. After inflation, setup inflates one cell for
 * each entry of the lesson_colors resource array into the colorStorage layout and makes this
 * picker the click handler of every cell. A click stores the clicked cell's view id as the current
 * color index and passes it to the listener. setColorIndex only stores a value; it neither updates
 * the cells nor notifies anyone.
 */
package com.mibetro.windows.activity_secondary.addlesson.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.ui.cells.UIColorCell;

/**
 * This class for change lesson color
 */
public class UIColorPicker extends LinearLayout implements View.OnClickListener {
    /*********************************************************************************************/
    /*                                          Interfaces                                       */
    /*********************************************************************************************/
    public interface OnColorIndexSelectedListener {
        void OnColorIndexSelected(int colorIndex);
    }

    /**
     * Optional; while it is null, clicks still update mColorIndex but nothing is reported.
     */
    private OnColorIndexSelectedListener mOnColorIndexSelectedListener;

    /*********************************************************************************************/
    /*                                          Variables                                        */
    /*********************************************************************************************/
    //Color index
    private int mColorIndex = 0;

    //View
    private LinearLayout mColorStorage;

    /*********************************************************************************************/
    /*                                          Constructor                                      */
    /*********************************************************************************************/
    public UIColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorIndexSelectedListener(OnColorIndexSelectedListener l) {
        mOnColorIndexSelectedListener = l;
    }

    @Override
    protected void onFinishInflate() {
        // colorStorage must be bound before setup runs, because setup adds the cells to it.
        mColorStorage = (LinearLayout) findViewById(R.id.colorStorage);
        setup();
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        //Set color index for cell located this id
        mColorIndex = v.getId();
        // mColorIndex was just set from the clicked cell's view id, not from its position in
        // colorStorage, and it is reported only when a listener is registered.
        if (mOnColorIndexSelectedListener != null)
            mOnColorIndexSelectedListener.OnColorIndexSelected(mColorIndex);
    }

    protected void setup() {
        //Set color picker cell
        TypedArray colors = getResources().obtainTypedArray(R.array.lesson_colors);
        // The typed array is read only for its length; with five colors the loop creates cells for
        // positions 0 to 4, and each cell is given its position through show.
        LayoutInflater vi = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < colors.length(); i++) {
            // The cell is inflated without a parent, so layout attributes on its root are not
            // applied, and addView gives it default LinearLayout parameters.
            UIColorCell cell = (UIColorCell) vi.inflate(R.layout.cell_color, null);
            //Set color cell
            cell.show(i);
            //Add cell into holder
            mColorStorage.addView(cell);
            cell.setOnClickListener(this);
        }
        // Recycled after the loop, because the array is not used again.
        colors.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*********************************************************************************************/
    /*                                       Setter/Getter                                       */
    /*********************************************************************************************/

    public void setColorIndex(int colorIndex) {
        mColorIndex = colorIndex;
    }

    public int getColorIndex() {
        return mColorIndex;
    }
}
