/*
 * Shows a subject's books as a vertical stack of book cells, or a single underlined "add new book"
 * link when there are none. setNotes stores the list and one swipe listener, then rebuilds every
 * child. Both the book cells and the placeholder report clicks to that same listener; the
 * placeholder passes null as its item.
 */
package com.mibetro.schedule.views.fragments.subjects.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UIBookCell;
import com.support.utils.CUIUtils;

import java.util.List;

public class UIDataBooksLayout extends LinearLayout {
    private List<CBook> books = null;
    private OnSwipeActionListener mBookClickListener;

    public UIDataBooksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotes(List<CBook> books, OnSwipeActionListener bookClickListener) {
        this.books = books;
        this.mBookClickListener = bookClickListener;
        refreshView();
    }

    /**
     * Earlier cells or the placeholder are removed first, so a second setNotes replaces them.
     */
    private void refreshView() {
        removeAllViews();
        if (books == null || books.isEmpty()) {
            // Inflated without attaching so the cast to TextView applies to the cell itself; it is
            // added explicitly below.
            TextView textView = (TextView) CUIUtils.inflate(getContext(), R.layout.cell_no_items, this, false);
            textView.setText(getResources().getString(R.string.add_new_book));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.purple_super));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder has no book, so the listener gets a null item and must tell
                    // this case apart from a book cell tap.
                    if (mBookClickListener != null)
                        mBookClickListener.onMainViewClick(v, null);
                }
            });
            addView(textView);
        } else {
            for (CBook book : books) {
                UIBookCell bookCell = (UIBookCell) CUIUtils.inflate(getContext(), R.layout.cell_book, this, false);
                bookCell.showData(book);
                // Each cell shares the one listener given to setNotes, so replacing the listener
                // needs another setNotes call.
                bookCell.setActionListener(mBookClickListener);
                bookCell.setLinkImg(-1);
                bookCell.setLockDrag(true);
                // A cell whose book equals the list's last entry hides its divider, so with three
                // distinct books the first two keep their bottom line and the third drops it.
                if (book.equals(books.get(books.size() - 1)))
                    bookCell.showBottomLine(false);
                else
                    bookCell.showBottomLine(true);
                addView(bookCell);
            }
        }
    }
}
