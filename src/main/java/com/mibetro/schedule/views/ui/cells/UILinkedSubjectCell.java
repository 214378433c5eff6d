/*
 * Shows a CLinkedBook's subject and book count. setActionListener puts the listener on the whole
 * cell. getBook returns the item last passed to showData, so a click handler that receives this
 * view can read it.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLinkedBook;

public class UILinkedSubjectCell extends FrameLayout implements IViewAdapter<CLinkedBook, View.OnClickListener> {
    private CLinkedBook mBook;
    private TextView mTxtTitle;
    private TextView mTxtInfo;

    public UILinkedSubjectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mTxtTitle = (TextView) findViewById(R.id.txtSubject);
        mTxtInfo = (TextView) findViewById(R.id.txtBookAmount);
        super.onFinishInflate();
    }

    private void refreshView() {
        // Null data leaves the previous texts on screen while getBook() returns null.
        if (mBook != null) {
            mTxtTitle.setText(mBook.getSubject());
            // The count goes through String.valueOf because setText with an int would treat the
            // number as a string-resource id.
            mTxtInfo.setText(String.valueOf(mBook.getBookAmount()));
        }
    }

    @Override
    public void showData(CLinkedBook data) {
        mBook = data;
        refreshView();
    }

    @Override
    public void setActionListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public CLinkedBook getBook() {
        return mBook;
    }
}
