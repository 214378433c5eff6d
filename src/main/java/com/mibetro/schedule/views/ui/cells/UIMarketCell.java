/*
 * A row for an item that can be bought. show() stores the tag and styles the cost view either as a
 * buy button or as a "purchased" label. A tap on the cost view passes the stored tag to
 * OnBuyClickListener. Purchased rows disable the cost view, so they send no buy taps.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;

public class UIMarketCell extends LinearLayout implements View.OnClickListener {
    private TextView mTxtTitle;
    private TextView mTxtDescription;
    private TextView mTxtCost;
    private String tag = null;
    private OnBuyClickListener mBuyClickListener;

    public UIMarketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtDescription = (TextView) findViewById(R.id.txtDescription);
        mTxtCost = (TextView) findViewById(R.id.txtCost);
        mTxtCost.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // The cost view is the only view given this listener, and the id check keeps it that way.
        if (v.getId() == R.id.txtCost) {
            if (mBuyClickListener != null) {
                mBuyClickListener.onBuy(tag);
            }
        }
    }

    public void show(String tag, String title, String cost, String description, boolean isInPurchased) {
        this.tag = tag;
        mTxtTitle.setText(title);
        mTxtDescription.setText(description);
        // When purchased, the cost view gets a bordered background, accent text, the "purchased"
        // string and is disabled. Otherwise it gets a filled background, white text, the given
        // cost and is enabled.
        int bgId = isInPurchased ? R.drawable.backgroud_corner_rect_border_blue_res : R.drawable.backgroud_corner_rect_blue_res;
        int colorId = isInPurchased ? R.color.colorAccent : R.color.white;
        String costTxt = isInPurchased ? getResources().getString(R.string.purchased) : cost;
        mTxtCost.setBackgroundResource(bgId);
        mTxtCost.setTextColor(ContextCompat.getColor(getContext(), colorId));
        mTxtCost.setText(costTxt);
        mTxtCost.setEnabled(!isInPurchased);
    }

    public void disableBuying() {
        // This only disables the cost view; a later show() with isInPurchased false enables it
        // again.
        mTxtCost.setEnabled(false);
    }

    public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener) {
        mBuyClickListener = onBuyClickListener;
    }

    public interface OnBuyClickListener {
        void onBuy(String tag);
    }
}
