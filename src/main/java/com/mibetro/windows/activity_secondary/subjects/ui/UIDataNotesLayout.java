/*
 * Shows one text row per note, or one placeholder row when the list is null or empty, and forwards
 * a tap on a note row to the registered IDataNoteListener along with that row's note.
 */
package com.mibetro.windows.activity_secondary.subjects.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CNote;
import com.mibetro.schedule.R;
import com.support.utils.CUIUtils;

import java.util.List;

public class UIDataNotesLayout  extends LinearLayout implements View.OnClickListener{

    public interface IDataNoteListener
    {
        public void OnDataItemListener(View v, CNote note);
    }

    private List<com.mibetro.model.database.data.CNote> notes = null;
    private IDataNoteListener dataNoteListener;

    public UIDataNotesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener may be set before or after this call, because onClick reads the field when a
     * tap happens rather than capturing it when rows are built.
     */
    public void setNotes(List<CNote> notes)
    {
        this.notes = notes;
        refreshView();
    }

    public void setDataNoteListener(IDataNoteListener l)
    {
        this.dataNoteListener = l;
    }

    private void refreshView()
    {
        // Earlier cells or the placeholder go first, so a second setNotes replaces them.
        removeAllViews();
        if (notes != null && !notes.isEmpty())
            for (com.mibetro.model.database.data.CNote n: notes)
            {
                TextView nt = (TextView) CUIUtils.inflate(getContext(), R.layout.cell_subject_note, this, false);
                nt.setText(n.getContent());
                nt.setOnClickListener(this);
                // The note is stored as the row's tag so that onClick, which all rows share, can
                // recover which note was tapped.
                nt.setTag(n);
                addView(nt);
            }
        else
        {
            TextView noNotes = (TextView) CUIUtils.inflate(getContext(), R.layout.cell_no_items, this, false);
            noNotes.setText(getResources().getString(R.string.no_notes));
            // The placeholder gets no click listener, so the CNote cast in onClick only ever sees
            // rows that carry a note tag.
            addView(noNotes);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (dataNoteListener != null)
            dataNoteListener.OnDataItemListener(v, (CNote)v.getTag());
    }
}
