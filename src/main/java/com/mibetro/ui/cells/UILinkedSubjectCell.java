/*
 * Cell that shows a subject and its number of linked books. It keeps the record, which getBook
 * returns, for example to the click listener that setActionListener attaches to the whole cell.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CLinkedBook;
import com.mibetro.schedule.R;

public class UILinkedSubjectCell extends FrameLayout implements IViewAdapter<CLinkedBook, View.OnClickListener> {

    private TextView mTxtTitle;
    private TextView mTxtInfo;
    private CLinkedBook mBook;

    public UILinkedSubjectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mTxtTitle = ((TextView) findViewById(R.id.txtSubject));
        mTxtInfo = ((TextView) findViewById(R.id.txtBookAmount));
        super.onFinishInflate();
    }

    private void refreshView() {
        // A null book keeps the previous texts, but getBook will then return null.
        if (mBook != null) {
            mTxtTitle.setText(mBook.getSubject());
            // If the count is an int, setText(int) would read it as a resource id; String.valueOf
            // turns it into text instead.
            mTxtInfo.setText(String.valueOf(mBook.getBookAmount()));
        }
    }

    @Override
    public void showData(CLinkedBook book) {
        mBook = book;
        refreshView();
    }

    @Override
    public void setActionListener(OnClickListener l) {
        // The listener is set on the whole cell rather than on a child, so the View passed to it
        // is this cell.
        setOnClickListener(l);
    }

    public CLinkedBook getBook() {
        return mBook;
    }
}
