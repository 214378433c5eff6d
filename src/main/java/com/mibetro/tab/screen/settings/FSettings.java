/*
 * Lets the user pick the grading scale and the lesson length from two spinners, and saves each to
 * CSettings as soon as an item is selected. Item labels come from string array resources. The
 * get... methods map a spinner position to the stored number, and the getIndexWith... methods map
 * a stored number back to a position. The order of the arrays must therefore match those switch
 * tables.
 */
package com.mibetro.tab.screen.settings;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.utils.CSettings;

public class FSettings extends CBaseFragment {

	private UINavigation mNavigation = null;

	private Spinner mEvaluationSystem = null;

	private Spinner mLessonTime = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fsettings, container, false);

		mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
		mEvaluationSystem = (Spinner) v.findViewById(R.id.evaluationSystem);
		mLessonTime = (Spinner) v.findViewById(R.id.lesson_time);

		setup(v);
		
		return v;
	}

	protected void setup(View rootView) {
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				onLeftMenu();
			}
		});
		
		String[] items = defineEvaluationSystem(); 

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		
		mEvaluationSystem.setAdapter(adapter);
		mEvaluationSystem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CSettings.getInstance().setEvaluationSystem(getEvaluationSystem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});		
		// Shows the stored scale; a stored value outside the table lands on index 2, the 10-point
		// entry.
		mEvaluationSystem.setSelection(getIndexWithEvaluationSystem(CSettings.getInstance().getEvaluationSystem()));
			
		
		items = defineLessonTimes();
		ArrayAdapter<String> lessonTimesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items);
		lessonTimesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		
		mLessonTime.setAdapter(lessonTimesAdapter);
		mLessonTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CSettings.getInstance().setLessonTime(getLessonTime(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		mLessonTime.setSelection(getIndexWithLessonTime(CSettings.getInstance().getLessonTime()));		
	}

	/**
	 * Maps a position to minutes: positions 0 to 4 give 40, 45, 50, 80 and 90, and any other
	 * position gives 45.
	 */
	protected int getLessonTime(int position) {
		int value = 45;
		
		switch (position) {
			case 0: value = 40;
				break;
				
			case 1: value = 45;
				break;
				
			case 2: value = 50;
				break;
			
			case 3: value = 80;
				break;
				
			case 4: value = 90;
				break;
		}

		return value;
	}

	/**
	 * Maps a position to a scale: positions 0 to 4 give 5, 6, 10, 12 and 100, and any other
	 * position gives 10.
	 */
	protected int getEvaluationSystem(int position) {
		int value = 10;
		
		switch (position) {
			case 0: value = 5;
				break;
				
			case 1: value = 6;
				break;
				
			case 2: value = 10;
				break;
			
			case 3: value = 12;
				break;
				
			case 4: value = 100;
				break;
		}

		return value;
	}

	/**
	 * Inverse of getEvaluationSystem; both 10 and any unknown value give index 2.
	 */
	protected int getIndexWithEvaluationSystem(int system) {
		int index = 2;
		
		switch (system) {
			case 5: index = 0;
				break;
				
			case 6: index = 1;
				break;

			case 12: index = 3;
				break;
				
			case 100: index = 4;
				break;
		}
		
		return index;
	}

	/**
	 * Inverse of getLessonTime; an unknown length such as 60 gives index 1, the 45-minute entry.
	 */
	protected int getIndexWithLessonTime(int system) {
		int index = 1;
		
		switch (system) {
			case 40: index = 0;
				break;
				
			case 45: index = 1;
				break;

			case 50: index = 2;
				break;
				
			case 80: index = 3;
				break;
				
			case 90: index = 4;
				break;
		}
		
		return index;
	}

	/**
	 * Copies the resource array into plain strings, then recycles the TypedArray, which must not
	 * be used after recycle().
	 */
	private String[] defineEvaluationSystem() {
		TypedArray list = getResources().obtainTypedArray(R.array.evaluation_system);

		String[] data = new String[list.length()];
		for (int i = 0; i < list.length(); i++) {
			data[i] = list.getString(i);
		}
		list.recycle();

		return data;
	}

	private String[] defineLessonTimes() {
		TypedArray list = getResources().obtainTypedArray(R.array.lesson_times);

		String[] data = new String[list.length()];
		for (int i = 0; i < list.length(); i++) {
			data[i] = list.getString(i);
		}
		list.recycle();

		return data;
	}
}
