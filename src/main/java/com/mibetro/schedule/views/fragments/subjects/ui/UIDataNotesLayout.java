/*
 * Lists a subject's notes as one text line per note, or a single "no notes" line when the list is
 * null or empty. setNotes rebuilds all children. Taps on any note line go to this view's onClick,
 * which forwards the view and its note to the optional listener.
 */
package com.mibetro.schedule.views.fragments.subjects.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CNote;
import com.support.utils.CUIUtils;

import java.util.List;

public class UIDataNotesLayout extends LinearLayout implements View.OnClickListener {
    private List<CNote> notes = null;
    private IDataNoteListener dataNoteListener;

    public UIDataNotesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotes(List<CNote> notes) {
        this.notes = notes;
        refreshView();
    }

    /**
     * The listener is read only when a line is tapped, so it can be set before or after setNotes.
     */
    public void setDataNoteListener(IDataNoteListener dataNoteListener) {
        this.dataNoteListener = dataNoteListener;
    }

    /**
     * Replaces earlier children. An empty or null list adds a single "no notes" line.
     */
    private void refreshView() {
        removeAllViews();
        if (notes == null || notes.isEmpty()) {
            TextView textView = (TextView) CUIUtils.inflate(getContext(), R.layout.cell_no_items, this, false);
            textView.setText(getResources().getString(R.string.no_notes));
            addView(textView);
        } else
            for (CNote note : notes) {
                TextView cellNote = (TextView) CUIUtils.inflate(getContext(), R.layout.cell_subject_note, this, false);
                cellNote.setText(note.getContent());
                // Every note line shares this view as click handler; the tag set next is how
                // onClick knows which note was tapped.
                cellNote.setOnClickListener(this);
                cellNote.setTag(note);
                addView(cellNote);
            }
    }

    @Override
    public void onClick(View v) {
        // The "no notes" line has no click handler, so only note lines reach this point and the
        // tag cast always finds a CNote.
        if (dataNoteListener != null)
            dataNoteListener.OnDataItemListener(v, (CNote) v.getTag());
    }

    public interface IDataNoteListener {
        void OnDataItemListener(View view, CNote note);
    }
}
