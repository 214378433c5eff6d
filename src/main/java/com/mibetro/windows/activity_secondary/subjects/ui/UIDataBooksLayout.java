/*
 * Rebuilds its child views from a list of books on every setNotes call: one book cell per book,
 * each wired to the caller's swipe listener, or, when the list is null or empty, one underlined
 * placeholder text whose tap goes to that same listener with no book.
 */
package com.mibetro.windows.activity_secondary.subjects.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CBook;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.ui.cells.UIBookCell;
import com.support.utils.CUIUtils;

import java.util.List;

public class UIDataBooksLayout  extends LinearLayout
{
    private List<CBook> books = null;
    private OnSwipeActionListener mBookClickListener;

    public UIDataBooksLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Both values are stored before the rebuild because refreshView reads them from the fields;
     * the list is held by reference, so later changes to it show only after another call.
     */
    public void setNotes(List<CBook> books, OnSwipeActionListener l)
    {
        this.books = books;
        this.mBookClickListener = l;
        refreshView();
    }

    private void refreshView()
    {
        // Earlier cells or the placeholder go first, so a second setNotes replaces them.
        removeAllViews();
        if (books != null && !books.isEmpty())
            for (CBook b: books)
            {
                UIBookCell cell = (UIBookCell) CUIUtils.inflate(getContext(), R.layout.cell_book, this, false);
                cell.showData(b);
                cell.setActionListener(mBookClickListener);
                cell.setLinkImg(-1);
                cell.setLockDrag(true);
                addView(cell);
            }
        else
        {
            TextView noBooks = (TextView) CUIUtils.inflate(getContext(), R.layout.cell_no_items, this, false);
            noBooks.setText(getResources().getString(R.string.add_new_book));
            noBooks.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_light));
            noBooks.setPaintFlags(noBooks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            noBooks.setClickable(true);
            noBooks.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The placeholder passes null as the item, which lets a listener tell this tap
                    // apart from a tap on a real book cell; with no listener set, the tap does
                    // nothing.
                    if(mBookClickListener != null)
                        mBookClickListener.onMainViewClick(v, null);
                }
            });
            addView(noBooks);
        }
    }
}
