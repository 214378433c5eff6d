/*
 * A RelativeLayout that reports attachment to a window as the dialog being shown and detachment as
 * it being hidden. The reports go to an optional listener set through setDialogListener, and each
 * one is sent before the superclass handles the event.
 */
package com.support.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class UIBaseDialog extends RelativeLayout {

	public interface DialogListener<T> {
		void onItemSelected(T dialogView, View v, int position);
		void onDialogShow(T dialogView);
		void onDialogHide(T dialogView);
	};
	
	/**
	 * Stays null until setDialogListener is called; while it is null, attach and detach send no
	 * notifications.
	 */
	private DialogListener<UIBaseDialog> mDialogListener = null;
	
	public UIBaseDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDialogListener(DialogListener<UIBaseDialog> listener) {
		mDialogListener = listener;
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The listener hears about the show before the superclass has processed the attachment.
		if (mDialogListener != null)
			mDialogListener.onDialogShow(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mDialogListener != null)
			mDialogListener.onDialogHide(this);
		super.onDetachedFromWindow();
	}
}
