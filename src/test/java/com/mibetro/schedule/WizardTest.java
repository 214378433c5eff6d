/*
 * Goes through the first-start wizard from the launcher to the main screen. launch() builds
 * ActivityWelcome, idles its timer and starts whatever activity it asked for. The test then opens
 * each step from the start fragment (bells, quarters, timetable and account), checks the database
 * or the step's mark, and returns with the back arrow before the start button opens ActivityMain.
 * A second launch at the end must land on ActivityMain.
 */
package com.mibetro.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.views.activities.ActivityWizard;
import com.mibetro.schedule.views.activities.registration.ActivitySignIn;
import com.mibetro.schedule.views.fragments.activity_wizard.FBellsWizard;
import com.mibetro.schedule.views.fragments.activity_wizard.FScheduleWizard;
import com.mibetro.schedule.views.fragments.activity_wizard.FStartWizard;
import com.mibetro.schedule.views.fragments.activity_wizard.FYearWizard;
import com.mibetro.schedule.views.fragments.addlesson.FAddLesson;
import com.mibetro.schedule.views.fragments.common.FChangeTemplate;
import com.mibetro.schedule.views.ui.cells.UIScheduleCell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.mibetro.schedule.MainScreenTest.fragment;
import static com.mibetro.schedule.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-start wizard, from the launcher to the main screen. */
public class WizardTest extends AppTest {

    @Test
    public void wizardStepsLandInTheDatabaseAndStartClosesIntoTheMainScreen() throws Exception {
        // A quarter of an earlier year (restored data) keeps the launcher from adding its default one.
        Calendar old = Calendar.getInstance();
        // Five years back, so the stored quarter belongs to an earlier school year.
        old.add(Calendar.YEAR, -5);
        DBQuarter.update(new CQuarter(DBBase.GenUUID(), old.getTime(), old.getTime()));
        // With that quarter present, the launcher still opens the wizard, and the cast fails if it
        // starts anything else.
        ActivityWizard wizard = (ActivityWizard) launch();
        View start = fragment(wizard, FStartWizard.class).getView();
        assertTrue(texts(start).contains("Fill in the bell schedule"));

        // Bells: a bell added on the step's screen, saved through its editor.
        click(start, R.id.txtFillInBells);
        View bells = fragment(wizard, FBellsWizard.class).getView();
        // The step's description panel is visible on this first visit.
        assertEquals(View.VISIBLE, bells.findViewById(R.id.descriptionLayout).getVisibility());
        ListView list = bells.findViewById(R.id.listView);
        // Clicks the list's last row, which opens the bell editor for a new bell.
        list.getChildAt(list.getChildCount() - 1).performClick();
        idle();
        // Leaving the editor asks whether to save, and the positive button confirms.
        click(fragment(wizard, FChangeTemplate.class).getView(), R.id.imgBackArrow);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to about 2 s (100 rounds of 20 ms) for the background save to close the editor
        // and show the bells step again.
        for (int i = 0; i < 100 && !bells.isShown(); i++) { // the editor saves in the background, then closes
            Thread.sleep(20);
            idle();
        }
        assertTrue(bells.isShown());
        List<String> times = new ArrayList<>();
        for (CBellTemplate bell : DBBellTemplate.getAllItems()) {
            times.add(bell.getScheduleString());
        }
        assertEquals(7, times.size());
        // The whole list is passed as the failure message, so a missing time shows the times that
        // were actually stored.
        assertTrue(times.toString(), times.contains("13:30 - 14:15"));
        click(bells, R.id.imgBackArrow);
        assertTrue(start.isShown());
        // The start screen marks the bells step done once the test has returned to it.
        assertEquals(View.VISIBLE, start.findViewById(R.id.checkBells).getVisibility());

        // Quarters: the school year from September, a quarter added to it.
        click(start, R.id.txtCreateQuarters);
        View year = fragment(wizard, FYearWizard.class).getView();
        assertEquals(View.VISIBLE, year.findViewById(R.id.descriptionLayout).getVisibility());
        // The year step holds one quarter when opened, and tapping add makes two.
        assertEquals(1, DBQuarter.getAllItems().size());
        click(year, R.id.txtAddQuarterTitle);
        assertEquals(2, DBQuarter.getAllItems().size());
        click(year, R.id.imgBackArrow);
        assertTrue(start.isShown());

        // Timetable: the template week from the bells, a subject typed into its first lesson.
        click(start, R.id.txtFillInSchedule);
        View schedule = fragment(wizard, FScheduleWizard.class).getView();
        // Opens the first lesson row of the template week and types a subject, which the back
        // arrow saves.
        UIScheduleCell cell = firstCell(schedule.findViewById(R.id.listView));
        click(cell, R.id.previewLayout);
        View add = fragment(wizard, FAddLesson.class).getView();
        ((TextView) add.findViewById(R.id.editTitle)).setText("Physics");
        click(add, R.id.imgBackArrow);
        // The subject must be both stored in this week's days and shown on the timetable step.
        assertTrue(titlesThisWeek().contains("Physics"));
        assertTrue(texts(schedule).contains("Physics"));
        click(schedule, R.id.imgBackArrow);
        assertTrue(start.isShown());

        // Account: sign-in opens.
        click(start, R.id.txtFillInProfile);
        // The account step only starts sign-in, and the test checks the recorded intent without
        // running it.
        assertEquals(ActivitySignIn.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        click(start, R.id.btn_start);
        // The start button opens ActivityMain and finishes the wizard.
        assertEquals(ActivityMain.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());

        assertTrue(launch() instanceof ActivityMain);
    }

    /** Launcher → (its timer) → the activity it starts. */
    private static Activity launch() {
        // Idles the main looper for 3 s so the launcher's timer fires and records the activity it
        // starts. Any target other than ActivityMain is started as ActivityWizard.
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Class<? extends Activity> type = next.getComponent().getClassName().equals(ActivityMain.class.getName())
                ? ActivityMain.class : ActivityWizard.class;
        return start(type, next);
    }

    private static UIScheduleCell firstCell(ListView list) {
        // Only laid-out children are searched, and rows that are not UIScheduleCell are skipped.
        // Finding none is an assertion failure.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof UIScheduleCell) {
                return (UIScheduleCell) list.getChildAt(i);
            }
        }
        throw new AssertionError("no lesson row");
    }

    private static List<String> titlesThisWeek() {
        // Gathers lesson titles from the stored days of the current week, so this reads the
        // database rather than the screen.
        List<String> titles = new ArrayList<>();
        for (CDay day : DBDay.getDaysOfWeek(new Date())) {
            for (CLesson lesson : day.getLessons()) {
                titles.add(lesson.getTitle());
            }
        }
        return titles;
    }
}
