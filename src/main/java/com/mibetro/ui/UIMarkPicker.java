/*
 * Lets the user pick a mark from 1 up to the evaluation-system maximum read from CSettings, and
 * passes it to an OnAddValueListener when the add button is tapped. When the maximum is 99 or
 * more, the number is also shown as a letter grade next to the picker and updated on every value
 * change.
 */
package com.mibetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UINamberPicker;
import com.mibetro.utils.CSettings;

public class UIMarkPicker extends RelativeLayout implements View.OnClickListener {

	
	public static interface OnAddValueListener
	{
		public void OnAddValue(View view, int value);
	}
	
	private OnAddValueListener mOnAddValueListener;
	
	private UINamberPicker mValue;
	private ImageButton mImgBtnAdd;
	private TextView mTxtMark;
	
	public void setOnAddValueListener(OnAddValueListener l)
	{
		this.mOnAddValueListener = l;
	}
	
	public UIMarkPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {

		mImgBtnAdd = (ImageButton) findViewById(R.id.imgBtnAdd);
		mImgBtnAdd.setOnClickListener(this);
		mValue = (UINamberPicker) findViewById(R.id.value);
		mTxtMark = (TextView) findViewById(R.id.txtMark);
		mValue.setMinValue(1);
		int evaluationSystem = CSettings.getInstance().getEvaluationSystem();
		// The evaluation-system value is used directly as the highest selectable mark.
		mValue.setMaxValue(evaluationSystem);
		
		if(mValue.getMaxValue() >= 99)
		{
			mTxtMark.setVisibility(View.VISIBLE);
			mTxtMark.setText(getTextMark(mValue.getValue()));
		}
		else
		{
			mTxtMark.setVisibility(View.GONE);
		}
		
		mValue.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if(picker.getMaxValue() >= 99)
				{
					mTxtMark.setVisibility(View.VISIBLE);
					mTxtMark.setText(getTextMark(newVal));
				}
				else
				{
					mTxtMark.setVisibility(View.GONE);
				}
				
			}
		});
		
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		// Passes this layout as the view, not the tapped button.
		if (mOnAddValueListener != null)
			mOnAddValueListener.OnAddValue(this, mValue.getValue());

	}
	
	/**
	 * Maps 90 to 100 to A, the 80s to B, the 70s to C and the 60s to D. Anything else, including
	 * values above 100, maps to F, so 85 gives B and 59 gives F.
	 */
	protected String getTextMark(int value)
	{
		String textMark;
		
		if(value <= 100 && value >= 90)
		{
			textMark = "A";
		}else if(value <= 89 && value >= 80)
		{
			textMark = "B";
		}else if(value <= 79 && value >= 70)
		{
			textMark = "C";
		}else if(value <= 69 && value >= 60)
		{
			textMark = "D";
		}
		else
			textMark = "F";
		
		return textMark;
	}
}
