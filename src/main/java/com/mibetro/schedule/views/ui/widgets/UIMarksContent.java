/*
 * A panel for entering and editing up to five marks for one lesson, each stored as a CNote with
 * MARK type and target. New marks come from either a grid of numbered buttons or a UIMarkPicker,
 * chosen by the evaluation system setting. Both routes go through addMarkValue, which adds a
 * UIMarkCell row and inserts the note. Existing marks are reloaded from DBNote whenever the panel
 * is made visible with a lesson set, so setLesson must come before setVisibility(VISIBLE). Mark
 * cells report delete requests back here; at most one delete button is shown at a time, and any
 * other tap hides it.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.UIMarkPicker;
import com.mibetro.schedule.views.ui.cells.UICircleMarkCell;
import com.mibetro.schedule.views.ui.cells.UIMarkCell;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.List;

public class UIMarksContent extends LinearLayout implements UIMarkCell.OnMarkListener, View.OnClickListener,
        UIMarkPicker.OnAddValueListener {
    /**
     * The upper limit on mark cells in mMarksLayout; once this many are shown, addMarkValue
     * ignores new marks.
     */
    private static final int MARK_COUNT = 5;

    private UIMarkPicker mMarkPicker;

    private GridView mGridView;

    /**
     * Must be set before any mark is added, because addMarkValue reads its key id for the new
     * note.
     */
    private CLesson mLesson;

    private LinearLayout mMarksLayout;

    public UIMarksContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLesson(CLesson lesson) {
        mLesson = lesson;
    }

    @Override
    protected void onFinishInflate() {
        mGridView = (GridView) findViewById(R.id.marksGrid);
        mMarksLayout = (LinearLayout) findViewById(R.id.marksLayout);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideDeleteButton();
                Object obj = parent.getItemAtPosition(position);
                // Grid items are the strings "1" to "n" built below, so the cast to String holds.
                addMarkValue((String) obj);
            }
        });

        mMarkPicker = (UIMarkPicker) findViewById(R.id.markPicker);
        mMarkPicker.setOnAddValueListener(this);

        // Small evaluation systems get a grid of marks, larger ones use the picker
        int markSystem = CSettings.getInstance().getEvaluationSystem();
        // For example, a system of 5 fills the grid with "1" to "5", while 100 hides the grid and
        // shows the picker.
        if (markSystem <= 12) {
            mGridView.setVisibility(VISIBLE);
            mMarkPicker.setVisibility(GONE);

            List<String> items = new ArrayList<>();
            for (int i = 0; i < markSystem; i++) {
                items.add(String.valueOf(i + 1));
            }

            mGridView.setAdapter(new CMarksAdapter(getContext(), items));
        } else {
            mGridView.setVisibility(GONE);
            mMarkPicker.setVisibility(VISIBLE);
        }

        // Taps on the horizontal area and on the panel itself only hide any delete button that is
        // showing.
        findViewById(R.id.horizontalView).setOnClickListener(this);
        setOnClickListener(this);

        super.onFinishInflate();
    }

    public void onClick(View v) {
        hideDeleteButton();
    }

    public void OnRemoveMark(UIMarkCell view, CNote mark) {
        // The cell is removed from view and its note is deleted from the database in the same
        // call.
        mMarksLayout.removeView(view);
        DBNote.deleteItem(mark);

    }

    public void OnShowDelete(UIMarkCell view, CNote mark) {
        // Every child is cast to UIMarkCell, so mMarksLayout must hold only mark cells. Only the
        // requesting cell shows its delete button, and all the others hide theirs.
        for (int i = 0; i < mMarksLayout.getChildCount(); i++) {
            UIMarkCell markCell = (UIMarkCell) mMarksLayout.getChildAt(i);
            markCell.showDeletaButton(view == markCell);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the panel rebuilds the mark rows from DBNote so they match stored data. Hiding
        // the panel, or showing it with no lesson set, leaves the rows as they are.
        if (visibility == VISIBLE && mLesson != null) {
            mMarksLayout.removeAllViews();
            List<CNote> marks = DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.MARK, CNote.NoteTarget.MARK);
            if (marks != null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (CNote mark : marks) {
                    UIMarkCell newItem = (UIMarkCell) inflater.inflate(R.layout.cell_mark_item, null);
                    mMarksLayout.addView(newItem);
                    newItem.show(mark, this);
                }
            }
        }
        super.setVisibility(visibility);
    }

    private class CMarksAdapter extends CBaseAdapter<String> {

        public CMarksAdapter(Context context, List<String> items) {
            super(context, items);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_mark);
                // The typeface is set only when a cell is first inflated. Recycled cells keep it,
                // and only their text changes per position.
                Typeface typeface = CUtils.font(2);
                ((UICircleMarkCell) convertView).setTypeface(typeface);
            }
            ((UICircleMarkCell) convertView).setText((String) getItem(position));
            return convertView;
        }
    }

    @Override
    public void OnAddValue(View view, int proggressValue) {
        // Picker values are turned into the same string form as grid values before being stored.
        addMarkValue(String.valueOf(proggressValue));
    }

    protected void addMarkValue(String mark) {
        // The count covers only the cells currently shown. With five marks shown, a sixth tap adds
        // nothing and writes nothing, but after a delete one more mark fits.
        if (mMarksLayout.getChildCount() < MARK_COUNT) {
            UIMarkCell newItem = (UIMarkCell) CUIUtils.inflate(getContext(), R.layout.cell_mark_item);
            mMarksLayout.addView(newItem);
            // The new note gets a fresh id from DBBase.GenUUID and is inserted right after its
            // cell is shown, so the display and the database gain the mark together.
            CNote newMark = new CNote(DBBase.GenUUID(), mLesson.getKeyId(), CNote.NoteType.MARK, CNote.NoteTarget.MARK, mark, 0);
            newItem.show(newMark, this);
            DBNote.insert(newMark);
        }
    }

    private void hideDeleteButton() {
        // Children are cast to UIMarkCell here as well, and each one's delete button is hidden.
        if (mMarksLayout != null) {
            for (int i = 0; i < mMarksLayout.getChildCount(); i++) {
                UIMarkCell markCell = (UIMarkCell) mMarksLayout.getChildAt(i);
                markCell.showDeletaButton(false);
            }
        }
    }
}
