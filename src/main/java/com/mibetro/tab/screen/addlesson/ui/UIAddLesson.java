/*
 * A LinearLayout row that shows a lesson text and an add control. Once inflated, taps on the add
 * text go to the registered listener, which receives this row. A row counts as added once
 * setLesson has given it text that CUtils.isEmpty reports as non-empty.
 */
package com.mibetro.tab.screen.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIAddLesson extends LinearLayout
{
	/**
	 * Looked up in onFinishInflate, so setLesson and isAddedLesson must not be called before
	 * inflation finishes.
	 */
	private TextView mTxtLesson;
	
	public UIAddLesson(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/****************** OnAddLesson Click Listener **********************/
	private OnAddLessonClickListener mOnAddLessonClickListener;
	
	public interface OnAddLessonClickListener { 
		void OnAddLessonClick(UIAddLesson uiAddLesson);
	}
	public void setOnAddLessonClickListener(OnAddLessonClickListener onAddLessonClickListener) {
		mOnAddLessonClickListener = onAddLessonClickListener;
	}
	/*-----------------------------------------------------------------*/
	
	@Override
	protected void onFinishInflate()
	{
		mTxtLesson 					= (TextView) 		findViewById(R.id.txtLesson );
		TextView txtAddLesson 		= (TextView) 		findViewById(R.id.txtAddLesson);
		
		txtAddLesson.setOnClickListener(new OnClickListener()
		{
		    @Override
		    public void onClick(View v) 
		    {
		    	// Taps that arrive before any listener is registered are ignored.
		    	if (mOnAddLessonClickListener != null)
		    		mOnAddLessonClickListener.OnAddLessonClick(UIAddLesson.this);
		    }
		});
		
		// If the font lookup fails, the error is only logged and both views keep the typeface they
		// already had.
		try
		{
			txtAddLesson.setTypeface(CUtils.font(2));
			mTxtLesson.setTypeface(CUtils.font(2));
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onFinishInflate();
	}
	
	public void setLesson(String lesson)
	{
		mTxtLesson.setText(lesson);
	}
	
	public boolean isAddedLesson()
	{
		return !CUtils.isEmpty(mTxtLesson.getText());
	}
}
