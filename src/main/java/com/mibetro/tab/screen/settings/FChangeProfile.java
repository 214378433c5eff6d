/*
 * Edits one field of a stored profile, chosen by the profile id and field id passed as fragment
 * arguments. setup() fills in the title and text for that field. For the entry year and classroom
 * it also shows a number picker, whose value is copied into the disabled text field. On the
 * navigation tap, save() writes the text back to the profile and derives classroom from entry year
 * or the reverse. It then stores the profile with DBProfile and notifies the listener before the
 * fragment is popped.
 */
package com.mibetro.tab.screen.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.database.data.CProfile;
import com.mibetro.database.entities.DBProfile;
import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UITextEdit;
import com.mibetro.ui.widgets.numberpicker.NumberPicker;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;

import java.util.Calendar;

public class FChangeProfile extends CBaseFragment {

	private UINavigation mNavigation = null;

	private TextView mTxtTitle = null;;

	private UITextEdit mEditName = null;

	private NumberPicker mNumberPicker = null;

	private CProfile mProfile = null;
	/**
	 * View id of the profile row that opened this screen; it selects the branch in both setup()
	 * and save().
	 */
	private int mRequestField = 0;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fchange_profile, container, false);

		mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
		mTxtTitle = (TextView) v.findViewById(R.id.txtTitle);		
		mEditName = (UITextEdit) v.findViewById(R.id.editName);
		mNumberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
		
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("profileId")) {
			mProfile = DBProfile.getItemBy(bundle.getString("profileId"));
			mRequestField = bundle.getInt("requestField");
		}
		else {
			popFragment();
		}

		setup(v);

		return v;
	}

	protected void setup(View rootView) {
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				hideSoftKeyboard();
				
				save();

				popFragment(POP_FRAGMENT_ANIM);
			}
		});

		// Copies every picker change into the text field. That field is what save() reads, and it
		// is disabled while the picker is shown.
		mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {		
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mEditName.setText(String.valueOf(newVal));
			}
		});
		
		String text = "";
		int titleResId = R.string.empty;
		int visiblePicker = View.GONE;

		switch (mRequestField) {
			case R.id.nameField:
				titleResId = R.string.name;
				text = mProfile.getName();

				break;

			case R.id.yearOfEntryField:
				text = mProfile.getYear();
				titleResId = R.string.year_of_entry;								
				visiblePicker = View.VISIBLE;				
				// Allows 15 years, from 13 before the current year to the one after: if the
				// current year is Y, the range is Y-13 to Y+1.
				mNumberPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR) + 1);
				mNumberPicker.setMinValue(mNumberPicker.getMaxValue() - 14);
				
				if (text != null && text.trim().equals("") == false) {
					int year = Integer.valueOf(text);
					mNumberPicker.setValue(year);
				}				
				break;

			case R.id.classroomField:
				text = mProfile.getClassroom();
				titleResId = R.string.classroom;
				visiblePicker = View.VISIBLE;
				mNumberPicker.setMaxValue(12);
				mNumberPicker.setMinValue(1);
				
				if (text != null && text.trim().equals("") == false) {
					int grade = Integer.valueOf(text);
					// With the minimum fixed at 1 this equals the grade itself, so grade 3 selects
					// value 3.
					int offset = (grade - mNumberPicker.getMinValue()) + 1;
					mNumberPicker.setValue(offset);
				}
				break;

			case R.id.numberOfSchoolField:
				text = mProfile.getSchool();
				titleResId = R.string.number_of_school;
				break;

			case R.id.countryField:
				text = mProfile.getCountry();
				titleResId = R.string.country;
				break;

			case R.id.cityField:
				text = mProfile.getCity();
				titleResId = R.string.city;
				break;
		}

		mTxtTitle.setText(titleResId);
		// Free typing is allowed only for fields without a picker; picker fields change only
		// through the picker.
		mEditName.setEnabled(visiblePicker == View.GONE);
		mEditName.setText(text);
		mNumberPicker.setVisibility(visiblePicker);
	}

	protected void save() {		
		// An empty edit yields "", which then clears the chosen field.
		String value = (CUtils.isEmpty(mEditName)) ? "" : mEditName.getText().toString();

		switch (mRequestField) {
			case R.id.nameField:
				mProfile.setName(value);
				break;

			case R.id.yearOfEntryField: {
				mProfile.setYear(value);

				value = value.trim();
				if (value != null && value.equalsIgnoreCase("") == false) {					
					// Grade is the years since entry, plus one in the first part of the year:
					// entry in Y-2 gives grade 2, or 3 in the first part of the year.
					int grade = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(value);
					grade += (CDateUtils.isFirstPartOfYear(Calendar.getInstance())) ? 1 : 0;
					
					mProfile.setClassroom(String.valueOf(grade));
				}
				break;
			}
			
			case R.id.classroomField: {
				mProfile.setClassroom(value);
								
				// The inverse of the entry-year case: grade 3 gives Y-3, or Y-2 in the first part
				// of the year. A blank classroom leaves the entry year unchanged.
				if (value.trim().equals("") == false) {
					int entryYear = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(value);
					entryYear += (CDateUtils.isFirstPartOfYear(Calendar.getInstance())) ? 1 : 0;					
					
					mProfile.setYear(String.valueOf(entryYear));
				}
				break;
			}
			
			case R.id.numberOfSchoolField:
				mProfile.setSchool(value);
				break;

			case R.id.countryField:
				mProfile.setCountry(value);
				break;

			case R.id.cityField:
				mProfile.setCity(value);
				break;
		}

		// The profile is stored once for every field, including any derived value set above.
		DBProfile.update(mProfile);
		
		notifyDataSetChanged();
	}

}
