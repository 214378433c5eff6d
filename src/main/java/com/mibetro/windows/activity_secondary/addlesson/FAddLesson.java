/*
 * Screen for creating or editing one lesson on a schedule day, and for adding several lessons in a
 * row. setArgs packs the day, lesson and time strings into the fragment arguments. onCreateView
 * turns them into mDay and mLesson, and setup wires the listeners and picks the starting times.
 * addLesson then saves the day, the per-title helper (colour), the lesson, its room input and its
 * teacher link, and may mirror the lesson onto the next week. The fields mDay, mLesson, mTeacher,
 * mLessonPos and mLessonTime are shared by the listeners, addLesson and setupTime.
 */
package com.mibetro.windows.activity_secondary.addlesson;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.data.CInput;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CLessonContact;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBBellTemplate;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.model.database.entities.DBInput;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBLessonContact;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UITeacherPanel;
import com.mibetro.ui.widgets.UITimePicker;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_secondary.addlesson.ui.UIAddLesson;
import com.mibetro.windows.activity_secondary.addlesson.ui.UIColorPicker;
import com.mibetro.windows.activity_secondary.addlesson.ui.UILessonSet;
import com.mibetro.windows.activity_secondary.addlesson.ui.UITimeSet;
import com.mibetro.windows.activity_secondary.teachers.FTeachers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FAddLesson extends CBaseFragment
{
	//-----------------------------------------------------------------------------------------------------------------|

	public void setArgs( String dayId, String day, String lessonId, int lessonIndex, String start, String end )
	{
		// Null values are left out of the bundle so that the containsKey checks in onCreateView
		// treat them as absent. The position is always written, and a negative value skips the
		// bell-template lookups.
		Bundle args = new Bundle();
		if ( lessonId != null )
		{
			args.putString( "ARG_LESSON_ID", lessonId );
		}
		if ( dayId != null )
		{
			args.putString( "ARG_DAY_ID", dayId );
		}
		if ( day != null )
		{
			args.putString( "ARG_DAY", day );
		}
		if ( start != null )
		{
			args.putString( "ARG_LESSON_START", start );
		}
		if ( end != null )
		{
			args.putString( "ARG_LESSON_END", end );
		}
		args.putInt( "ARG_LESSON_POS", lessonIndex );
		setArguments( args );
	}

	//-----------------------------------------------------------------------------------------------------------------|

	@Override
	public void onHiddenChanged( boolean hidden )
	{
		if ( !hidden )
		{
			// Re-reads the lesson length in minutes each time the fragment is shown again, because
			// settings may change while it is hidden. The value drives the end-time arithmetic in
			// the time picker listener and in setupTime.
			mLessonTime = CSettings.getInstance().getLessonTime();
		}
		super.onHiddenChanged( hidden );
	}

	//-----------------------------------------------------------------------------------------------------------------|

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View v = inflater.inflate( R.layout.fadd_lesson, container, false );

		mNavigation = (UINavigation) v.findViewById( R.id.navigationBar );
		mLessonSetLayout = (UILessonSet) v.findViewById( R.id.lessonSet );
		mColorPicker = (UIColorPicker) v.findViewById( R.id.colorPicker );
		mTimeSetLayout = (UITimeSet) v.findViewById( R.id.timeSet );
		mTimePicker = (UITimePicker) v.findViewById( R.id.timePicker );
		// This id comes from the support design library's R class, not from the app's own R.
		mAddLessonLayout = (UIAddLesson) v.findViewById( android.support.design.R.id.topPanel );
		mTeacherPanel = (UITeacherPanel) v.findViewById( R.id.teacherPanel );

		Bundle bundle = getArguments();
		if ( bundle != null )
		{
			// setArgs always writes this key, so getInt returns the caller's index here rather
			// than the default 0.
			mLessonPos = bundle.getInt( "ARG_LESSON_POS" );

			if ( bundle.containsKey( "ARG_DAY_ID" ) )
			{
				// A stored day id takes precedence, and the ARG_DAY date string is consulted only
				// when no day was found.
				mDay = DBDay.getItemBy( bundle.getString( "ARG_DAY_ID" ) );
			}
			if ( bundle.containsKey( "ARG_LESSON_ID" ) )
			{
				mLesson = DBLesson.getItemBy( bundle.getString( "ARG_LESSON_ID" ) );
			}
			if ( bundle.containsKey( "ARG_LESSON_START" ) )
			{
				start = bundle.getString( "ARG_LESSON_START" );
			}
			if ( bundle.containsKey( "ARG_LESSON_END" ) )
			{
				end = bundle.getString( "ARG_LESSON_END" );
			}

			if ( mDay == null )
			{
				if ( bundle.containsKey( "ARG_DAY" ) )
				{
					Date day = CDateUtils.stringToDate( CDateUtils.DAY_IGNORE_TIME_FORMATTER, bundle.getString( "ARG_DAY" ) );
					if ( day != null )
					{
						// A CDay with a null key is not yet stored; addLesson gives it a UUID and
						// saves it on the first save.
						mDay = new CDay( null, day );
					} else
					{
						// The screen closes when the date string cannot be parsed.
						popFragment();
					}
				}
			}
		} else
		{
			popFragment();
		}

		// Must be read before setup, because setupTime and the time listener use it to compute end
		// times.
		mLessonTime = CSettings.getInstance().getLessonTime();

		setup( v );

		return v;
	}

	//-----------------------------------------------------------------------------------------------------------------|

	protected void setup( final View rootView )
	{
		// Starts with the picker hidden, which also resets the selected time field to NONE.
		setVisibleTimePicker(false);
		mNavigation.setNavigationListener( new UINavigation.INavigationListener()
		{
			@Override
			public void onItemClick( UINavigation navigation, View v )
			{
				if ( v.getId() == R.id.imgLogo || v.getId() == R.id.imgBackArrow )
				{
					// Leaving by logo or back arrow first saves the form without advancing to a
					// next lesson. An invalid form saves nothing.
					addLesson(false);
					popFragment( POP_FRAGMENT_ANIM );
				}
			}
		} );

		mAddLessonLayout.setOnAddLessonClickListener( new UIAddLesson.OnAddLessonClickListener()
		{
			@Override
			public void OnAddLessonClick( UIAddLesson view )
			{
				// Saves and prepares the form for the next lesson, then broadcasts
				// ACTION_APPWIDGET_UPDATE so home-screen widgets redraw with the new data.
				addLesson( true );
				//update widget
				if ( getActivity() != null )
				{
					Intent intent = new Intent( AppWidgetManager.ACTION_APPWIDGET_UPDATE );
					getActivity().sendBroadcast( intent );
				}
			}
		} );

		mTimeSetLayout.setTimeSetListener(new UITimeSet.TimeSetListener() {
			@Override
			public void OnTimeSelected(UITimeSet.TimeLessonType timeLessonType) {
				// The keyboard and colour picker are closed, and the picker is loaded with the
				// time of whichever field was tapped. The NONE case hides the picker.
				hideSoftKeyboard();
				mLessonSetLayout.hideColorPicker();
				if (timeLessonType == UITimeSet.TimeLessonType.BEGIN) {
					mTimePicker.setTime(mTimeSetLayout.startTime());
					setVisibleTimePicker(true);
				} else if (timeLessonType == UITimeSet.TimeLessonType.END) {
					mTimePicker.setTime(mTimeSetLayout.endTime());
					setVisibleTimePicker(true);
				} else {
					setVisibleTimePicker(false);
				}
			}
		});

		mTeacherPanel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				setVisibleTimePicker( false );
				// Opens the teachers screen only when the typed title already has a helper record.
				// If no TEACHER input exists for that helper, one is created and saved first, so
				// FTeachers gets an id to write into. This fragment is registered as listener so
				// notifyDataSetChanged reloads the teacher afterwards.
				if ( !CUtils.isEmpty( mLessonSetLayout.getTitle() ) ) {
					CHelper helper = DBHelper.getItemOf(mLessonSetLayout.getTitle());
					if (helper != null) {
						CInput input = DBInput.getItemByParentAndType(helper.getKeyId(), CInput.EInput.TEACHER);
						if (input == null) {
							input = new CInput(DBBase.GenUUID());
							input.setType(CInput.EInput.TEACHER);
							input.setParentId(helper.getKeyId());
							DBInput.update(input);
						}
						FTeachers fTeachers = FTeachers.newInstance(input.getKeyId());
						fTeachers.setNotifyDataSetChangedListener(FAddLesson.this);
						pushFragment(fTeachers, PUSH_FRAGMENT_ANIM);
					}
				}
			}
		} );

		mTimePicker.setOnTimeChangedListener( new UITimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged( UITimePicker view, int hourOfDay, int minute )
			{
				// Only hour and minute matter; the date part is today's and is dropped by
				// TIME_FORMATTER.
				Calendar calendar = Calendar.getInstance( CDateUtils.LOCALE );
				calendar.set( Calendar.HOUR_OF_DAY, hourOfDay );
				calendar.set( Calendar.MINUTE, minute );

				if ( mTimeSetLayout.getTimeLessonType() == UITimeSet.TimeLessonType.BEGIN )
				{
					mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, calendar.getTime() ) );
					// Moving the start also moves the end to start plus mLessonTime. Example: with
					// 45 minutes and a 9:30 start, mm is 75, so one hour is added and the minute
					// set to 15, giving 10:15. A 9:10 start takes the else branch and gives 9:55.
					int mm = mLessonTime + minute;
					if ( mm >= 60 )
					{
						calendar.add( Calendar.HOUR_OF_DAY, 1 );
						calendar.set( Calendar.MINUTE, mm - 60 );
					} else
					{
						calendar.add( Calendar.MINUTE, mLessonTime );
					}

					mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, calendar.getTime() ) );
				} else if ( mTimeSetLayout.getTimeLessonType() == UITimeSet.TimeLessonType.END )
				{
					// Changing the end time leaves the start untouched.
					mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, calendar.getTime() ) );
				}
			}
		} );

		mColorPicker.setOnColorIndexSelectedListener( new UIColorPicker.OnColorIndexSelectedListener()
		{
			@Override
			public void OnColorIndexSelected( int colorIndex )
			{
				// Maps the palette index to a colour resource for the title, then closes the
				// picker.
				mLessonSetLayout.setTitleColor( getResources().getColor( CUtils.getColorRes( colorIndex ) ) );
				mLessonSetLayout.hideColorPicker();
			}
		} );

		if ( mLesson != null )
		{
			// Editing an existing lesson copies its own start and end unchanged. Its title, room
			// and colour fill the form, and the add button is shown at once.
			setupTime( mLesson, false );

			mLessonSetLayout.setTitle( mLesson.getTitle() );
			mLessonSetLayout.setRoom( mLesson.getRoom() );
			mAddLessonLayout.setVisibility( View.VISIBLE );

			// The teacher comes from the contact linked to the lesson title.
			mTeacher = DBContacts.getContactByLesson( mLesson.getTitle() );
			mTeacherPanel.show( mTeacher );
			mColorPicker.setColorIndex( mLesson.getColorIndex() );
			mLessonSetLayout.setTitleColor( getResources().getColor( CUtils.getColorRes( mLesson.getColorIndex() ) ) );
		} else
		{
			// For a new lesson, with no explicit times passed, the start is chosen in this order.
			// First the bell-template slot at mLessonPos. Next, the slot after the last lesson of
			// an already stored day. Last, a fixed default.
			if ( start == null && end == null )
			{
				List < CBellTemplate > template = DBBellTemplate.getAllItems();
				// The index must lie within the template list; a negative position skips straight
				// to the other cases.
				if ( mLessonPos >= 0 && ( template != null && template.size() > mLessonPos ) )
				{
					CBellTemplate bell = template.get( mLessonPos );
					mTimeSetLayout.setStartTime( bell.getStartTimeString() );
					mTimeSetLayout.setEndTime( bell.getEndTimeString() );
				} else if ( mDay != null && mDay.getKeyId() != null &&
				            mDay.getLessons() != null && mDay.getLessons().size() > 0 )
				{
					// Takes the last element of the day's lesson list. With addTime it starts
					// mLessonTime plus 10 minutes after that lesson's start. The non-null key
					// check limits this to days already in the database.
					setupTime( mDay.getLessons().get( mDay.getLessons().size() - 1 ), true );
				} else
				{
					setupTime( null, false );
				}
			} else
			{
				// Explicit start and end arguments are used as given, without any arithmetic.
				mTimeSetLayout.setStartTime( start );
				mTimeSetLayout.setEndTime( end );
			}
		}

		mLessonSetLayout.setLessonSetListener( new UILessonSet.LessonSetListener()
		{
			@Override
			public void OnEditTextFocused()
			{
				setVisibleTimePicker( false );
			}

			@Override
			public void OnChangeColorClick( View view )
			{
				// The colour picker follows the selected state of the toggle view that was
				// clicked.
				mColorPicker.setVisibility( view.isSelected() ? View.VISIBLE : View.GONE );
			}

			@Override
			public void OnLessonChanged( boolean valid )
			{
				// A valid form shows the add button. An invalid form hides it only while
				// mAddLessonLayout does not report an already added lesson.
				if ( valid && mAddLessonLayout.getVisibility() == View.GONE )
				{
					mAddLessonLayout.setVisibility( View.VISIBLE );
				} else if ( !valid && mAddLessonLayout.getVisibility() == View.VISIBLE && !mAddLessonLayout.isAddedLesson() )
				{
					mAddLessonLayout.setVisibility( View.GONE );
				}

				if ( valid )
				{
					// Teacher lookup order: a contact linked to this title wins. Otherwise, only
					// when no teacher is chosen yet, the helper's TEACHER input content is used as
					// a contact id.
					CContact teacher =DBContacts.getContactByLesson( mLessonSetLayout.getTitle() );
					CHelper helper = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
					if ( teacher != null )
					{
						mTeacher = teacher;
					} else if ( mTeacher == null && helper != null )
					{
						CInput input = DBInput.getItemByParentAndType( helper.getKeyId(), CInput.EInput.TEACHER );
						if ( input != null )
						{
							mTeacher = DBContacts.getItemBy( input.getContent() );
						}
					}
					mTeacherPanel.show( mTeacher );

					// The room is filled from the helper's stored ROOM input only when the room
					// field is empty, so a typed room is not overwritten.
					if ( CUtils.isEmpty( mLessonSetLayout.getRoom() ) && helper != null )
					{
						CInput input = DBInput.getItemByParentAndType( helper.getKeyId(), CInput.EInput.ROOM );
						if ( input != null )
						{
							mLessonSetLayout.setRoom( input.getContent() );
						}
					}

					if ( helper != null )
					{
						// A known title brings back its saved colour index for both the title text
						// and the picker.
						mLessonSetLayout.setTitleColor( getResources().getColor( CUtils.getColorRes( helper.getIndex() ) ) );
						mColorPicker.setColorIndex( helper.getIndex() );
					}
				}
			}
		} );
	}

	//-----------------------------------------------------------------------------------------------------------------|

	protected void addLesson( boolean nextLesson )
	{
		hideSoftKeyboard();

		// An invalid form saves nothing and only clears the chosen teacher.
		if ( isValid() )
		{
			// A day built from a date string has no key yet. It is stored first so the lesson can
			// reference its id.
			if ( mDay.getKeyId() == null )
			{
				mDay.setKeyId( DBBase.GenUUID() );
				DBDay.update( mDay );
			}

			// Helpers are looked up by title and hold the colour index. A new one is created as a
			// LESSON helper, and either way its index is overwritten with the picker's current
			// colour before saving.
			CHelper helper = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
			if ( helper == null )
			{
				helper = new CHelper( DBBase.GenUUID(), mLessonSetLayout.getTitle(), CHelper.HelperType.LESSON, mColorPicker.getColorIndex(), 0 );
			}
			helper.setIndex( mColorPicker.getColorIndex() );
			DBHelper.update( helper );

			if ( mLesson == null )
			{
				// Without an edited lesson a new one with a fresh UUID is created; otherwise the
				// loaded lesson is changed in place.
				mLesson = new CLesson( DBBase.GenUUID() );
			}
			mLesson.setDay( mDay );
			mLesson.setDayId( mDay.getKeyId() );
			mLesson.setTitle( mLessonSetLayout.getTitle() );
			mLesson.setRoom( mLessonSetLayout.getRoom() );
			mLesson.setStartTime( mTimeSetLayout.startTime() );
			mLesson.setEndTime( mTimeSetLayout.endTime() );

			// Looks up the lesson stored on this date with the same start and end times, before
			// this one is saved. The result drives next-week mirroring and the removal below.
			CLesson oldLesson = DBLesson.getItemOf( mLesson.getDay().getDay(), mLesson.getStartTime(), mLesson.getEndTime() );
			// Mirroring onto the next week happens only when the settings report a count of weeks
			// of 1.
			if ( CSettings.getInstance().getCountWeeks() == 1 )
			{
				editLessonOnNextWeek( oldLesson, mLesson );
			}

			// A lesson in the same slot that reports itself not valid is deleted before the new
			// one is written.
			if ( oldLesson != null && !oldLesson.isValid() )
			{
				DBLesson.deleteItem( oldLesson );
			}
			DBLesson.update( mLesson );

			// The room is remembered per helper, so a later lesson with the same title gets it
			// filled in by the listener above. The content is written even when the room is empty.
			CInput input = DBInput.getItemByParentAndType( helper.getKeyId(), CInput.EInput.ROOM );
			if ( input == null )
			{
				input = new CInput(DBBase.GenUUID());
				input.setType(CInput.EInput.ROOM);
				input.setParentId(helper.getKeyId());
			}
			input.setContent( mLesson.getRoom() );
			DBInput.update( input );

			// Teacher links are keyed by lesson title. Reusing the existing key id makes update
			// replace the link instead of adding a second one.
			if ( mTeacher != null )
			{
				CLessonContact lessonContact = DBLessonContact.getItemByLesson( mLesson.getTitle() );
				if ( lessonContact == null )
				{
					lessonContact = new CLessonContact( DBBase.GenUUID(), mLesson.getTitle(), mTeacher.getKeyId() );
				} else
				{
					lessonContact = new CLessonContact( lessonContact.getKeyId(), mLesson.getTitle(), mTeacher.getKeyId() );
				}
				DBLessonContact.update( lessonContact );
			}

			if ( nextLesson )
			{
				// The next slot is computed only when the screen was opened for a bell position.
				// Otherwise the times stay as they are.
				if ( mLessonPos >= 0 )
				{
					mLessonPos++;
					List < CBellTemplate > template = DBBellTemplate.getAllItems();
					// Uses the next bell-template slot if the template has one.
					if ( mLessonPos >= 0 && ( template != null && template.size() > mLessonPos ) )
					{
						CBellTemplate bell = template.get( mLessonPos );
						mTimeSetLayout.setStartTime( bell.getStartTimeString() );
						mTimeSetLayout.setEndTime( bell.getEndTimeString() );
					} else
					{
						// Past the template's end the next lesson starts 55 minutes after this
						// one's start and lasts 45 minutes. Example: a start of 8:30 gives mm 85,
						// so the new start is 9:25. Then mm is 25 plus 45, which is 70, so the end
						// is 10:10. These fixed numbers do not use mLessonTime.
						Calendar c = Calendar.getInstance( Locale.getDefault() );
						c.setTime( mLesson.getStartTime() );
						int mm = c.get( Calendar.MINUTE ) + 55;
						if ( mm >= 60 )
						{
							c.add( Calendar.HOUR_OF_DAY, 1 );
							c.set( Calendar.MINUTE, mm - 60 );
						} else
						{
							c.add( Calendar.MINUTE, 55 );
						}
						mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
						mm = c.get( Calendar.MINUTE ) + 45;
						if ( mm >= 60 )
						{
							c.add( Calendar.HOUR_OF_DAY, 1 );
							c.set( Calendar.MINUTE, mm - 60 );
						} else
						{
							c.add( Calendar.MINUTE, 45 );
						}
						mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );

						// An open picker is reloaded with the new value of the selected field.
						if ( mTimeSetLayout.getTimeLessonType() == UITimeSet.TimeLessonType.BEGIN )
						{
							mTimePicker.setTime( mTimeSetLayout.startTime() );
						} else if ( mTimeSetLayout.getTimeLessonType() == UITimeSet.TimeLessonType.END )
						{
							mTimePicker.setTime( mTimeSetLayout.endTime() );
						}
					}
				}
				// The saved title is handed to the add panel. The form and mLesson are then
				// cleared, so the next save creates a new lesson instead of overwriting this one.
				mAddLessonLayout.setLesson( mLesson.getTitle() );

				mTeacherPanel.clear();

				mLesson = null;
				mTeacher = null;
				mTeacherPanel.show( mTeacher );
				mLessonSetLayout.clear();

				// Tells registered observers that schedule data changed.
				CObserver.getInstance().notifyDataSetChanged();
			}
		} else
		{
			mTeacher = null;
		}
	}

	protected boolean isValid()
	{
		// The null check covers calls made before the view has been created.
		return mLessonSetLayout != null && mLessonSetLayout.isValid();
	}

	//-----------------------------------------------------------------------------------------------------------------|

	private void setupTime( CLesson lesson, boolean addTime )
	{
		if ( lesson != null )
		{
			Calendar c = Calendar.getInstance( Locale.getDefault() );
			if ( addTime )
			{
				c.setTime( lesson.getStartTime() );
				// Places the start mLessonTime plus 10 minutes after the given lesson's start.
				// Example: with 45 minutes and 8:00, mm is 55, so 55 minutes are added and the
				// start is 8:55. Then mm is 45 plus 55, which is 100, so one hour is added and the
				// minute set to 40, giving an end of 9:40.
				int mm = mLessonTime + 10 + c.get( Calendar.MINUTE );
				if ( mm >= 60 )
				{
					c.add( Calendar.HOUR_OF_DAY, 1 );
					c.set( Calendar.MINUTE, mm - 60 );
				} else
				{
					c.add( Calendar.MINUTE, mLessonTime + 10 );
				}

				mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );

				mm = mLessonTime + c.get( Calendar.MINUTE );
				if ( mm >= 60 )
				{
					c.add( Calendar.HOUR_OF_DAY, 1 );
					c.set( Calendar.MINUTE, mm - 60 );
				} else
				{
					c.add( Calendar.MINUTE, mLessonTime );
				}

				mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
			} else
			{
				// Without addTime the lesson's own start and end are only reformatted.
				c.setTime( lesson.getStartTime() );
				mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
				c.setTime( lesson.getEndTime() );
				mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
			}
		} else
		{
			// With no lesson the start is 8:00 and the end is 8:00 plus mLessonTime, for example
			// 8:45 with 45 minutes.
			String _8am = "8:00";
			Calendar calendar = Calendar.getInstance( Locale.getDefault() );
			calendar.setTime( CDateUtils.stringToDate( CDateUtils.TIME_FORMATTER, _8am ) );
			calendar.add( Calendar.MINUTE, mLessonTime );

			mTimeSetLayout.setStartTime( _8am );
			mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, calendar.getTime() ) );
		}
	}

	//-----------------------------------------------------------------------------------------------------------------|

	private void copyLessonOnNextWeek( CLesson lesson )
	{
		// Finds or creates the day seven calendar days after mDay, then stores a copy under a new
		// UUID with the same title, room and times.
		Calendar c = Calendar.getInstance( Locale.getDefault() );
		c.setTime( mDay.getDay() );
		c.add( Calendar.DAY_OF_MONTH, 7 );
		CDay newDay = DBDay.getItemOf( c.getTime() );
		if ( newDay == null )
		{
			newDay = new CDay( DBBase.GenUUID(), c.getTime() );
			DBDay.update( newDay );
		}

		CLesson newLesson = new CLesson( DBBase.GenUUID(), newDay.getKeyId(), lesson.getTitle(), lesson.getRoom(),
		                                 lesson.getStartTime(), lesson.getEndTime() );
		DBLesson.update( newLesson );
	}

	// Mirrors the edited lesson onto the same day of the following week
	private void editLessonOnNextWeek( CLesson oldLesson, CLesson newLessom )
	{
		Calendar c = Calendar.getInstance( Locale.getDefault() );
		c.setTime( mDay.getDay() );
		c.add( Calendar.DAY_OF_MONTH, 7 );

		// When no day exists a week ahead, copyLessonOnNextWeek creates the day and the lesson.
		CDay newDay = DBDay.getItemOf( c.getTime() );
		if ( newDay == null )
		{
			copyLessonOnNextWeek( newLessom );
		} else
		{
			boolean create;
			List < CLesson > lessons = newDay.getLessons();
			if ( lessons != null )
			{
				create = true;
				for ( CLesson l : lessons )
				{
					// A next-week lesson matches when it has the same start and end as oldLesson
					// and either a case-insensitively equal title or an oldLesson that reports not
					// valid. Every match is overwritten. When oldLesson is null nothing matches,
					// so a new lesson is created.
					if ( oldLesson != null &&
					     ( ( l.getTitle().equalsIgnoreCase( oldLesson.getTitle() ) || !oldLesson.isValid() ) &&
					       ( l.getStartTime().compareTo( oldLesson.getStartTime() ) == 0 &&
					         l.getEndTime().compareTo( oldLesson.getEndTime() ) == 0 ) ) )
					{
						// Notes of the matched lesson are deleted only when its title changes;
						// keeping the title keeps the notes.
						if ( l.getTitle() != null && newLessom.getTitle() != null &&
								!l.getTitle().equalsIgnoreCase( newLessom.getTitle() ) )
						{
							List< CNote > notes = DBNote.getAllItemsOf( l.getKeyId() );
							if ( notes != null )
							{
								for( CNote n : notes )
								{
									DBNote.deleteItem( n );
								}
							}
						}
						l.setTitle( newLessom.getTitle() );
						l.setRoom( newLessom.getRoom() );
						l.setStartTime( newLessom.getStartTime() );
						l.setEndTime( newLessom.getEndTime() );
						DBLesson.update( l );
						create = false;
					}
				}
			} else
			{
				// A day with a null lesson list always receives a new lesson.
				create = true;
			}

			if ( create )
			{
				CLesson newLesson = new CLesson( DBBase.GenUUID(), newDay.getKeyId(), newLessom.getTitle(),
				                                 newLessom.getRoom(), newLessom.getStartTime(), newLessom.getEndTime() );
				DBLesson.update( newLesson );
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------|

	private void setVisibleTimePicker( boolean visible )
	{
		// INVISIBLE rather than GONE keeps the picker's space in the layout.
		mTimePicker.setVisibility( visible ? View.VISIBLE : View.INVISIBLE );
		if ( !visible )
		{
			// Resetting to NONE stops later picker changes from writing into either time field.
			mTimeSetLayout.setTimeLessonType( UITimeSet.TimeLessonType.NONE );
		}
	}

	//-----------------------------------------------------------------------------------------------------------------|

	@Override
	public void notifyDataSetChanged()
	{
		// Called back by FTeachers through the listener set in setup. It reloads the teacher from
		// the helper's TEACHER input. An input with null content is deleted, and the panel keeps
		// its current teacher.
		CHelper helper = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
		if ( helper != null )
		{
			CInput input = DBInput.getItemByParentAndType( helper.getKeyId(), CInput.EInput.TEACHER );
			if ( input != null )
			{
				if ( input.getContent() != null )
				{
					mTeacher = DBContacts.getItemBy( input.getContent() );
					mTeacherPanel.show( mTeacher );
				} else
				{
					DBInput.deleteItem( input );
				}
			}
		}

		super.notifyDataSetChanged();
	}

	//-----------------------------------------------------------------------------------------------------------------|

	private UINavigation mNavigation;
	private UIAddLesson mAddLessonLayout;
	private UILessonSet mLessonSetLayout;
	private UITimeSet mTimeSetLayout;
	private UITimePicker mTimePicker;
	private UIColorPicker mColorPicker;
	private UITeacherPanel mTeacherPanel;

	/**
	 * Day being edited. It may be unsaved, with a null key, until addLesson stores it.
	 */
	private CDay mDay;
	/**
	 * Null means the next save creates a new lesson.
	 */
	private CLesson mLesson;
	/**
	 * Teacher linked by title on save. It is cleared after each added lesson and on an invalid
	 * save.
	 */
	private CContact mTeacher;

	/**
	 * Lesson length in minutes from settings, used to derive end times.
	 */
	private int mLessonTime;

	//-----------------------------------------------------------------------------------------------------------------|

	private int mLessonPos = -1;
	/**
	 * Raw time strings from the arguments. When both are null, setup computes the start and end
	 * itself.
	 */
	private String start;
	private String end;

	//-----------------------------------------------------------------------------------------------------------------|
}
