/*
 * Marks panel for one lesson: marks are entered from a grid of values or a number picker, shown as
 * removable cells and stored as notes. onFinishInflate picks the input method from the evaluation
 * system setting. setVisibility reloads the lesson's saved marks whenever the panel becomes
 * visible, and addMarkValue and OnRemoveMark keep the cells and the database in step. setLesson
 * must be called before the panel is shown or a mark is added.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mibetro.asist.adapters.CBaseAdapter;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UIMarkPicker;
import com.mibetro.ui.cells.UICircleMarkCell;
import com.mibetro.ui.cells.UIMarkCell;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.List;

public class UIMarksContent extends LinearLayout implements UIMarkCell.OnMarkListener, UIMarkPicker.OnAddValueListener,View.OnClickListener{
	
	/**
	 * At most this many mark cells are held, and addMarkValue ignores any further values.
	 */
	private final static int MARK_COUNT = 2; 
	
	private CLesson mLesson;
	
	private GridView mGridView;
	private LinearLayout mMarksLayout;
	
	private UIMarkPicker mMarkPicker;

	public UIMarksContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLesson(CLesson mLesson) {
		this.mLesson = mLesson;
	}

	@Override
	protected void onFinishInflate() {
		
		mGridView = (GridView) findViewById(R.id.marksGrid);
		mMarksLayout = (LinearLayout) findViewById(R.id.marksLayout);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
				hideDeleteButton();
				addMarkValue((String)parent.getItemAtPosition(position));
			}
		});
		
		mMarkPicker = (UIMarkPicker)findViewById(R.id.markPicker);
		mMarkPicker.setOnAddValueListener(this);
		
		int evaluationSystem = CSettings.getInstance().getEvaluationSystem();
		
		// Scales of up to twelve get a grid of buttons numbered 1 through N, so a setting of 5
		// gives "1" to "5". Larger scales use the picker instead.
		if(evaluationSystem <= 12){
			mGridView.setVisibility(View.VISIBLE);
			mMarkPicker.setVisibility(View.GONE);
			List<String> items = new ArrayList<String>();
			for(int i = 0; i < evaluationSystem; i++){
				items.add(String.valueOf(i + 1));
			}
			mGridView.setAdapter(new CMarksAdapter(getContext(), items));
		}else{
			mGridView.setVisibility(View.GONE);
			mMarkPicker.setVisibility(View.VISIBLE);
		}
		
		// Taps on the panel background or the horizontal area hide any delete button that is
		// showing.
		findViewById(R.id.horizontalView).setOnClickListener(this);
		setOnClickListener(this);
		
		super.onFinishInflate();
	}
	
	@Override
	public void onClick(View v) {
		hideDeleteButton();
	}
	
	@Override
	public void OnRemoveMark(UIMarkCell markCell, CNote note) {
		mMarksLayout.removeView(markCell);
		DBNote.deleteItem(note);
	}

	@Override
	public void OnShowDelete(UIMarkCell markCell, CNote note) {
		// Only the pressed cell shows its delete button, and every other cell hides its own.
		for(int i = 0 ; i < mMarksLayout.getChildCount(); i++){
			final UIMarkCell v = (UIMarkCell) mMarksLayout.getChildAt(i);
			v.showDeletaButton(markCell == v);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Cells are rebuilt from stored notes each time the panel is made visible. Without a
		// lesson, the existing cells stay as they are.
		if(visibility == View.VISIBLE && mLesson != null) {
			mMarksLayout.removeAllViews();
			final List<CNote> marks = DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.MARK,CNote.NoteTarget.MARKS);
			if(marks != null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(CNote n : marks) {
					UIMarkCell cell = ((UIMarkCell)vi.inflate(R.layout.cell_mark_item, null));
	    			mMarksLayout.addView(cell);
	    			cell.show(n, this);
				}
			}
		}
		super.setVisibility(visibility);
	}

	@Override
	public void OnAddValue(View view, int value) {
		addMarkValue(String.valueOf(value));
	}
	
	protected void addMarkValue(String value){
		// When two cells are already shown, the new value is dropped without being saved.
		if(mMarksLayout.getChildCount() < MARK_COUNT){
			final UIMarkCell v = (UIMarkCell) CUIUtils.inflate(getContext(), R.layout.cell_mark_item);
			mMarksLayout.addView(v);
			// Each mark gets a fresh id and is tied to the lesson's key as a MARK note with target
			// MARKS. The cell is shown before the row is inserted.
			final CNote note = new CNote(DBBase.GenUUID(), mLesson.getKeyId(),CNote.NoteType.MARK, CNote.NoteTarget.MARKS, value, 0);
			v.show(note, this);
			DBNote.insert(note);
		}
	}
	
	private void hideDeleteButton(){
		if(mMarksLayout != null){
			for(int i = 0 ; i < mMarksLayout.getChildCount(); i++){
				((UIMarkCell) mMarksLayout.getChildAt(i)).showDeletaButton(false);
			}
		}
	}
	
	private class CMarksAdapter extends CBaseAdapter<String>{

		public CMarksAdapter(Context context, List<String> objects) {
			super(context, objects);
		}
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// The font is set only when a cell is created, so recycled cells keep it and just
			// receive new text.
			if(convertView == null){
				convertView = (UICircleMarkCell) CUIUtils.inflate(getContext(), R.layout.cell_mark);
				Typeface typeface = CUtils.font(2);
				((UICircleMarkCell) convertView).setTypeface(typeface);
			}
			((UICircleMarkCell) convertView).setText((String) getItem(index));
			return convertView;
		}
	}
}
