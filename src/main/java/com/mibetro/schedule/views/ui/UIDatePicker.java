/*
 * Combines three number wheels for day, month and year, found by id after inflation, into one date
 * chooser backed by a single shared Calendar. setDate fills the wheel ranges and values from a
 * Date. Each wheel change comes back through onValueChange, which rebuilds the date at midnight
 * from the three wheels and passes it to the registered listener. The same Calendar field is the
 * scratch space for setDate and the source of the reported date, so each call overwrites it.
 * setDate works only after onFinishInflate has found the wheels.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.ui.widgets.UINamberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UIDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnDateChangedListener{
		void onDateChanged( UIDatePicker dp, Date date );
	}

	private UINamberPicker mDays     = null;
	private UINamberPicker mMonths   = null;
	private UINamberPicker mYears    = null;
	private OnDateChangedListener mOnDateChangedListener = null;
	/**
	 * Starts at the current moment, which onFinishInflate then uses as the first selected date.
	 */
	private final Calendar mCalendar = Calendar.getInstance(Locale.getDefault());

	public UIDatePicker( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public void setOnDateChangedListener( OnDateChangedListener onDateChangedListener ) {
		mOnDateChangedListener = onDateChangedListener;
	}

	@Override
	protected void onFinishInflate() {
		mDays   = (UINamberPicker) findViewById( R.id.days );
		mMonths = (UINamberPicker) findViewById( R.id.months );
		mYears  = (UINamberPicker) findViewById( R.id.years );

		// Blocking descendant focus keeps each picker's inner text field from taking focus, so
		// values change by scrolling the wheel.
		mDays.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
		mMonths.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
		mYears.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );

		try {
			mDays.setWrapSelectorWheel( true );
			mMonths.setWrapSelectorWheel( true );
			mYears.setWrapSelectorWheel( true );
		} catch( Exception e ) {
			e.printStackTrace();
		}

		mDays.setOnValueChangedListener( this );
		mMonths.setOnValueChangedListener( this );
		mYears.setOnValueChangedListener( this );

		// The month wheel keeps the values 0 to 11 to match Calendar.MONTH, while these labels
		// from getMonth are what the user sees.
		String[] arrayMonths = new String[12];
		for( int i = 0; i < arrayMonths.length; i++ )
			arrayMonths[i] = UIDatePicker.getMonth( i );

		mMonths.setDisplayedValues( arrayMonths );

		setDate( mCalendar.getTime() );

		super.onFinishInflate();
	}

	public void setDate( Date date ) {
		mCalendar.setTime( date );
		int year 	 = mCalendar.get( Calendar.YEAR );
		int dayOfMonth = mCalendar.get( Calendar.DAY_OF_MONTH );
		int month	= mCalendar.get( Calendar.MONTH );

		// The year wheel spans ten years on either side of the given year, so a year Y gives the
		// range Y-10 to Y+10.
		mYears.setMaxValue( year + 10 );
		mYears.setMinValue( year - 10 );

		mMonths.setMaxValue( 11 );
		mMonths.setMinValue( 0 );

		// The day range follows the given month's length, e.g. 28 for February outside a leap year
		// or 31 for January.
		mDays.setMaxValue( mCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ) );
		mDays.setMinValue( 1 );

		mDays.setValue( dayOfMonth );
		mMonths.setValue( month );
		mYears.setValue( year );
	}

	// sDate defines the picker ranges, date the selected values
	public void setDate( Date sDate, Date date ) {

		// Only the wheel ranges come from sDate: its year plus or minus ten, and its month's
		// length for the day wheel.
		mCalendar.setTime( sDate );

		mYears.setMaxValue( mCalendar.get( Calendar.YEAR ) + 10 );
		mYears.setMinValue( mCalendar.get( Calendar.YEAR ) - 10 );

		mMonths.setMaxValue( 11 );
		mMonths.setMinValue( 0 );

		mDays.setMaxValue( mCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ) );
		mDays.setMinValue( 1 );

		mCalendar.setTime( date );

		mDays.setValue( mCalendar.get( Calendar.DAY_OF_MONTH ) );
		mMonths.setValue( mCalendar.get( Calendar.MONTH ) );
		mYears.setValue( mCalendar.get( Calendar.YEAR ) );
	}

	@Override
	public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {

		mCalendar.set( Calendar.YEAR, mYears.getValue() );
		mCalendar.set( Calendar.MONTH, mMonths.getValue() );
		// The time-of-day fields are zeroed so every reported date falls at midnight.
		mCalendar.set( Calendar.MILLISECOND, 0 );
		mCalendar.set( Calendar.HOUR_OF_DAY, 0 );
		mCalendar.set( Calendar.MINUTE, 0 );
		mCalendar.set( Calendar.SECOND, 0 );

		// A month change resets the day to 1 and resizes the day wheel for the new month.
		// Otherwise the day wheel is resized for the month and year and its current value is used.
		if( picker == mMonths ) {
			// The day is moved to 1 before the month length is asked for: with a lenient Calendar,
			// keeping day 31 in a 30-day month would roll into the next month and measure the
			// wrong one.
			mCalendar.set( Calendar.DAY_OF_MONTH, 1 );
			mDays.setMaxValue( mCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ) );
			mDays.setValue(1);
		} else {
			mCalendar.set( Calendar.DAY_OF_MONTH, 1 );
			mDays.setMaxValue( mCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ) );
			// The wheel's day goes back into the Calendar only after the day range is set for the
			// chosen month and year.
			mCalendar.set( Calendar.DAY_OF_MONTH, mDays.getValue() );
		}

		// getTime returns a new Date on each call, so the listener keeps its own value while
		// mCalendar goes on changing.
		if( mOnDateChangedListener != null )
			mOnDateChangedListener.onDateChanged( UIDatePicker.this, mCalendar.getTime() );

	}

	/**
	 * Maps a zero-based Calendar month to a three-letter label; any value outside 0 to 11, such as
	 * 12 or -1, gives "NONE".
	 */
	public static String getMonth( int month ) {
		switch( month ) {
		case 0:
			return "JAN";
		case 1:
			return "FEB";
		case 2:
			return "MAR";
		case 3:
			return "APR";
		case 4:
			return "MAY";
		case 5:
			return "JUN";
		case 6:
			return "JUL";
		case 7:
			return "AUG";
		case 8:
			return "SEP";
		case 9:
			return "OCT";
		case 10:
			return "NOV";
		case 11:
			return "DEC";
		}

		return "NONE"; 
	}
}
