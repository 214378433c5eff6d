/*
 * Tests the grades tab by writing quarters, days, lessons and mark notes straight into the
 * database, then starting ActivityMain and reading either the shown texts or the stored rows. The
 * `lesson` helper creates the subject helper, the day and one note per mark. `find` and `screen`
 * reach the visible fragment through nested fragment managers. `texts` flattens every shown
 * non-empty TextView into one "|"-joined string for exact comparison. The year-editor test drives
 * FYear with synthetic touches at y positions that `yOf` computes from dates, and the data is
 * stored before the activity is started.
 */
package com.mibetro.schedule;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.model.CAvgLesson;
import com.mibetro.schedule.model.CAvgMark;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.fragments.mark.FMark;
import com.mibetro.schedule.views.fragments.mark.FQuarter;
import com.mibetro.schedule.views.fragments.mark.FYear;

import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The grades tab — years and quarters (FMark), a quarter's averages (FQuarter), the year editor (FYear). */
public class GradesTest extends AppTest {

    /**
     * Category ids come from the enum, so the tests pass the same ints the helpers store; the
     * grouped rows below show OTHER as 0, HUMANITARIAN as 1 and NATURAL as 2.
     */
    private static final int NATURAL = CHelper.ETypeSubject.NATURAL.getId();
    private static final int HUMANITARIAN = CHelper.ETypeSubject.HUMANITARIAN.getId();
    private static final int OTHER = CHelper.ETypeSubject.OTHER.getId();

    /**
     * GregorianCalendar months are zero-based, so m - 1 lets callers write calendar months:
     * date(2023, 9, 1) is 1 September 2023 at local midnight.
     */
    static Date date(int y, int m, int d) {
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    /** A lesson of the subject (of that category) on the day, with the marks given on it. */
    private static CLesson lesson(String subject, int category, Date day, String... marks) {
        // A helper is added only when none exists for the name and the category is non-negative,
        // so repeated "Math" calls reuse one helper and -1 leaves the subject with no helper at
        // all.
        if (DBHelper.getItemOf(subject) == null && category >= 0) {
            DBHelper.insert(new CHelper(DBBase.GenUUID(), subject, CHelper.HelperType.LESSON, 0, category));
        }
        // Lessons on the same date share one CDay, so the 3 October lessons all hang off a single
        // day key.
        CDay cDay = DBDay.getItemOf(day);
        if (cDay == null) {
            DBDay.insert(cDay = new CDay(DBBase.GenUUID(), day));
        }
        // The lesson's start and end are both the day itself, which places it on that date for the
        // quarter range checks.
        CLesson lesson = new CLesson(DBBase.GenUUID(), cDay.getKeyId(), subject, "1", day, day);
        DBLesson.insert(lesson);
        // Each mark becomes its own MARK note on the lesson: "4", "5" stores two notes, and no
        // marks stores none.
        for (String mark : marks) {
            DBNote.insert(new CNote(DBBase.GenUUID(), lesson.getKeyId(), CNote.NoteType.MARK, CNote.NoteTarget.MARK, mark, 0));
        }
        return lesson;
    }

    /** The visible fragment of the type, searched through the child fragment managers. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: a fragment is tested before its children, and a match that is not visible
        // is skipped while its children are still searched.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static View screen(FragmentActivity activity, Class<? extends Fragment> type) {
        // When no visible fragment matches, find returns null and getView then throws a
        // NullPointerException, failing the test there.
        return find(activity.getSupportFragmentManager(), type).getView();
    }

    /** The shown texts under view, "|"-separated. */
    static String texts(View view) {
        // A hidden view drops its whole subtree, even children that are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // Empty TextViews add nothing, so no empty "||" segments appear; every kept text ends with
        // '|', for example "Math|4, 5, 5|4.67|".
        if (view instanceof TextView && ((TextView) view).length() > 0) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void quarterShowsEachSubjectsAverage() {
        // With 5 set, the chart's top value reads 5; the year-editor test sets nothing and expects
        // 10.
        CSettings.getInstance().setEvaluationSystem(5);
        // The quarter spans September to December 2023, so all three lessons fall inside it.
        DBQuarter.insert(new CQuarter(DBBase.GenUUID(), date(2023, 9, 1), date(2023, 12, 31)));
        lesson("Math", NATURAL, date(2023, 10, 2), "4", "5");
        lesson("Math", NATURAL, date(2023, 10, 3), "5");
        lesson("History", HUMANITARIAN, date(2023, 10, 3), "3");

        ActivityMain main = start(ActivityMain.class, new Intent());
        // btnMenu04 is the grades tab; MainScreenTest maps it to FMarkTabMediator.
        click(main.getWindow().getDecorView(), R.id.btnMenu04);
        View marks = screen(main, FMark.class);
        // the chart's scale is the evaluation system set
        assertEquals("Marks|2023 / 2024|Quarter:01 Sep 2023 - 31 Dec 2023|5|0|+ Add quarter|", texts(marks));

        // Clicking the quarter card opens FQuarter for that quarter.
        click(marks, R.id.contentLayout);
        View quarter = screen(main, FQuarter.class);
        // Rows are in subject order; Math gathers 4 and 5 from 2 Oct and 5 from 3 Oct, and (4 + 5
        // + 5) / 3 = 4.67 to two decimals.
        assertEquals("History|3|3.00|Math|4, 5, 5|4.67|", texts(quarter.findViewById(R.id.listAvg)));
        ((ViewGroup) quarter.findViewById(R.id.typesLayout)).getChildAt(1).performClick();   // Natural
        // Queued work runs so that the filtered list is rebuilt before it is read.
        idle();
        // Only Math remains under Natural, because History is humanitarian.
        assertEquals("Math|4, 5, 5|4.67|", texts(quarter.findViewById(R.id.listAvg)));
        ((ViewGroup) quarter.findViewById(R.id.typesLayout)).getChildAt(3).performClick();   // Other
        // No OTHER subject has marks here, so the list is empty and the placeholder shows instead.
        assertEquals(View.VISIBLE, quarter.findViewById(R.id.txtPlaceholder).getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is now; the event goes back to the pool after
        // dispatch, and idle lets the view react before the next event.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** y of a date in UIYearView (600px at mdpi): 12px top padding, then 588px for a 365-day year from 1 Sep. */
    private static float yOf(Date date) {
        // About 1.611 px per day: 1 Dec 2022 is 91 days after 1 Sep 2022, so y is 12 + 588 / 365 ×
        // 91 ≈ 158.6.
        return 12 + 588f / 365 * CDateUtils.daysSubtraction(date, date(2022, 9, 1));
    }

    @Test
    public void yearEditorKeepsQuarters() {
        // This 2021 quarter gives the years list a 2021 / 2022 entry, and the editor opens on that
        // year.
        DBQuarter.insert(new CQuarter(DBBase.GenUUID(), date(2021, 9, 1), date(2021, 12, 31)));
        ActivityMain main = start(ActivityMain.class, new Intent());
        click(main.getWindow().getDecorView(), R.id.btnMenu04);
        View marks = screen(main, FMark.class);
        ((ViewGroup) marks.findViewById(R.id.yearsContainer)).getChildAt(0).performClick();
        ListView list = (ListView) marks.findViewById(R.id.listView);
        // The list's last child is the "+ Add quarter" footer, which opens FYear.
        list.getChildAt(list.getChildCount() - 1).performClick();   // the footer
        idle();
        View year = screen(main, FYear.class);
        TextView title = (TextView) year.findViewById(R.id.txtCurYear);
        assertEquals("2021–2022", title.getText().toString());

        // pulling from the start steps to the next school year
        View pull = year.findViewById(R.id.pull_refresh_scrollview);
        // Down at y 20, a small move to 60 to begin the drag, a long pull to 400, then release at
        // 400; the title must step forward one school year.
        touch(pull, MotionEvent.ACTION_DOWN, 100, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 60);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 400);
        touch(pull, MotionEvent.ACTION_UP, 100, 400);
        assertEquals("2022–2023", title.getText().toString());

        // Two clicks add two quarters to 2022–2023, the first starting on the year's 1 September.
        click(year, R.id.txtAddQuarterTitle);
        click(year, R.id.txtAddQuarterTitle);
        List<CQuarter> added = DBQuarter.getQuartersInYear(date(2022, 9, 1));
        assertEquals(2, added.size());
        assertEquals(date(2022, 9, 1), added.get(0).getStartDate());
        // drag the first quarter's end handle 30 days up
        View view = year.findViewById(R.id.quarterView);
        // The first quarter's end is converted to its handle's y, and the touch lands there at x
        // 350.
        float end = yOf(added.get(0).getEndDate());
        touch(view, MotionEvent.ACTION_DOWN, 350, end);
        // Thirty days are 30 × 588 / 365 ≈ 48.3 px, so the handle is dragged that far upward.
        touch(view, MotionEvent.ACTION_MOVE, 350, end - 30 * 588f / 365);
        touch(view, MotionEvent.ACTION_UP, 350, end - 30 * 588f / 365);
        // delete the second one in the delete mode
        click(year, R.id.imgBtnDelete);
        // The touch lands midway between the second quarter's start and end while delete mode is
        // on.
        float middle = (yOf(added.get(1).getStartDate()) + yOf(added.get(1).getEndDate())) / 2;
        touch(view, MotionEvent.ACTION_DOWN, 355, middle);
        touch(view, MotionEvent.ACTION_UP, 355, middle);

        List<CQuarter> kept = DBQuarter.getQuartersInYear(date(2022, 9, 1));
        assertEquals(1, kept.size());
        // The end read before the drag is compared with the stored one; the 1-day tolerance
        // absorbs pixel rounding.
        assertEquals(30, CDateUtils.daysSubtraction(added.get(0).getEndDate(), kept.get(0).getEndDate()), 1);
        click(year, R.id.imgBackArrow);
        // Back in FMark, the new year comes first, the card shows the kept quarter, and with no
        // evaluation system set the chart's top reads 10.
        assertEquals("Marks|2022 / 2023|2021 / 2022|Quarter:" + kept.get(0).getStartDateString() + " - "
                + kept.get(0).getEndDateString() + "|10|0|+ Add quarter|", texts(screen(main, FMark.class)));
    }

    @Test
    public void averagesCountOnlyTheQuartersLiveMarksOfKnownSubjects() {
        lesson("Math", NATURAL, date(2023, 10, 2), "4", "5");
        lesson("Physics", NATURAL, date(2023, 10, 2), "3");
        lesson("Math", NATURAL, date(2023, 10, 3), "5");
        // 15 January 2024 is outside the range queried below, so this "1" must not count.
        lesson("Math", NATURAL, date(2024, 1, 15), "1");              // after the quarter
        CLesson history = lesson("History", HUMANITARIAN, date(2023, 10, 3), "3", "1");
        // Deleting the "1" note leaves History with only its 3.
        for (CNote mark : DBNote.getItemsOf(history.getKeyId(), CNote.NoteTarget.MARK)) {
            if (mark.getContent().equals("1")) DBNote.deleteItem(mark);  // a mark taken back
        }
        // A subject with no marks still gets a row, shown as "----" with average "--".
        lesson("Art", OTHER, date(2023, 10, 3));                        // no marks yet
        // A category of -1 stores no helper, so this lesson and its "2" must be left out of both
        // the rows and the chart.
        lesson("Chess club", -1, date(2023, 10, 3), "2");               // not a subject

        StringBuilder rows = new StringBuilder();
        // Rows are grouped per subject over the quarter's dates, each with its category, joined
        // marks and average.
        for (CAvgLesson row : DBLesson.getGroupedItemsOf(date(2023, 9, 1), date(2023, 12, 31))) {
            rows.append(row.getLesson()).append(' ').append(row.getCategoryType()).append(' ')
                    .append(row.getMarks()).append(" = ").append(row.getAvg()).append('|');
        }
        assertEquals("Art 0 ---- = --|History 1 3 = 3.00|Math 2 4, 5, 5 = 4.67|Physics 2 3 = 3.00|", rows.toString());

        // the chart: each day's average per category
        DBQuarter.insert(new CQuarter(DBBase.GenUUID(), date(2023, 9, 1), date(2023, 12, 31)));
        // The lookup date is 31 Aug 2023, and the quarter starting 1 Sep 2023 is expected as the
        // first result.
        CQuarter quarter = DBQuarter.getQuartersInYear(date(2023, 8, 31)).get(0);
        List<CAvgMark> natural = quarter.getAvgMarks(NATURAL);
        // Only two natural days: 2 Oct (Math 4 and 5, Physics 3) and 3 Oct (Math 5); the Chess
        // club 2 on 3 Oct would lower the second one.
        assertEquals(2, natural.size());
        assertEquals(date(2023, 10, 2), natural.get(0).getDay());
        assertEquals(4f, natural.get(0).getAvgMark(), 0.001);        // (4 + 5 + 3) / 3
        assertEquals(5f, natural.get(1).getAvgMark(), 0.001);
        // History's average is 3 alone, because the deleted 1 no longer counts.
        assertEquals(3f, quarter.getAvgMarks(HUMANITARIAN).get(0).getAvgMark(), 0.001);
        // Art has no marks, so OTHER has no days at all.
        assertTrue(quarter.getAvgMarks(OTHER).isEmpty());
    }
}
