/*
 * Shows every stored bell template as a numbered row in a list and lets the user add or delete
 * templates. onFinishInflate finds the ListView and calls refreshAdapter, which wraps all
 * templates from DBBellTemplate in one section of a CBellsSectionAdapter. That adapter draws an
 * empty header and a footer that inserts a new template timed after the last one. Each row is a
 * UIPropertyCell that reports its CBellTemplate to mSwipeListener. The main tap forwards it to the
 * outside listener; the extra tap deletes it, reloads the list and removes matching lessons
 * through filterLessons.
 */
package com.mibetro.schedule.views.fragments.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UIPropertyCell;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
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
     * Значение константы CBellsAdapter count cell которое означается, что ячейки можно редактировать/удалять.
     */
    private static final int TEMPLATE_CELL_COUNT = 6;

    /**
     * Found in onFinishInflate; refreshAdapter uses it without a null check, so the layout must be
     * inflated before any refresh.
     */
    private ListView mListView = null;
    /**
     * Created by the first refreshAdapter call and reused after that; its first item is the
     * section that wraps the CBellsAdapter.
     */
    private CBellsSectionAdapter mAdapter = null;
    /**
     * May stay null; then row taps and templates created from the footer are not reported to
     * anyone.
     */
    private OnBellTemplateClickListener mOnBellTemplateClickListener = null;


    // ********************************************************************************************************************
    // region :: Конструктор
    public UIBellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Слушатель событий
    public void setOnBellTemplateClickListener(OnBellTemplateClickListener listener) {
        mOnBellTemplateClickListener = listener;
    }
    // endregion

    private OnSwipeActionListener mSwipeListener = new OnSwipeActionListener() {
        // Main tap on a row: passes the row's template to the outside listener, if one is set.
        @Override
        public void onMainViewClick(View v, Object data) {
            // архивный звонок.
            if (data != null && data instanceof CBellTemplate && mOnBellTemplateClickListener != null)
                mOnBellTemplateClickListener.OnBellTemplateClick((CBellTemplate) data);
        }

        @Override
        public void onAdditionalViewClick(View v, Object data) {
            // Extra (swipe) action on a row: deletes the template, rebuilds the list and then
            // removes lessons that were tied to its times.
            if (data != null && data instanceof CBellTemplate) { // нажали удалить звонок
                CBellTemplate currentTemplate = (CBellTemplate) data;

                // удаление архивного шаблона.
                DBBellTemplate.deleteItem(currentTemplate);
                // обновление адаптера.
                mAdapter.removeAllItems();
                // A fresh CBellsAdapter is built from the database after the delete, so the
                // removed template no longer appears and later rows are renumbered.
                mAdapter.addItem(new CSectionCell<Object>(new CBellsAdapter(getContext(), DBBellTemplate.getAllItems())));
                // The list is redrawn before filterLessons runs, so lesson cleanup does not hold
                // back the visible update.
                mAdapter.notifyDataSetChanged();
                // удаление диарий с этим звонков.
                filterLessons(currentTemplate);
            }
        }
    };

    // *******************************************************************************************************************
    // region :: Переопределенные методы
    @Override
    protected void onFinishInflate() {
        // найдем нужные View.
        mListView = (ListView) findViewById(R.id.listView);
        // занесем в него данные.
        refreshAdapter();
        super.onFinishInflate();
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Служебные методы
    public void refreshAdapter() {
        // Builds a new one-section list each time, so rows always match the current contents of
        // DBBellTemplate.
        List<CSectionCell<Object>> sections = new ArrayList<>();
        sections.add(new CSectionCell<Object>(new CBellsAdapter(getContext(), DBBellTemplate.getAllItems())));

        // The section adapter is made and attached only once; later calls just swap its sections.
        if (mAdapter == null) {
            mListView.setAdapter(mAdapter = new CBellsSectionAdapter(getContext(), sections));
        }
        // setItems runs even right after creation, which is harmless because it sets the same
        // sections the constructor got.
        mAdapter.setItems(sections);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Удаление все диарий на текущую 2 недели текущего семестра в которых у пар не будет расписания.
     */
    private void filterLessons(CBellTemplate currentTemplate) {
        // время начала и конца архивного звонка.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // Only hour and minute are kept, so a template matches a lesson on any date with the same
        // clock times.
        c.setTime(currentTemplate.getStartTime());
        int startHours = c.get(Calendar.HOUR_OF_DAY);
        int startMinutes = c.get(Calendar.MINUTE);
        c.setTime(currentTemplate.getEndTime());
        int endHours = c.get(Calendar.HOUR_OF_DAY);
        int endMinutes = c.get(Calendar.MINUTE);
        // все диарий на текущую 2 недели текущего семестра.
        List<CDay> days = DBDay.getDiary2WeekOf(Calendar.getInstance(Locale.getDefault()).getTime(),false);
        // The days come from DBDay.getDiary2WeekOf for the current moment with false; with no days
        // there is nothing to clean up.
        if (days == null || days.isEmpty()) // нет диарий.
            return;

        // удаление всех занятий, на время начала и конца которых больше не будет звонков.
        for (CDay day : days) {
            // Days without lessons are skipped.
            List<CLesson> lessons = day.getLessons();
            if (lessons == null || lessons.isEmpty())
                continue;

            for (CLesson lesson : lessons) {
                // The same Calendar is reused for each lesson; every field read comes right after
                // its own setTime, so earlier values do not leak through.
                c.setTime(lesson.getStartTime());
                int start1Hours = c.get(Calendar.HOUR_OF_DAY);
                int start1Minutes = c.get(Calendar.MINUTE);

                c.setTime(lesson.getEndTime());
                int end1Hours = c.get(Calendar.HOUR_OF_DAY);
                int end1Minutes = c.get(Calendar.MINUTE);

                // признак отсутствия архивного звонка.
                boolean isStartHours = startHours == start1Hours && startMinutes == start1Minutes;
                boolean isEndHours = endHours == end1Hours && endMinutes == end1Minutes;

                // A lesson is deleted only if isValid() is false and both start and end match the
                // template. Example: for a 09:00–09:45 template, an invalid 09:00–09:45 lesson is
                // deleted, an invalid 09:00–09:50 lesson stays, and a valid 09:00–09:45 lesson
                // stays.
                if (!lesson.isValid() && isStartHours && isEndHours) { // в архив пару внесли вручную, ее удаляем.
                    DBLesson.deleteItem(lesson);
                }
            }
        }
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Используемые адаптеры
    private class CBellsSectionAdapter extends CComplexAdapter<Object> {

        public CBellsSectionAdapter(Context context, List<CSectionCell<Object>> sections) {
            super(context, sections);
        }

        /**
         * There is no section title, so an empty layout is inflated once and reused.
         */
        @Override
        protected View getHeaderView(Object section, int sectionPosition, View convertView, ViewGroup parent) {
            // тут нет заголовка.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.empty);
            }
            return convertView;
        }

        @Override
        protected View getFooterView(Object section, int sectionPosition, View convertView, ViewGroup parent) {
            // The footer and its click handler are made only when there is no view to reuse, so
            // the handler is attached once per footer view.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.footer_bells);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // настройки по умолчанию для первого звонка.
                        Calendar c = CDateUtils.get8AM();
                        Date startTime = c.getTime();
                        c.add(Calendar.MINUTE, 45);
                        Date endTime = c.getTime();
                        if (UIBellsView.this.mAdapter.getCount() > 0) {
                            // получим адаптер первой секции (которая 'Звонки')
                            CSectionCell<?> cell = (CSectionCell<?>) UIBellsView.this.mAdapter.getItems().get(0);
                            CBellsAdapter adapter = (CBellsAdapter) cell.getAdapter();
                            // The last template of the first section sets the start of the next
                            // one.
                            if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                                // получим последний звонок.
                                CBellTemplate lastTemplate = (CBellTemplate) adapter.getItem(adapter.getCount() - 1);
                                if (lastTemplate != null) {
                                    // New start is the last end plus 10 minutes; its length is the
                                    // lesson time from CSettings. Example: last end 09:30 and
                                    // lesson time 45 give 09:40–10:25.
                                    c.setTime(lastTemplate.getEndTime());
                                    c.add(Calendar.MINUTE, 10);
                                    startTime = c.getTime();
                                    c.add(Calendar.MINUTE, CSettings.getInstance().getLessonTime());
                                    endTime = c.getTime();
                                }
                            }
                        }
                        // формируем новый элемент
                        CBellTemplate template = new CBellTemplate(DBBase.GenUUID());
                        template.setStartTime(startTime);
                        template.setEndTime(endTime);
                        DBBellTemplate.insert(template);
                        if (UIBellsView.this.mOnBellTemplateClickListener != null) {
                            UIBellsView.this.mOnBellTemplateClickListener.OnBellTemplateClick(template);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Row adapter: one UIPropertyCell for each template, titled by its place in the list.
     */
    private class CBellsAdapter extends CBaseAdapter<CBellTemplate> {
        public CBellsAdapter(Context context, List<CBellTemplate> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The swipe listener is set only on a newly inflated cell; reused cells already
                // have it.
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_property);
                ((UIPropertyCell) convertView).setListener(mSwipeListener);
            }

            CBellTemplate data = (CBellTemplate) getItem(position);
            // The title number is position + 1, so the first row is number 1. Rows at positions
            // 0–5 are disabled and rows from position 6 on are enabled, and each cell keeps its
            // template so the swipe listener gets it back.
            String title = String.format(getContext().getString(R.string.lesson_format), position + 1);
            ((UIPropertyCell) convertView).show(title,data.getScheduleString());

            // признак возможности фильтрации пар и шаблонов звонка.
            ((UIPropertyCell) convertView).setEnabled(position >= TEMPLATE_CELL_COUNT);
            ((UIPropertyCell) convertView).setManagedObject(data);
            return convertView;
        }
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Вложеные типы
    public interface OnBellTemplateClickListener {
        /**
         * Called with the tapped template, or with a newly inserted one from the footer.
         */
        void OnBellTemplateClick(CBellTemplate template);
    }

    // endregion
}
