/*
 * Message dialog shown through a UIOverlayLayout, with a title, a subtitle, body text and a done
 * button. show fills in the texts and hands the view to the overlay. Pressing done hides the
 * dialog and then notifies the listener, which stays set across later shows.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIDialogView extends LinearLayout {

	public static interface IDialogAction {
		void onClickOk();
	};

	private UIOverlayLayout mOverlayLayout;
	private IDialogAction mDialogActionListener;

	private TextView mTxtTitle;
	private TextView mTxtSubTitle;
	private TextView mTxtText;

	public UIDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtSubTitle = (TextView) findViewById(R.id.txtSubTitle);
		mTxtText = (TextView) findViewById(R.id.txtText);

		final Button btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing happens if show was never called, because there is no overlay to hide.
				if (view.getId() == R.id.btnDone && mOverlayLayout != null) {
					mOverlayLayout.hideDialog(UIDialogView.this);
					if (mDialogActionListener != null)
						mDialogActionListener.onClickOk();
				}
			}
		});

		super.onFinishInflate();
	}

	public void setDialogActionListener(IDialogAction l) {
		mDialogActionListener = l;
	}

	public void show(UIOverlayLayout overlayLayout, String title,
			String subTitle, String text) {
		mOverlayLayout = overlayLayout;

		mTxtTitle.setText(title);
		mTxtSubTitle.setText(subTitle);
		mTxtText.setText(text);

		// An empty title or subtitle is collapsed, while the body text stays visible even when it
		// is empty.
		mTxtTitle.setVisibility((CUtils.isEmpty(title)) ? View.GONE
				: View.VISIBLE);
		mTxtSubTitle.setVisibility((CUtils.isEmpty(subTitle)) ? View.GONE
				: View.VISIBLE);

		overlayLayout.showDialog(this);
	}
}
