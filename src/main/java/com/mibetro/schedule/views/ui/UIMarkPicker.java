/*
 * Mark entry widget: a number wheel running from 1 to the evaluation system's maximum in
 * CSettings, plus an add button that reports the current wheel value to an OnAddValueListener.
 * When that maximum is 99 or more, a text view shows the letter grade for the selected value and
 * follows each wheel change. Otherwise the text view is hidden.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.ui.widgets.UINamberPicker;

public class UIMarkPicker extends RelativeLayout implements View.OnClickListener {

	public interface OnAddValueListener {
		void OnAddValue( View widget, int value );
	}

	private OnAddValueListener mOnAddValueListener = null;
	private UINamberPicker     mValue              = null;
	private ImageButton        mImgBtnAdd          = null;
	private TextView           mTxtMark            = null;

	public void setOnAddValueListener( OnAddValueListener listener ) {
		mOnAddValueListener = listener;
	}

	public UIMarkPicker( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	@Override
	protected void onFinishInflate() {

		mImgBtnAdd = (ImageButton) findViewById( R.id.imgBtnAdd );
		mImgBtnAdd.setOnClickListener( this );

		mValue  = (UINamberPicker) findViewById( R.id.value );
		mTxtMark = (TextView) findViewById( R.id.txtMark );

		mValue.setMinValue( 1 );
		// The maximum is read once, at inflation, so a later settings change does not reach a
		// picker that already exists.
		mValue.setMaxValue( CSettings.getInstance().getEvaluationSystem() );

		// Sets the label for the starting value before any change event arrives.
		if( mValue.getMaxValue() >= 99 ) {
			mTxtMark.setVisibility( View.VISIBLE );
			mTxtMark.setText( getTextMark( mValue.getValue() ) );
		} else
			mTxtMark.setVisibility( View.GONE );


		mValue.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {
				if( picker.getMaxValue() >= 99 ) {
					mTxtMark.setVisibility( View.VISIBLE );
					mTxtMark.setText( getTextMark( newVal ) );
				} else
					mTxtMark.setVisibility( View.GONE );
			}
		} );

		super.onFinishInflate();
	}

	@Override
	public void onClick( View v ) {
		// The value is read from the wheel at click time; with no listener set, the click does
		// nothing.
		if( mOnAddValueListener != null )
			mOnAddValueListener.OnAddValue( UIMarkPicker.this, mValue.getValue() );
	}

	/**
	 * Maps a 0 to 100 score to a letter in bands of ten: 95 gives "A", 85 gives "B" and 60 gives
	 * "D". Anything below 60 or above 100, such as 59 or 101, gives "F".
	 */
	protected String getTextMark( int value ) {

		String text = "F";

		if( value <= 100 && value >= 90 )
			text = "A";
		else if( value <= 89 && value >= 80 )
			text = "B";
		else if( value <= 79 && value >= 70 )
			text = "C";
		else if( value <= 69 && value >= 60 )
			text = "D";

		return text;
	}
}
