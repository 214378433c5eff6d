/*
 * Fills a title, subtitle and body text and asks a UIOverlayLayout to animate the view in; its
 * Done button asks the same overlay to animate it out. The overlay is remembered from the last
 * show call, so Done does nothing before show has run.
 */
package com.mibetro.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.utils.CUtils;

public class UIDialogView extends LinearLayout {

    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private TextView mTxtText;
    private UIOverlayLayout mOverlayLayout;

    public UIDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up once inflation has finished, and show relies on these fields
        // being found.
        this.mTxtTitle = (TextView) this.findViewById(R.id.txtTitle);
        this.mTxtSubTitle = (TextView) this.findViewById(R.id.txtSubTitle);
        this.mTxtText = (TextView) this.findViewById(R.id.txtText);

        Button btnDone = (Button) this.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnDone && mOverlayLayout != null) {
                    mOverlayLayout.hideDialog(UIDialogView.this);
                }
            }

        });

        super.onFinishInflate();
    }

    public void show(UIOverlayLayout overlayLayout, String title, String subTitle, String text) {
        this.mOverlayLayout = overlayLayout;
        this.mTxtTitle.setText(title);
        this.mTxtSubTitle.setText(subTitle);
        this.mTxtText.setText(text);

        // Title and subtitle are hidden when CUtils.isEmpty reports them empty; the body text view
        // keeps its visibility either way.
        this.mTxtTitle.setVisibility((!CUtils.isEmpty(title))
                ? View.VISIBLE
                : View.GONE
        );

        this.mTxtSubTitle.setVisibility((!CUtils.isEmpty(subTitle))
                ? View.VISIBLE
                : View.GONE
        );

        // Texts and visibilities are set first, so the slide-in animates the final content.
        overlayLayout.showDialog(this);
    }

}
