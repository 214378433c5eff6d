/*
 * Swipe-reveal row for a CBook. showData stores the book, and refreshView writes the name, a "size
 * - date" line and the link icon. Clicks are routed by view id: delete and edit go to
 * onAdditionalViewClick, while the content area and the link icon go to onMainViewClick, each with
 * the current book. Every click then closes the revealed panel.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CBook;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UIBookCell extends SwipeRevealLayout implements View.OnClickListener, IViewAdapter<CBook, OnSwipeActionListener> {
    private LinearLayout mContentLayout = null;
    private TextView mTxtTitle;
    private TextView mTxtInfo;
    private ImageView mImgLink;
    private Button mBtnDelete;
    private Button mBtnEdit;
    private CBook mBook;
    private OnSwipeActionListener mContactClickListener;
    private LinearLayout mWrapContent;

    public UIBookCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mTxtTitle = (TextView) findViewById(R.id.txtBookName);
        mTxtInfo = (TextView) findViewById(R.id.txtBookInfo);
        mImgLink = (ImageView) findViewById(R.id.imgChain);
        mBtnDelete = (Button) findViewById(R.id.btnDeleteBook);
        mBtnEdit = (Button) findViewById(R.id.btnEditBook);
        mWrapContent = (LinearLayout) findViewById(R.id.wrapContent);
        mBtnDelete.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mImgLink.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);
        super.onFinishInflate();
    }

    private void refreshView() {
        if (mBook != null) {
            // The size text is the book's size string followed by the "mb" resource. The info line
            // joins it to the date as "size - date".
            final String size = mBook.getSizeInString() + getResources().getString(R.string.mb);
            final String date = mBook.getDateString2();
            mTxtTitle.setText(mBook.getName());
            mTxtInfo.setText(size + " - " + date);
            // The icon is blue when the book has a subject and gray when the subject is null. This
            // sets only the image, not the visibility.
            mImgLink.setImageResource(mBook.getSubject() == null ? R.drawable.ic_link_gray : R.drawable.ic_link_blue);
        }
    }

    /**
     * A negative value hides the icon. Zero or more shows it with that resource, and a later
     * refreshView replaces the image but keeps the visibility.
     */
    public void setLinkImg(int img) {
        if (img >= 0) {
            mImgLink.setVisibility(VISIBLE);
            mImgLink.setImageResource(img);
        } else {
            mImgLink.setVisibility(GONE);
        }
    }

    public void showBottomLine(Boolean show) {
        // Resource 0 removes the background.
        mWrapContent.setBackgroundResource(show ? R.drawable.bottom_border_boock_custom : 0);
    }

    @Override
    public void onClick(View v) {
        if (mContactClickListener != null) {
            int id = v.getId();
            // Delete and edit both go to the same callback, so the receiver must tell them apart
            // by the view's id.
            if (id == R.id.btnDeleteBook || id == R.id.btnEditBook) {
                mContactClickListener.onAdditionalViewClick(v, mBook);
            } else if (id == R.id.contentLayout || id == R.id.imgChain) {
                mContactClickListener.onMainViewClick(v, mBook);
            }
        }
        // Closes the panel whether or not a listener is set, after the callback has returned.
        close(true);
    }

    @Override
    public void showData(CBook data) {
        mBook = data;
        refreshView();
    }

    @Override
    public void setActionListener(OnSwipeActionListener l) {
        mContactClickListener = l;
    }
}
