/*
 * A swipeable row built on UISwipeLayout that shows a lesson name. Its views are looked up after
 * the parent's onFinishInflate, and the name is written and read back through the title view.
 */
package com.mibetro.tab.screen.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.model.ui.widgets.swipelayout.UISwipeLayout;
import com.mibetro.schedule.R;

public class UICellLesson extends UISwipeLayout
{
	private TextView mTxtLesson;
	private Button mBtnDelete;

	public UICellLesson(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mTxtLesson = (TextView) findViewById(R.id.txtTitle);
		mBtnDelete = (Button) findViewById(R.id.btnDelete);
	}
	
	public void setNameLesson(String nameLesson)
	{
		mTxtLesson.setText(nameLesson);
	}
	
	public String getNameLesson()
	{
		// String.valueOf turns the displayed CharSequence into a String.
		return String.valueOf(mTxtLesson.getText());
	}
}
