/*
 * A message dialog with a title, a subtitle, body text and one done button, shown inside a
 * UIOverlayLayout. show() stores the overlay and fills the texts. Pressing done hides the dialog
 * from that overlay and then calls the optional IDialogAction. The listener is kept across calls,
 * so once set it applies to every later show() until it is replaced.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;

public class UIDialogView extends LinearLayout
{
	public interface IDialogAction
	{
		void onClickOk();
	}

	private UIOverlayLayout mOverlayLayout;

	private TextView mTxtTitle;
	private TextView mTxtSubTitle;
	private TextView mTxtText;

	/**
	 * Optional; when it is null, pressing done only hides the dialog.
	 */
	private IDialogAction mDialogActionListener;

	/***********************************************
	 * Construction
	 ***********************************************/
	public UIDialogView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtSubTitle = (TextView) findViewById(R.id.txtSubTitle);
		mTxtText = (TextView) findViewById(R.id.txtText);

		Button btnOk = (Button) findViewById(R.id.btnDone);
		btnOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The done press is acted on only after show() has supplied an overlay. Before
				// that, neither hiding nor the listener happens.
				if (view.getId() == R.id.btnDone)
				{
					if (mOverlayLayout != null)
					{
						// The dialog is hidden first, so onClickOk runs after the dialog has
						// already been dismissed.
						mOverlayLayout.hideDialog(UIDialogView.this);

						if (mDialogActionListener != null)
						{
							mDialogActionListener.onClickOk();
						}
					}
				}
			}
		});
		super.onFinishInflate();
	}

	/***********************************************
	 * Logic
	 ***********************************************/
	public void setDialogActionListener(IDialogAction dialogActionListener)
	{
		mDialogActionListener = dialogActionListener;
	}

	public void show(UIOverlayLayout overlayLayout, String title, String subTitle, String text)
	{
		mOverlayLayout = overlayLayout;
		mTxtTitle.setText(title);
		mTxtSubTitle.setText(subTitle);
		mTxtText.setText(text);
		// The title and subtitle collapse when empty, but the body text always stays visible, even
		// when it is empty.
		mTxtTitle.setVisibility(CUtils.isEmpty(title) ? GONE : VISIBLE);
		mTxtSubTitle.setVisibility(CUtils.isEmpty(subTitle) ? GONE : VISIBLE);
		mOverlayLayout.showDialog(this);
	}
}
