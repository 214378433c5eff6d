/*
 * Edits one field of the stored profile inside the shared change-info screen that FChangeInfo
 * provides. onCreateView loads the profile named by ARG_INFO_ID before the base view is built;
 * installViews then sets the title, text and optional number picker for the requested field, and
 * save writes the value back. Entry year and classroom are kept in step: saving either one
 * recomputes the other from the current calendar year. The country field instead shows a
 * searchable list of locale country names, narrowed by needFilter as the user types.
 */
package com.mibetro.windows.activity_secondary.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CProfile;
import com.mibetro.model.database.entities.DBProfile;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.common.FChangeInfo;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FChangeProfile extends FChangeInfo {

    /**
     * Loaded from the database in onCreateView and written back after every change; both save and
     * installViews read it.
     */
    private CProfile mProfile = null;

    public FChangeProfile(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = this.getArguments();
        if(b != null && b.containsKey("ARG_INFO_ID")){
            String _profileId = b.getString("ARG_INFO_ID");
            mProfile = DBProfile.getItemBy(_profileId);
        }else{
            popFragment();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores data in the field named by requestField, then always persists the whole profile and
     * notifies listeners, even when requestField matches no case.
     */
    @Override
    protected void save(int requestField, String data) {
        switch (requestField){
            case R.id.nameField:{
                mProfile.setName(data);
            }
            break;
            case R.id.yearOfEntryField:{
                mProfile.setYear(data);
                if(!CUtils.isEmpty(data)){
                    // Classroom is the current year minus the entry year, plus one in the first
                    // part of the year: an entry three years ago gives 3, or 4 when
                    // isFirstPartOfYear is true.
                    int _classroom = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(data);
                    if(CDateUtils.isFirstPartOfYear(Calendar.getInstance().getTime())){
                        _classroom += 1;
                    }
                    mProfile.setClassroom(String.valueOf(_classroom));
                }
            }
            break;
            case R.id.classroomField:{
                mProfile.setClassroom(data);
                if(data != null && !data.trim().equalsIgnoreCase("")){
                    // The inverse of the entry-year rule: classroom 5 gives the current year minus
                    // 5, plus one in the first part of the year.
                    int _yearOfEntry = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(data);
                    if(CDateUtils.isFirstPartOfYear(Calendar.getInstance().getTime())){
                        _yearOfEntry += 1;
                    }
                    mProfile.setYear(String.valueOf(_yearOfEntry));
                }
            }
            break;
            case R.id.numberOfSchoolField:{
                mProfile.setSchool(data);
            }
            break;
            case R.id.cityField:{
                mProfile.setCity(data);
            }
            break;
        }
        DBProfile.update(mProfile);
        notifyDataSetChanged();
    }

    @Override
    protected void installViews(int requestField) {
        String text = null;
        int _title = R.string.empty;
        int _offset = 0;
        // Only the two numeric fields set a picker range; for the rest picker stays false and the
        // zero defaults are passed unchanged.
        int minVal = 0, maxVal = 0;
        boolean picker = false;

        switch (requestField){
            case R.id.nameField:{
                _title = R.string.name;
                text = mProfile.getName();
            }
            break;
            case R.id.yearOfEntryField:{
                _title = R.string.year_of_entry;
                text = mProfile.getYear();
                // The range runs from thirteen years ago to next year. The picker starts at the
                // stored entry year.
                maxVal = Calendar.getInstance().get(Calendar.YEAR) + 1;
                minVal = maxVal-14;
                picker = true;
                if(text != null && !text.isEmpty()) _offset = Integer.valueOf(text);
            }
            break;
            case R.id.classroomField:{
                _title = R.string.classroom;
                text = mProfile.getClassroom();
                minVal = 1;
                maxVal = 12;
                picker = true;
                // With minVal 1 the offset equals the stored classroom, as 7 - 1 + 1 = 7; text
                // that does not parse leaves it at 0.
                try {if(text != null) _offset = Integer.valueOf(text)-minVal + 1;} catch (Exception e) { e.printStackTrace(); }
            }
            break;
            case R.id.numberOfSchoolField:{
                _title = R.string.number_of_school;
                text = mProfile.getSchool();
            }
            break;
            case R.id.countryField:{
                // Each available locale contributes its display country once; locales with no
                // country give an empty name and are skipped.
                List<String> countries = new ArrayList<>();
                for (Locale loc : Locale.getAvailableLocales()) {
                    String country = loc.getDisplayCountry();
                    if (country.length() > 0 && !countries.contains(country)) {
                        countries.add(country);
                    }
                }
                Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
                setUpFilteredList();
                refreshList(countries);
                setListListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mProfile.setCountry(((String) parent.getAdapter().getItem(position)));
                        DBProfile.update(mProfile);
                        hideSoftKeyboard();
                        notifyDataSetChanged();
                        popFragment(CBaseFragment.POP_FRAGMENT_ANIM);
                    }
                });
                // The list replaces the text and picker, so the shared setup below is skipped; the
                // choice is saved from the click handler, which also closes this screen.
                return;
            }
            case R.id.cityField:{
                _title = R.string.city;
                text = mProfile.getCity();
            }
            break;
        }
        setUpTitle(_title);
        setUpText(text);
        setUpPicker(picker, _offset, minVal, maxVal);
    }

    /**
     * Rebuilds the country list from all locales, keeping names that contain the typed text
     * regardless of case; an empty string leaves the shown list as it is.
     */
    @Override
    protected void needFilter(String subString) {
        Locale[] locale = Locale.getAvailableLocales();
        if(locale != null && locale.length > 0){
            if(!CSupportUtils.isEmpty(subString)){
                List<String> countries = new ArrayList<>();
                String country;
                String lowerSubString = subString.toLowerCase();
                for( Locale loc : locale ){
                    country = loc.getDisplayCountry();
                    if( !CSupportUtils.isEmpty(country) && country.toLowerCase().contains(lowerSubString)) {
                        countries.add(country);
                    }
                }

                Collections.sort(countries,String.CASE_INSENSITIVE_ORDER);
                refreshList(countries);
            }
        }
    }
}
