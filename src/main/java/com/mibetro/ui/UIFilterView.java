/*
 * Wraps a filter text field with clear and discard buttons and forwards each text change and the
 * discard tap to one OnFilterListener. setHidden shows or hides the whole bar, optionally with a
 * fade, and a starting fade clears and focuses the field.
 */
package com.mibetro.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mibetro.schedule.R;

public class UIFilterView extends RelativeLayout implements View.OnClickListener {

	private EditText mEditText;
	private OnFilterListener mFilterListener;

	public UIFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Both buttons and the text field must exist in the inflated layout for these lookups to
		// succeed.
		findViewById(R.id.imgCancelText).setOnClickListener(this);
		findViewById(R.id.imgDiscard).setOnClickListener(this);

		mEditText = (EditText) findViewById(R.id.txtContactFilter);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mFilterListener != null) {
					mFilterListener.onTextChange(s.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		super.onFinishInflate();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgDiscard:
			if (mFilterListener != null) {
				mFilterListener.onDiscard(v);
			}
			break;

		case R.id.imgCancelText:
			// Clearing the field fires onTextChanged first, so the listener receives an empty
			// string and then null.
			mEditText.setText("");
			if (mFilterListener != null) {
				mFilterListener.onTextChange(null);
			}
			break;

		default:
			break;
		}

	}

	public void setOnFilterListener(OnFilterListener l) {
		this.mFilterListener = l;

	}

	public void setHidden(final boolean hide, boolean animation) {

		// Acts only on a real change: it hides when the view is not INVISIBLE and shows when it
		// is. A GONE view can be hidden but is never shown by this method.
		if (getVisibility() == View.INVISIBLE && !hide
				|| getVisibility() != View.INVISIBLE && hide) {
			if (animation) {
				Animation nAnimation = AnimationUtils
						.loadAnimation(getContext(),
								hide ? R.anim.fade_out : R.anim.fade_in);
				nAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Runs for both fades, so even a bar that is hiding is made visible and
						// has its text cleared before it fades out.
						setVisibility(View.VISIBLE);
						mEditText.setText("");
						mEditText.requestFocus();

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Only hiding changes visibility at the end; a bar being shown is already
						// visible from the start of the fade.
						if (hide)
							setVisibility(View.INVISIBLE);

					}
				});

				startAnimation(nAnimation);

			} else {
				setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
			}
		}

	}

	public static interface OnFilterListener {
		public void onTextChange(String text);

		public void onDiscard(View v);
	}
}
