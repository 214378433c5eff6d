/*
 * Shop row with an in-app item's title, description and price, where tapping the price reports the
 * item's tag to a buy listener. show stores the tag and restyles the price view from the isBuy
 * flag. A bought item gets a different background and text colour, the purchased label, and a
 * disabled price view. Otherwise the cost is shown and stays tappable.
 */
package com.mibetro.ui.cells;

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
    private OnBuyClickListener mBuyClickListener;
    /**
     * This is null until show is called, so a tap before then reports null.
     */
    private String tag = null;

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
        switch (v.getId()) {
            case R.id.txtCost:
                if (mBuyClickListener != null) {
                    // Passes the tag stored by show, which the interface calls inAppId.
                    mBuyClickListener.onBuy(tag);
                }
                break;
        }
    }

    public void show(final String tag, final String title, final String cost, final String description, boolean isBuy) {
        this.tag = tag;
        mTxtTitle.setText(title);
        mTxtDescription.setText(description);


        // With isBuy true the result is the border background, blue_light text and the purchased
        // string; with false it is the plain blue background, white text and the given cost.
        final int background = isBuy ? R.drawable.backgroud_corner_rect_border_blue_res : R.drawable.backgroud_corner_rect_blue_res;
        final int textColor = isBuy ? R.color.blue_light : R.color.white;
        final String buyText = isBuy ? getResources().getString(R.string.purchased) : cost;

        mTxtCost.setBackgroundResource(background);
        mTxtCost.setTextColor(ContextCompat.getColor(getContext(), textColor));

        mTxtCost.setText(buyText);
        // A disabled view does not deliver clicks, so a bought item never reaches onBuy from this
        // row.
        mTxtCost.setEnabled(!isBuy);

    }


    public void setOnBuyClickListener(OnBuyClickListener l) {
        this.mBuyClickListener = l;
    }

    public interface OnBuyClickListener {
        void onBuy(final String inAppId);
    }
}
