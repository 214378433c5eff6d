/*
 * Fragment that builds or edits one lesson of a day from a title, room, colour, start and end time
 * and an optional teacher, then saves it. onCreateView reads the arguments set by setArgs, loads
 * or builds the day and lesson, and mapDataToUI fills the form. addLesson writes the day, the
 * per-title helper, the lesson, the room input and the teacher link in that order. When one week
 * is counted, it also mirrors the lesson onto the same weekday seven days later. The fields mDay,
 * mLesson and mTeacher are shared state that the listeners in setup and addLesson read and replace
 * as the user moves from one lesson to the next.
 */
package com.mibetro.schedule.views.fragments.addlesson;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.addlesson.ui.UIColorPicker;
import com.mibetro.schedule.views.fragments.addlesson.ui.UILessonSet;
import com.mibetro.schedule.views.fragments.addlesson.ui.UITimeSet;
import com.mibetro.schedule.views.fragments.teachers.FTeachers;
import com.mibetro.schedule.views.fragments.widget.LessonWidgetProvider;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UITeacherPanel;
import com.mibetro.schedule.views.ui.widgets.UITimePicker;
import com.mibetro.schedule.views.widget.WidgetProvider;
import com.support.utils.CSupportUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FAddLesson extends CBaseFragment {

    /**
     * View references are bound in onCreateView and must not be used before it runs; isValid
     * guards only mLessonSetLayout.
     */
    private UINavigation mNavigation;
    private UILessonSet mLessonSetLayout;
    private UIColorPicker mColorPicker;
    private UITimeSet mTimeSetLayout;
    private UITimePicker mTimePicker;
    private ImageView imgAddContact;
    private UITeacherPanel mTeacherPanel;

    /**
     * Day being edited; its key stays null until addLesson saves the first lesson, so a day parsed
     * from ARG_DAY is not stored until then.
     */
    private CDay mDay;
    /**
     * Lesson being edited, or null while a new one is typed; addLesson replaces it with the next
     * slot or clears it after a save-and-continue.
     */
    private CLesson mLesson;
    /**
     * Teacher shown in mTeacherPanel and linked to the lesson title on save; cleared when the
     * input is invalid.
     */
    private CContact mTeacher;

    /**
     * mLessonPos indexes the bell template list, and a negative value skips bells; mLessonTime is
     * the lesson length in minutes from CSettings.
     */
    private int mLessonPos = -1, mLessonTime;
    /**
     * Raw time strings from the arguments, used by mapDataToUI only when no existing lesson was
     * loaded.
     */
    private String start, end;

    /**
     * Null values are left out of the bundle so the containsKey checks in onCreateView can tell an
     * absent argument; the position is always stored.
     */
    public void setArgs(String dayID, String day, String lessonID, int lessonPos, String lessonStart, String lessonEnd) {
        Bundle data = new Bundle();
        if (lessonID != null) data.putString("ARG_LESSON_ID", lessonID);
        if (dayID != null) data.putString("ARG_DAY_ID", dayID);
        if (day != null) data.putString("ARG_DAY", day);
        if (lessonStart != null) data.putString("ARG_LESSON_START", lessonStart);
        if (lessonEnd != null) data.putString("ARG_LESSON_END", lessonEnd);
        data.putInt("ARG_LESSON_POS", lessonPos);
        setArguments(data);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Reloads the lesson length each time the fragment is shown again, so a setting changed on
        // another screen applies to later time calculations.
        if (!isHidden) {
            mLessonTime = CSettings.getInstance().getLessonTime();
        }
        super.onHiddenChanged(isHidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fadd_lesson, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mLessonSetLayout = (UILessonSet) v.findViewById(R.id.lessonSet);
        mColorPicker = (UIColorPicker) v.findViewById(R.id.colorPicker);
        mTimeSetLayout = (UITimeSet) v.findViewById(R.id.timeSet);
        mTimePicker = (UITimePicker) v.findViewById(R.id.timePicker);
        imgAddContact = (ImageView) v.findViewById(R.id.imgAddContact);
        mTeacherPanel = (UITeacherPanel) v.findViewById(R.id.teacherPanel);
        // Argument priority: a day found by ID wins over ARG_DAY, and ARG_DAY is parsed with the
        // day-only formatter into a new unsaved CDay; a missing bundle or an unparsable day pops
        // the fragment.
        Bundle args = getArguments();
        if (args != null) {
            mLessonPos = args.getInt("ARG_LESSON_POS");
            if (args.containsKey("ARG_DAY_ID")) {
                mDay = DBDay.getItemBy(args.getString("ARG_DAY_ID"));
            }
            if (args.containsKey("ARG_LESSON_ID")) {
                mLesson = DBLesson.getItemBy(args.getString("ARG_LESSON_ID"));
            }
            if (args.containsKey("ARG_LESSON_START")) {
                start = args.getString("ARG_LESSON_START");
            }
            if (args.containsKey( "ARG_LESSON_END" )) {
                end = args.getString("ARG_LESSON_END");
            }
            if (mDay == null && args.containsKey("ARG_DAY")) {
                Date date = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, args.getString("ARG_DAY"));
                if (date != null)
                    mDay = new CDay(null, date);
                else
                    popFragment();
            }
        } else {
            popFragment();
        }
        // Read before setup because mapDataToUI, called inside setup, uses mLessonTime to compute
        // default end times.
        mLessonTime = CSettings.getInstance().getLessonTime();
        setup(v);
        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Saves the current input without preparing a next lesson; with an invalid title nothing
        // is stored and mTeacher is cleared.
        addLesson(false);

        return super.onBackPressed();
    }

    protected void setup(View view) {
        // Starts hidden, which also sets the time type to NONE so the picker's change listener
        // ignores events until a time field is chosen.
        setVisibleTimePicker(false);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation nav, View item) {
                // Logo and back arrow both save like the back key and then leave with the pop
                // animation.
                if (item.getId() == R.id.imgLogo || item.getId() == R.id.imgBackArrow) {
                    addLesson(false);
                    popFragment(POP_FRAGMENT_ANIM);
                }
            }
        });

        imgAddContact.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves and moves the form to the next lesson, then asks both widget providers to
                // redraw with an ACTION_APPWIDGET_UPDATE broadcast carrying all their widget IDs.
                addLesson(true);
                if (getActivity() != null) {
                    for (Class<?> provider : new Class<?>[] {WidgetProvider.class, LessonWidgetProvider.class}) {
                        Intent intent = new Intent( AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, getActivity(), provider );
                        intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance( getActivity() ).getAppWidgetIds( new ComponentName( getActivity(), provider ) ) );
                        getActivity().sendBroadcast( intent );
                    }
                }
            }
        });

        mTimeSetLayout.setTimeSetListener( new UITimeSet.TimeSetListener() {
            @Override
            public void OnTimeSelected(UITimeSet.TimeLessonType type) {
                hideSoftKeyboard();
                mLessonSetLayout.hideColorPicker();
                // Loads the chosen field's current text into the picker; any other type hides the
                // picker and resets the type to NONE.
                if (type == UITimeSet.TimeLessonType.BEGIN) {
                    mTimePicker.setTime( mTimeSetLayout.startTime() );
                    setVisibleTimePicker( true );
                } else if (type == UITimeSet.TimeLessonType.END) {
                    mTimePicker.setTime( mTimeSetLayout.endTime() );
                    setVisibleTimePicker( true );
                } else {
                    setVisibleTimePicker( false );
                }
            }
        } );

        mTeacherPanel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                setVisibleTimePicker( false );
                // The teachers screen opens only for a non-empty title that already has a helper
                // record; it is given the helper key and reports back through
                // notifyDataSetChanged.
                if (!CUtils.isEmpty( mLessonSetLayout.getTitle() )) {
                    CHelper hlp = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
                    if (hlp != null) {
                        FTeachers fragment = FTeachers.newInstance(hlp.getKeyId());
                        fragment.setNotifyDataSetChangedListener( FAddLesson.this );
                        pushFragment( fragment , PUSH_FRAGMENT_ANIM);
                    }
                }
            }
        } );

        mTimePicker.setOnTimeChangedListener(new UITimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged( UITimePicker view, int hourOfDay, int minute) {
                Calendar cal = Calendar.getInstance( Locale.getDefault() );
                cal.set( Calendar.HOUR_OF_DAY, hourOfDay );
                cal.set( Calendar.MINUTE, minute );
                // Picking a start time also moves the end to start plus mLessonTime. With
                // mLessonTime 45 and 9:40 picked, v is 85, so the hour becomes 10 and the minute
                // 25, giving 10:25; 9:10 gives v 55 and 9:55.
                if (mTimeSetLayout.getTimeLessonType() == UITimeSet.TimeLessonType.BEGIN) {
                    mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, cal.getTime() ) );
                    int v = mLessonTime + minute;
                    if (v >= 60) {
                        cal.add( Calendar.HOUR_OF_DAY, 1 );
                        cal.set( Calendar.MINUTE, v - 60 );
                    } else {
                        cal.add( Calendar.MINUTE, mLessonTime );
                    }
                    mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, cal.getTime() ) );
                } else if (mTimeSetLayout.getTimeLessonType() == UITimeSet.TimeLessonType.END) {
                    mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, cal.getTime() ) );
                }
            }
        });

        mColorPicker.setOnColorIndexSelectedListener(new UIColorPicker.OnColorIndexSelectedListener() {
            @Override
            public void OnColorIndexSelected(int index) {
                // Maps the palette index to a colour resource, tints the title and closes the
                // palette; the index itself stays in mColorPicker for addLesson.
                mLessonSetLayout.setTitleColor(ContextCompat.getColor(getContext(), CUtils.getColorRes(index)));
                mLessonSetLayout.hideColorPicker();
            }
        });

        // Runs before the lesson listener is attached, so filling in the title here does not call
        // OnLessonChanged.
        mapDataToUI();

        mLessonSetLayout.setLessonSetListener(new UILessonSet.LessonSetListener() {
            @Override
            public void OnEditTextFocused() {
                setVisibleTimePicker(false);
            }

            @Override
            public void OnChangeColorClick(View v) {
                // The colour button's selected state decides whether the palette is shown.
                mColorPicker.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnLessonChanged( boolean isValid ) {
                // The save-and-next button is visible only while the title is valid.
                if (isValid && imgAddContact.getVisibility() == View.GONE) {
                    imgAddContact.setVisibility( View.VISIBLE );
                } else if (!isValid && imgAddContact.getVisibility() == View.VISIBLE) {
                    imgAddContact.setVisibility( View.GONE );
                }
                if (isValid) {
                    // A contact found for the title wins; otherwise the link found through the
                    // helper's content is used only when no teacher is set yet.
                    CContact contact = DBContacts.getContactByLesson( mLessonSetLayout.getTitle() );
                    CHelper hlp = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
                    if (contact != null)
                        mTeacher = contact;
                    else if (mTeacher == null && hlp != null){
                        CLessonContact lv = DBLessonContact.getItemByLesson( hlp.getContent() );
                        if (lv != null)
                            mTeacher = DBContacts.getItemBy( lv.getContact() );
                    }
                    mTeacherPanel.show( mTeacher );

                    // The room comes from the helper's ROOM input and is cleared to an empty
                    // string when none exists, so typing a known title fills in its stored room.
                    CInput input = (hlp != null) ? DBInput.getItemByParentAndType( hlp.getKeyId(), CInput.EInput.ROOM ) : null;
                    mLessonSetLayout.setRoom( (input != null) ? input.getContent() : "" );

                    // The stored colour index of a known title is copied into both the title tint
                    // and the palette.
                    if (hlp != null) {
                        mLessonSetLayout.setTitleColor( ContextCompat.getColor( getContext(), CUtils.getColorRes( hlp.getIndex() ) ) );
                        mColorPicker.setColorIndex( hlp.getIndex() );
                    }
                }
            }
        });
    }

    /**
     * Chooses the times in this order: the loaded lesson, the start and end arguments, the bell
     * template at mLessonPos, the slot after the last lesson of a saved day, and the 8:00 default.
     */
    private void mapDataToUI() {
        // set data
        if (mLesson != null) {
            setupTime(mLesson, false);
            mLessonSetLayout.setTitle(mLesson.getTitle());
            mLessonSetLayout.setRoom(mLesson.getRoom());
            imgAddContact.setVisibility( View.VISIBLE );
            // Sets the teacher from the title, then notifyDataSetChanged may replace it with the
            // teacher linked through the helper.
            mTeacher = DBContacts.getContactByLesson( mLesson.getTitle() );
            notifyDataSetChanged();
            mColorPicker.setColorIndex(mLesson.getColorIndex());
            mLessonSetLayout.setTitleColor(getResources().getColor(CUtils.getColorRes(mLesson.getColorIndex())));
        } else if (start != null || end != null) {
            mTimeSetLayout.setStartTime( start );
            mTimeSetLayout.setEndTime( end );
        } else {
            List<CBellTemplate> bells = DBBellTemplate.getAllItems();
            // Uses the bell only if mLessonPos is a valid index; for example position 2 needs at
            // least 3 bells.
            if (mLessonPos >= 0 && bells != null && bells.size() > mLessonPos) {
                CBellTemplate bell = bells.get( mLessonPos );
                mTimeSetLayout.setStartTime( bell.getStartTimeString() );
                mTimeSetLayout.setEndTime( bell.getEndTimeString() );
            } else {
                // Only a saved day, one with a key, is asked for its lessons; an unsaved day falls
                // back to 8:00.
                if (mDay != null && mDay.getKeyId() != null) {
                    if (mDay.getLessons() != null && mDay.getLessons().size() > 0) {
                        CLesson last = mDay.getLessons().get(mDay.getLessons().size() - 1);
                        // Passes true so the new slot starts ten minutes after the last lesson's
                        // length, counted from its start time.
                        setupTime(last, true);
                    } else {
                        setupTime(null, false);
                    }
                } else {
                    setupTime(null, false);
                }
            }
        }
    }

    /**
     * With addNewLesson false it only saves; with true it also loads the next free slot into the
     * form or resets the form for a new lesson.
     */
    protected void addLesson(boolean addNewLesson) {
        hideSoftKeyboard();
        if (isValid()) {
            // setup day
            if (mDay.getKeyId() == null) {
                mDay.setKeyId(DBBase.GenUUID());
                DBDay.update(mDay);
            }

            // setup lesson helper
            CHelper hlp = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
            // One helper per title holds its colour; a new one is made for an unseen title, and
            // the colour index is then always overwritten from the palette.
            if (hlp == null) {
                hlp = new CHelper( DBBase.GenUUID(), mLessonSetLayout.getTitle(), CHelper.HelperType.LESSON, mColorPicker.getColorIndex(), 0 );
            }
            hlp.setIndex( mColorPicker.getColorIndex() );
            DBHelper.update( hlp );

            if (mLesson == null) {
                mLesson = new CLesson(DBBase.GenUUID());
            }
            // Looked up with the lesson's old times, before they are overwritten below, so it
            // finds the record at the slot being edited.
            CLesson pastLesson = DBLesson.getItemOf(mDay.getDay(), mLesson.getStartTime(), mLesson.getEndTime());

            mLesson.setDay(mDay);
            mLesson.setDayId(mDay.getKeyId());
            mLesson.setTitle(mLessonSetLayout.getTitle());
            mLesson.setRoom(mLessonSetLayout.getRoom());
            mLesson.setStartTime(mTimeSetLayout.startTime());
            mLesson.setEndTime(mTimeSetLayout.endTime());
            mLesson.setColorIndex(mColorPicker.getColorIndex());
            // With a one-week rotation the same change is applied to the day seven days later.
            if (CSettings.getInstance().getCountWeeks() == 1) {
                editNextWeekLesson(mDay, pastLesson, mLesson);
            }
            // An invalid lesson left in the old slot is removed before the edited lesson is
            // written.
            if (pastLesson != null && !pastLesson.isValid()) {
                DBLesson.deleteItem(pastLesson);
            }
            DBLesson.update(mLesson);

            // setup lesson input location
            CInput input = DBInput.getItemByParentAndType( hlp.getKeyId(), CInput.EInput.ROOM );
            // The room is stored per title only when no room record exists or its content is
            // empty, so an existing room for that title is not overwritten.
            if (input == null) {
                input = new CInput( DBBase.GenUUID() );
                input.setType( CInput.EInput.ROOM );
                input.setParentId( hlp.getKeyId() );
                input.setContent( mLesson.getRoom() );
                DBInput.update( input );
            } else if (CSupportUtils.isEmpty( input.getContent() )) {
                input.setContent( mLesson.getRoom() );
                DBInput.update( input );
            }

            // setup lesson teacher
            if (mTeacher != null) {
                CLessonContact lValue = DBLessonContact.getItemByLesson( mLesson.getTitle() );
                // An existing link for this title keeps its key and takes mTeacher, as a new one does.
                if (lValue == null)
                    lValue = new CLessonContact( DBBase.GenUUID(), mLesson.getTitle(), mTeacher.getKeyId() );
                else
                    lValue.setContact( mTeacher.getKeyId() );
                DBLessonContact.update( lValue );
            }

            if (addNewLesson) {
                int id = -1;
                // Reloads the day so its lesson list includes the lesson just saved.
                mDay = DBDay.getItemBy( mDay.getKeyId() );

                List<CLesson> lessons = mDay.getLessons();
                // Finds the saved lesson's index in the day; -1 means it is not in the list.
                for (int c = 0; lessons != null && c < lessons.size(); c++) {
                    CLesson lesson = lessons.get( c );
                    if (mLesson.getKeyId().equals( lesson.getKeyId() )) {
                        id = c;
                        break;
                    }
                }
                if (id >= 0) {
                    // From that index, the first invalid lesson becomes the next slot to edit.
                    for (int i = id; i < lessons.size(); i++) {
                        CLesson lesson = lessons.get( i );
                        if (!lesson.isValid()) {
                            id = i;
                            break;
                        }
                    }
                    // When no invalid lesson follows, a new one starts 10 minutes after the last
                    // lesson ends and lasts the lesson length; for example, an end of 9:30 with a
                    // length of 45 gives 9:40 to 10:25, with no title or room.
                    if (id < lessons.size() && !lessons.get( id ).isValid()) {
                        mLesson = lessons.get( id );
                    } else {
                        Calendar start = Calendar.getInstance( Locale.getDefault() );
                        start.setTime( lessons.get( lessons.size() - 1 ).getEndTime() );
                        start.add( Calendar.MINUTE, 10 );
                        Calendar end = Calendar.getInstance( Locale.getDefault() );
                        end.setTime( start.getTime() );
                        end.add( Calendar.MINUTE, CSettings.getInstance().getLessonTime() );
                        mLesson = new CLesson( DBBase.GenUUID(), mDay.getKeyId(), null, null, start.getTime(), end.getTime() );
                    }
                    // mLesson is now set, so the form takes that lesson's own times.
                    mapDataToUI();
                } else {
                    // The saved lesson was not found in the day, so the form is reset to the first
                    // bell's times or to 8 AM plus the lesson length, with teacher, lesson and
                    // fields cleared.
                    List<CBellTemplate> bells = DBBellTemplate.getAllItems();
                    if (!CSupportUtils.isEmpty( bells )) {
                        CBellTemplate bell = bells.get( 0 );
                        mTimeSetLayout.setStartTime( bell.getStartTimeString() );
                        mTimeSetLayout.setEndTime( bell.getEndTimeString() );
                    } else {
                        Calendar start = CDateUtils.get8AM();
                        mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, start.getTime() ) );
                        start.add( Calendar.MINUTE, CSettings.getInstance().getLessonTime() );
                        mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, start.getTime() ) );
                    }
                    mTeacher = null;
                    mTeacherPanel.show( mTeacher );
                    mLesson = null;
                    mLessonSetLayout.clear();
                }
                // Tells global observers that the schedule data changed.
                CObserver.getInstance().notifyDataSetChanged();
            }
        } else {
            // An invalid title saves nothing and drops the teacher, so it is not carried into the
            // next input.
            mTeacher = null;
        }
    }

    protected boolean isValid() {
        // False before the views are bound as well as when the lesson input is invalid.
        return mLessonSetLayout != null && mLessonSetLayout.isValid();
    }

    private void setupTime(CLesson lesson, boolean nextLesson) {
        if (lesson != null) {
            Calendar c = Calendar.getInstance( Locale.getDefault() );
            // nextLesson builds a slot after the lesson: start is its start plus mLessonTime plus
            // 10. With a start of 8:30 and a length of 45, v is 85, giving 9:25. Then the end adds
            // the length again: 45 + 25 is 70, giving 10:10.
            if (nextLesson) {
                c.setTime( lesson.getStartTime() );
                int v = mLessonTime + 10 + c.get( Calendar.MINUTE );
                if (v >= 60) {
                    c.add( Calendar.HOUR_OF_DAY, 1 );
                    c.set( Calendar.MINUTE, (v - 60) );
                } else {
                    c.add( Calendar.MINUTE, mLessonTime + 10 );
                }
                mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
                v = mLessonTime + c.get( Calendar.MINUTE );
                if (v >= 60) {
                    c.add( Calendar.HOUR_OF_DAY, 1 );
                    c.set( Calendar.MINUTE, (v - 60) );
                } else {
                    c.add( Calendar.MINUTE, mLessonTime );
                }
                mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
            } else {
                // Without nextLesson the lesson's own start and end are copied as they are.
                c.setTime( lesson.getStartTime() );
                mTimeSetLayout.setStartTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
                c.setTime( lesson.getEndTime() );
                mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
            }
        } else {
            // With no lesson the form starts at 8:00 and ends mLessonTime later, for example 8:45
            // with 45 minutes.
            Calendar c = Calendar.getInstance( Locale.getDefault() );
            c.setTime( CDateUtils.stringToDate( CDateUtils.TIME_FORMATTER, "8:00" ) );
            c.add( Calendar.MINUTE, mLessonTime );
            mTimeSetLayout.setStartTime( "8:00" );
            mTimeSetLayout.setEndTime( CDateUtils.dateToString( CDateUtils.TIME_FORMATTER, c.getTime() ) );
        }
    }

    /**
     * Finds or creates the day seven days after mDay and stores a copy of the lesson's title, room
     * and times under a new key.
     */
    private void copyLessonOnNextWeek(CLesson lesson) {
        Calendar c = Calendar.getInstance( Locale.getDefault() );
        c.setTime( mDay.getDay() );
        c.add( Calendar.DATE, 7 );
        CDay day = DBDay.getItemOf( c.getTime() );
        if (day == null) {
            day = new CDay( DBBase.GenUUID(), c.getTime() );
            DBDay.update( day );
        }
        // setup lesson
        CLesson newLesson = new CLesson(
                DBBase.GenUUID(),
                day.getKeyId(),
                lesson.getTitle(),
                lesson.getRoom(),
                lesson.getStartTime(),
                lesson.getEndTime()
        );
        DBLesson.update( newLesson );
    }

    /**
     * Finds the day a week later; without one it copies newLesson there. Otherwise every lesson
     * with the old slot's times is updated, matching by title or any title when oldLesson is
     * invalid, and a new lesson is created if none matched.
     */
    private void editLessonOnNextWeek(CLesson oldLesson, CLesson newLesson) {
        Calendar c = Calendar.getInstance( Locale.getDefault() );
        c.setTime( mDay.getDay() );
        c.add( Calendar.DATE, 7 );
        CDay day = DBDay.getItemOf( c.getTime() );
        if (day == null) {
            copyLessonOnNextWeek( newLesson );
        } else {
            boolean createNew = true;
            List<CLesson> lessons = day.getLessons();
            if (lessons != null) {
                for (CLesson lesson : lessons) {
                    if (oldLesson != null && (lesson.getTitle().equalsIgnoreCase( oldLesson.getTitle() ) || !oldLesson.isValid())
                            && lesson.getStartTime().compareTo( oldLesson.getStartTime() ) == 0
                            && lesson.getEndTime().compareTo( oldLesson.getEndTime() ) == 0) {
                        // A title change makes the lesson a different subject, so notes attached
                        // to the old one are deleted first.
                        if (lesson.getTitle() != null && newLesson.getTitle() != null && !lesson.getTitle().equalsIgnoreCase( newLesson.getTitle() )) {
                            // delete notes about old day
                            List<CNote> notes = DBNote.getAllItemsOf( lesson.getKeyId() );
                            if (notes != null) {
                                for (CNote note : notes) {
                                    DBNote.deleteItem( note );
                                }
                            }
                        }
                        lesson.setTitle( newLesson.getTitle() );
                        lesson.setRoom( newLesson.getRoom() );
                        lesson.setStartTime( newLesson.getStartTime() );
                        lesson.setEndTime( newLesson.getEndTime() );
                        DBLesson.update( lesson );
                        createNew = false;
                    }
                }
            }
            if (createNew) {
                // setup lesson
                CLesson lesson = new CLesson(
                        DBBase.GenUUID(),
                        day.getKeyId(),
                        newLesson.getTitle(),
                        newLesson.getRoom(),
                        newLesson.getStartTime(),
                        newLesson.getEndTime()
                );
                DBLesson.update( lesson );
            }
        }
    }

    /**
     * Mirrors a save onto the same weekday a week later. With no such day it creates the day and
     * the lesson; with a previous lesson it updates the first entry matching its title and times;
     * otherwise it adds a copy.
     */
    private void editNextWeekLesson(CDay day, CLesson oldLesson, CLesson newLesson) {
        Date matDay = CDateUtils.addToDate(day.getDay(), 7);
        CDay nextDay = DBDay.getItemOf( matDay );
        if (nextDay == null) {
            nextDay = new CDay( DBBase.GenUUID(), matDay );
            DBDay.update( nextDay );
            // setup lesson
            CLesson lesson = new CLesson(
                    DBBase.GenUUID(),
                    nextDay.getKeyId(),
                    newLesson.getTitle(),
                    newLesson.getRoom(),
                    newLesson.getStartTime(),
                    newLesson.getEndTime()
            );
            DBLesson.update( lesson );
        } else if (oldLesson != null) {
            List<CLesson> lessons = nextDay.getLessons();
            int c = 0;
            boolean create = true;
            while (!CSupportUtils.isEmpty( lessons ) && c < lessons.size()) {
                CLesson lesson = lessons.get( c );
                // A match needs the same title ignoring case and the same start and end times
                // ignoring seconds.
                if (oldLesson.getTitle().equalsIgnoreCase( lesson.getTitle() )
                        && CDateUtils.equalTimeIgnoreSec( oldLesson.getStartTime(), lesson.getStartTime() )
                        && CDateUtils.equalTimeIgnoreSec( oldLesson.getEndTime(), lesson.getEndTime() )) {
                    // c is reused as the note index here; that is possible because the loop breaks
                    // right after this match.
                    create = false; c = 0;
                    // Notes are deleted only when the title changes, since they belong to the old
                    // subject.
                    if (!newLesson.getTitle().equalsIgnoreCase( lesson.getTitle() )) {
                        List<CNote> notes = DBNote.getAllItemsOf( lesson.getKeyId() );
                        while (!CSupportUtils.isEmpty( notes ) && c < notes.size()) {
                            DBNote.deleteItem( notes.get( c ) );
                            c++;
                        }
                    }
                    lesson.setTitle( newLesson.getTitle() );
                    lesson.setRoom( newLesson.getRoom() );
                    lesson.setStartTime( newLesson.getStartTime() );
                    lesson.setEndTime( newLesson.getEndTime() );
                    DBLesson.update( lesson );
                    break;
                }
                c++;
            }
            // No lesson a week later held the old slot, so a new copy is added there.
            if (create) {
                // setup lesson
                CLesson lesson = new CLesson(
                        DBBase.GenUUID(),
                        nextDay.getKeyId(),
                        newLesson.getTitle(),
                        newLesson.getRoom(),
                        newLesson.getStartTime(),
                        newLesson.getEndTime()
                );
                DBLesson.update( lesson );
            }
        } else {
            // setup lesson
            CLesson lesson = new CLesson(
                    DBBase.GenUUID(),
                    nextDay.getKeyId(),
                    newLesson.getTitle(),
                    newLesson.getRoom(),
                    newLesson.getStartTime(),
                    newLesson.getEndTime()
            );
            DBLesson.update( lesson );
        }
    }

    private void setVisibleTimePicker(boolean isVisible) {
        // INVISIBLE keeps the picker's space in the layout; hiding also resets the time type to
        // NONE so later picker changes are ignored.
        mTimePicker.setVisibility( (isVisible) ? View.VISIBLE : View.INVISIBLE);
        if (!isVisible) {
            mTimeSetLayout.setTimeLessonType( UITimeSet.TimeLessonType.NONE );
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Called when the teachers screen reports a change; it reloads the teacher linked to the
        // title's helper and leaves mTeacher as it is when no link exists.
        CHelper hlp = DBHelper.getItemOf( mLessonSetLayout.getTitle() );
        if (hlp != null) {
            CLessonContact lc = DBLessonContact.getItemByLesson( hlp.getContent() );
            if (lc != null) {
                mTeacher = DBContacts.getItemBy(lc.getContact());
                mTeacherPanel.show(mTeacher);
            }
        }
        super.notifyDataSetChanged();
    }
}
