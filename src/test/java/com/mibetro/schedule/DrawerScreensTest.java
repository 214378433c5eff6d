package com.mibetro.schedule;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.schedule.views.ui.cells.UIScheduleCell;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the main screen's drawer opens (jobs J16–J20, J22, J27). */
public class DrawerScreensTest extends AppTest {

    /** J16: timetable → a lesson with subject, room, colour and teacher → the diary's next week. */
    @Test
    public void timetableLessonFillsTheDiarysNextWeek() {
        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.SCHEDULE);
        UIScheduleCell monday1 = first(screen.getWindow().getDecorView(), UIScheduleCell.class);
        click(monday1, R.id.previewLayout);

        ((TextView) shown(screen, R.id.editTitle)).setText("Algebra");
        ((TextView) shown(screen, R.id.editRoom)).setText("204");
        click(shown(screen, R.id.imgBtnColor));
        click(shown(screen, 3));
        click(shown(screen, R.id.teacherPanel));
        click(shown(screen, R.id.imgAddContact));
        ((TextView) shown(screen, R.id.editName)).setText("Olga Petrovna");
        ((TextView) shown(screen, R.id.editPhone)).setText("+7 900 111");
        click(shown(screen, R.id.imgBackArrow));
        click(shown(screen, R.id.containerLayout));
        assertEquals("Olga Petrovna", ((TextView) shown(screen, R.id.txtTeacher)).getText().toString());
        click(shown(screen, R.id.imgBackArrow));

        assertEquals("Algebra", ((TextView) first(screen.getWindow().getDecorView(), UIScheduleCell.class)
                .findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(3, DBHelper.getHelperIndex("Algebra"));
        assertEquals("Olga Petrovna", DBContacts.getContactByLesson("Algebra").getName());

        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.add(Calendar.DATE, 7);
        CDay next = DBDay.getItemOf(monday.getTime());
        assertEquals("Algebra", next.getLessons().get(0).getTitle());
        assertEquals("204", next.getLessons().get(0).getRoom());

        List<String> diary = rows(start(ActivityMain.class, new Intent()), R.id.recicleView);
        String header = CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, monday.getTime()).toUpperCase();
        int at = diary.indexOf(header);
        assertEquals(diary.toString(), "08:00 Algebra 204", diary.get(at + 1));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the main screen, taps the drawer row of item and starts the screen it asks for. */
    private static Activity openFromDrawer(SecondaryActivityMediatorItems item) {
        ActivityMain main = start(ActivityMain.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.left_list_drawer);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(null, i, 0);
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(item.name(), next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** The view with the id that is shown (views of hidden fragments are skipped). */
    private static View shown(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        assertNotNull(String.valueOf(id), view);
        return view;
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of a RecyclerView, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) shown(activity, id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return all.toString();
    }
}
