/*
 * Swipeable row for a book. The front shows the name, the size with the date, and a link icon
 * chosen by whether the book has a subject; the delete and edit buttons sit in the swiped part.
 * showData stores the book and redraws the row. Every click is routed by view id to the listener's
 * main or additional callback, and then close(true) is called. The views cached in onFinishInflate
 * must exist before showData or setLinkImg is used.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CBook;
import com.mibetro.schedule.R;

public class UIBookCell extends UISwipeDrawLayout implements View.OnClickListener, IViewAdapter<CBook, OnSwipeActionListener> {

    private LinearLayout mContentLayout = null;

    private TextView mTxtTitle;
    private TextView mTxtInfo;
    private ImageView mImgLink;

    private Button mBtnDelete;
    private Button mBtnEdit;

    private CBook mBook;
    /**
     * This is a raw OnSwipeActionListener, so both callbacks receive the CBook typed only as
     * Object.
     */
    private OnSwipeActionListener mContactClickListener;


    public UIBookCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        mTxtTitle = ((TextView) findViewById(R.id.txtBookName));
        mTxtInfo = ((TextView) findViewById(R.id.txtBookInfo));
        mImgLink = (ImageView) findViewById(R.id.imgChain);

        mBtnDelete = (Button) findViewById(R.id.btnDeleteBook);
        mBtnEdit = (Button) findViewById(R.id.btnEditBook);

        mBtnDelete.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mImgLink.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);

        // Passing true goes through the override below, which turns the parent's line off and sets
        // a border background instead.
        setIsNeedLine(true);

        super.onFinishInflate();
    }

    private void refreshView() {
        // A null book leaves the previous title, info text and icon unchanged.
        if (mBook != null) {

            // The info line is built as size, then the mb resource string, then " - ", then the
            // date string.
            final String size = mBook.getSizeInString() + getResources().getString(R.string.mb);
            final String date = mBook.getDateString2();
            mTxtTitle.setText(mBook.getName());
            mTxtInfo.setText(size + " - " + date);
            // ic_link_gray is used when getSubject() is null, otherwise ic_link_blue.
            mImgLink.setImageResource(mBook.getSubject() == null ? R.drawable.ic_link_gray : R.drawable.ic_link_blue);
        }

    }

    /**
     * Any negative res hides the icon, while zero or above shows it with that image. A later
     * refreshView replaces the image but does not change the visibility set here.
     */
    public void setLinkImg(final int res) {
        if (res >= 0) {
            mImgLink.setVisibility(View.VISIBLE);
            mImgLink.setImageResource(res);
        } else {
            mImgLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void showData(CBook book) {
        mBook = book;
        refreshView();
    }

    @Override
    public void setActionListener(OnSwipeActionListener l) {
        mContactClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // With no listener, nothing is reported, but close(true) below still runs.
        if (mContactClickListener != null) {
            switch (v.getId()) {
                // Delete and edit share one callback, so the listener has to tell them apart by
                // the view's id.
                case R.id.btnDeleteBook:
                case R.id.btnEditBook:
                    mContactClickListener.onAdditionalViewClick(v, mBook);
                    break;

                case R.id.imgChain:
                case R.id.contentLayout:
                    mContactClickListener.onMainViewClick(v, mBook);
                    break;
            }
        }

        close(true);
    }

    @Override
    public void setIsNeedLine(boolean isNeedLine) {
        // The parent's line is turned off in both cases. The flag only decides whether the border
        // background is applied; false leaves the current background as it is.
        super.setIsNeedLine(false);
        if (isNeedLine) {
            setBackgroundResource(R.drawable.backgroud_b_border_res);
        }
    }
}
