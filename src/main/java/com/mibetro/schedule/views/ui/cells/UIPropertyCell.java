/*
 * A swipe-reveal row that shows a name/value pair and reports clicks to an OnSwipeActionListener,
 * together with a stored data object. onFinishInflate binds the two text views and makes this cell
 * the click handler for the delete button and the content layout. show fills the texts, and
 * setManagedObject sets the object handed to the listener. A tap on the delete button goes to
 * onAdditionalViewClick, and any other tap goes to onMainViewClick.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UIPropertyCell extends SwipeRevealLayout implements View.OnClickListener {

    private OnSwipeActionListener<Object, Object> mListener = null;
    private Object data = null;
    private TextView mTxtName = null;
    private TextView mTxtValue = null;
    private Button mBtnDelete = null;

    public UIPropertyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mTxtName = (TextView) findViewById(R.id.txtName);
        mTxtValue = (TextView) findViewById(R.id.txtValue);
        if (mBtnDelete == null) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }

        findViewById(R.id.contentLayout).setOnClickListener(this);

        super.onFinishInflate();
    }

    /**
     * Only a CBellTemplate can be stored here, even though the field and listener are typed as
     * Object. Until this is called, the listener receives null.
     */
    public void setManagedObject(CBellTemplate data) {
        this.data = data;
    }

    public void show(String name, String value) {
        mTxtName.setText(name);
        mTxtValue.setText(value);
    }


    public void setListener(OnSwipeActionListener<Object, Object> listener) {
        mListener = listener;
    }

    /**
     * Does nothing without a listener. Every view other than btnDelete, which here means the
     * content layout, counts as the main view.
     */
    @Override
    public void onClick(View v) {


        if(mListener != null){
            if (v.getId() == R.id.btnDelete) {
                mListener.onAdditionalViewClick(v, data);
            } else {
                mListener.onMainViewClick(v, data);
            }
        }
    }
}
