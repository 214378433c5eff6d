/*
 * Shows a view pinned full-width to the bottom of this overlay and later removes it, with
 * animations both ways. provideDialog adds the view, makes the overlay visible and animates the
 * view and the overlay in. excludeDialog animates them out, and the overlay's fade-out listener
 * clears the children and hides the overlay once the fade ends.
 */
package com.model.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.mibetro.schedule.R;

/**
 * Popup window를 만들기 위한 레이아웃을 출력한다.
 */
public class UIOverlayLayout extends RelativeLayout {

	public UIOverlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {/*touch event가 하위 레이아웃으로 전파되는 것을 막기 위해 설정*/}
		});
	}

	public void provideDialog(View dialog) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		addView(dialog, params);
		setVisibility(VISIBLE);
		dialog.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
	}
	
	public void excludeDialog(View dialog) {
		if (dialog != null) {
			dialog.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			// Cleanup hangs on the overlay's fade-out, so the views stay until that fade ends.
			fadeOutAnimation.setAnimationListener(mExcludeAnimationListener);
			startAnimation(fadeOutAnimation);
		}
	}
	
	private Animation.AnimationListener mExcludeAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// This removes every child, not just the view passed to excludeDialog.
			removeAllViews();
			setVisibility(GONE);
		}
	};
	
}
