/*
 * Shows the stored bell templates, which are lesson start and end times, in a one-section list and
 * keeps a checkbox bound to the "changing lesson with bells" setting. onFinishInflate finds the
 * views and calls refreshAdapter, which wraps all templates from DBBellTemplate in a CBellsAdapter
 * inside a CBellsSectionAdapter. Every row shares mSwipeListener: a main-view tap passes the
 * template to OnBellTemplateClickListener, and an additional-view tap deletes it, rebuilds the
 * section and runs filterLessons. The footer row inserts a new template placed after the last one.
 * mAdapter is shared by all of these, so refreshAdapter must run before any swipe or footer click.
 */
package com.mibetro.windows.activity_secondary.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBBellTemplate;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.ui.cells.UIPropertyCell;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.support.adapters.list.CBaseAdapter;
import com.support.adapters.list.CComplexAdapter;
import com.support.adapters.list.CSectionCell;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UIBellsView extends LinearLayout {

    /**
     * Called with an existing template when its row is tapped, and with a newly inserted template
     * after a footer click.
     */
    public interface OnBellTemplateClickListener {
        public void OnBellTemplateClick(CBellTemplate bellTemplate);
    }

    /**
     * Count of default template cells that can't be swiped
     */
    private final static int TEMPLATE_CELL_COUNT = 6;

    private CheckBox mCheckBox = null;
    private ListView mListView = null;

    /**
     * Null until refreshAdapter first runs; the swipe listener and footer both read it, and
     * refreshAdapter replaces it on every call.
     */
    private CBellsSectionAdapter mAdapter = null;

    public UIBellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnBellTemplateClickListener mOnBellTemplateClickListener = null;

    public void setOnBellTemplateClickListener(OnBellTemplateClickListener onBellTemplateClickListener) {
        this.mOnBellTemplateClickListener = onBellTemplateClickListener;
    }

    @Override
    protected void onFinishInflate() {
        // Looked up here because the child views exist only once inflation has finished.
        mListView = (ListView) findViewById(R.id.listView);
        mCheckBox = (CheckBox) findViewById(R.id.checkboxLesson);
        mCheckBox.setTypeface(CUtils.font(5));
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back to CSettings.
        mCheckBox.setChecked(CSettings.getInstance().isChangingLessonWithBells());
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CSettings.getInstance().setChangingLessonWithBells(isChecked);
            }
        });
        // Needs mListView, so it must come after the lookups above.
        refreshAdapter();
        super.onFinishInflate();
    }

    /**
     * Reloads every template from the database and installs a new section adapter holding exactly
     * one section, replacing any previous mAdapter.
     */
    public void refreshAdapter() {
        List<CSectionCell<Object>> items = new ArrayList<CSectionCell<Object>>();
        items.add(new CSectionCell<Object>(new CBellsAdapter(getContext(), DBBellTemplate.getAllItems())));
        mListView.setAdapter(mAdapter = new CBellsSectionAdapter(getContext(), items));
    }

    /**
     * One instance is shared by every row; getView attaches it once when a row is first inflated.
     */
    private OnSwipeActionListener mSwipeListener = new OnSwipeActionListener() {

        @Override
        public void onMainViewClick(View mainView, Object object) {
            // getView sets each row's managed object to its CBellTemplate, so these checks only
            // skip rows carrying any other object or none.
            if (object == null) return;
            if (!(object instanceof CBellTemplate)) return;
            if (mOnBellTemplateClickListener != null) {
                mOnBellTemplateClickListener.OnBellTemplateClick((CBellTemplate) object);
            }
        }

        @Override
        public void onAdditionalViewClick(View mainView, Object object) {
            if (object == null) return;
            if (!(object instanceof CBellTemplate)) return;
            CBellTemplate bellTemplate = (CBellTemplate) object;

            // The list is reloaded from the database after the delete rather than edited in place,
            // so rows and numbering match what is stored.
            DBBellTemplate.deleteItem(bellTemplate);

            // The single section is replaced by a fresh one wrapping the reloaded templates, then
            // the list is redrawn.
            mAdapter.removeAllItems();
            mAdapter.addItem(new CSectionCell<Object>(new CBellsAdapter(getContext(), DBBellTemplate.getAllItems())));
            mAdapter.notifyDataSetChanged();
            // Uses the times still held by the deleted object to remove invalid lessons left at
            // that slot.
            filterLessons(bellTemplate);
        }
    };

    /**
     * Row adapter for templates; the row title comes from the position, not from the template
     * itself.
     */
    private class CBellsAdapter extends CBaseAdapter<CBellTemplate> {

        public CBellsAdapter(Context context, List<CBellTemplate> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The swipe listener is attached only when a row is first inflated; recycled rows keep
            // it.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_property);
                ((UIPropertyCell) convertView).setListener(mSwipeListener);
            }

            CBellTemplate item = (CBellTemplate) getItem(position);

            // The title uses position + 1, so the first row is formatted with 1. Rows at positions
            // 0 to 5 are then disabled and later rows enabled, e.g. with 8 templates only the last
            // two respond.
            String l1 = String.format(getContext().getString(R.string.lesson_format), position + 1);
            ((UIPropertyCell) convertView).show(l1,
                    item.getScheduleString());
            ((UIPropertyCell) convertView).setEnabled(position < TEMPLATE_CELL_COUNT ? false : true);
            ((UIPropertyCell) convertView).setManagedObject(item);
            return convertView;
        }
    }

    /**
     * Wraps the bells section with an empty header view and a footer that adds a new template.
     */
    private class CBellsSectionAdapter extends CComplexAdapter<Object> {

        public CBellsSectionAdapter(Context context, List<CSectionCell<Object>> items) {
            super(context, items);
        }

        @Override
        protected View getHeaderView(Object section, int position, View convertView, ViewGroup parent) {
            // The header is a blank layout, reused when Android passes one back.
            return convertView == null ? CUIUtils.inflate(getContext(), R.layout.empty) : convertView;
        }

        @Override
        protected View getFooterView(Object section, int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.footer_bells);
                // The click listener is set only when the footer is inflated, so a reused footer
                // keeps it.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Defaults, used when no last template is found: start at 8 AM and end 45
                        // minutes later.
                        Calendar calendar = CDateUtils.get8AM();
                        Date startTimeNewBell = calendar.getTime();
                        calendar.add(Calendar.MINUTE, 45);
                        Date endTimeNewBell = calendar.getTime();

                        // With a last template present, the new bell starts 10 minutes after its
                        // end and lasts the lesson time from CSettings. Example: last ends 9:30
                        // with lesson time 45, giving 9:40 to 10:25.
                        if (mAdapter.getCount() > 0) {
                            // Section 0 is the only one refreshAdapter and the delete path ever
                            // add, holding the CBellsAdapter.
                            CSectionCell<Object> sectionCell = (CSectionCell<Object>) mAdapter.getItems().get(0);
                            CBellsAdapter adapter = (CBellsAdapter) sectionCell.getAdapter();
                            if (adapter != null) {
                                List<CBellTemplate> bellTemplates = adapter.getItems();
                                if (bellTemplates != null && !bellTemplates.isEmpty()) {
                                    // Takes the last row in the order DBBellTemplate.getAllItems
                                    // returned.
                                    int indexItem = adapter.getCount() - 1;
                                    CBellTemplate bellTemplate = (CBellTemplate) adapter.getItem(indexItem);
                                    if (bellTemplate != null) {
                                        // setTime replaces the 8 AM value completely, so both new
                                        // times take the date of the last template's end.
                                        calendar.setTime(bellTemplate.getEndTime());
                                        calendar.add(Calendar.MINUTE, 10);
                                        startTimeNewBell = calendar.getTime();
                                        calendar.add(Calendar.MINUTE, CSettings.getInstance().getLessonTime());
                                        endTimeNewBell = calendar.getTime();
                                    }
                                }
                            }
                        }

                        // Stored under a new id before the listener is called, so the listener
                        // receives an already saved template.
                        CBellTemplate bellTemplate = new CBellTemplate(DBBase.GenUUID());
                        bellTemplate.setStartTime(startTimeNewBell);
                        bellTemplate.setEndTime(endTimeNewBell);
                        DBBellTemplate.insert(bellTemplate);
                        if (mOnBellTemplateClickListener != null) {
                            mOnBellTemplateClickListener.OnBellTemplateClick(bellTemplate);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Deletes invalid lessons whose start and end time match the bell template.
     *
     * @param bellTemplate - bell template for filter
     */
    private void filterLessons(CBellTemplate bellTemplate) {
        // Only hour and minute are compared, read through a default-locale Calendar, so dates on
        // the template and the lessons play no part.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(bellTemplate.getStartTime());
        int templateStartHours = calendar.get(Calendar.HOUR_OF_DAY);
        int templateStartMinutes = calendar.get(Calendar.MINUTE);
        calendar.setTime(bellTemplate.getEndTime());
        int templateEndHours = calendar.get(Calendar.HOUR_OF_DAY);
        int templateEndMinutes = calendar.get(Calendar.MINUTE);
        // Only the days this call returns for the current time are scanned; lessons outside them
        // are left untouched.
        List<CDay> days = DBDay.getDiary2WeekOf(Calendar.getInstance(Locale.getDefault()).getTime(), false);
        if (days == null || days.isEmpty()) return;
        for (CDay day : days) {
            List<CLesson> lessons = day.getLessons();
            if (lessons == null || lessons.isEmpty()) continue;
            for (CLesson lesson : lessons) {
                calendar.setTime(lesson.getStartTime());
                int lessonStartHours = calendar.get(Calendar.HOUR_OF_DAY);
                int lessonStartMinutes = calendar.get(Calendar.MINUTE);
                calendar.setTime(lesson.getEndTime());
                int lessonEndHours = calendar.get(Calendar.HOUR_OF_DAY);
                int lessonEndMinutes = calendar.get(Calendar.MINUTE);
                boolean is1 = templateStartHours == lessonStartHours && templateStartMinutes == lessonStartMinutes;
                boolean is2 = templateEndHours == lessonEndHours && templateEndMinutes == lessonEndMinutes;
                // A lesson is deleted only if it is not valid and both its start and end match.
                // Example: a 9:40 to 10:25 template removes an invalid 9:40 to 10:25 lesson but
                // keeps one ending at 10:30.
                if (!lesson.isValid() && is1 && is2) {
                    DBLesson.deleteItem(lesson);
                }
            }
        }
    }
}
