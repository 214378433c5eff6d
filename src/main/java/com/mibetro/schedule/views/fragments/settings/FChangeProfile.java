/*
 * Edits one field of a profile on top of FChangeInfo. onCreateView loads the profile by
 * "ARG_INFO_ID", or builds a new one with a fresh UUID, before the base class creates its views.
 * installViews fills in title, header, text and an optional number picker for the field id. For
 * the country field it instead shows a sorted, de-duplicated list of locale country names that
 * needFilter narrows. save writes the value into the profile, derives class from entry year or the
 * reverse when the other is empty, stores it with DBProfile.update and notifies listeners.
 */
package com.mibetro.schedule.views.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.views.fragments.common.FChangeInfo;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FChangeProfile extends FChangeInfo
{
    private CProfile mProfile = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments, or no "ARG_INFO_ID" key, the lookup id is null.
        String infoId = args != null && args.containsKey("ARG_INFO_ID") ? args.getString("ARG_INFO_ID") : null;
        mProfile = DBProfile.getItemBy(infoId);
        // A newly built profile is only created in memory here; it reaches the database only when
        // save calls DBProfile.update.
        if (mProfile == null) {
            String uuid = DBBase.GenUUID();
            mProfile = new CProfile(uuid);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void save(int field, String value)
    {
        // Ids not matched below still fall through to DBProfile.update and notifyDataSetChanged,
        // so every save persists and notifies.
        switch (field) {
            case R.id.nameField:
                mProfile.setName(value);
                break;
            case R.id.numberOfSchoolField:
                mProfile.setSchool(value);
                break;
            case R.id.classroomField:
                mProfile.setClassroom(value);
                // The entry year is filled in only when a class was entered and no year is stored
                // yet. With current year Y and class "5", the year becomes Y-5, or Y-4 when
                // isFirstPartOfYear is true for today.
                if (!CSupportUtils.isEmpty(value) && CSupportUtils.isEmpty(mProfile.getYear())) {
                    int y = value != null ? Integer.valueOf(value) : 0;
                    int year = Calendar.getInstance().get(Calendar.YEAR) - y;
                    if (CDateUtils.isFirstPartOfYear(Calendar.getInstance().getTime()))
                        year += 1;
                    mProfile.setYear(String.valueOf(year));
                }
                break;
            case R.id.yearOfEntryField:
                mProfile.setYear(value);
                // This mirrors the class case. With current year Y and an entry year of Y-3, the
                // class becomes 3, or 4 in the first part of the year.
                if (!CSupportUtils.isEmpty(value) && CSupportUtils.isEmpty(mProfile.getClassroom())) {
                    int y = value != null ? Integer.valueOf(value) : 0;
                    int year = Calendar.getInstance().get(Calendar.YEAR) - y;
                    if (CDateUtils.isFirstPartOfYear(Calendar.getInstance().getTime()))
                        year += 1;
                    mProfile.setClassroom(String.valueOf(year));
                }
                break;
            case R.id.cityField:
                mProfile.setCity(value);
                break;
        }
        DBProfile.update(mProfile);
        notifyDataSetChanged();
    }

    @Override
    protected void installViews(int field)
    {
        // These defaults give a plain text field with no number picker and an empty title.
        String value = null;
        int title = R.string.empty;
        int headerId = R.string.profile;
        boolean isShowNumber = false;
        int startPosition = 0;
        int start = 0;
        int end = 0;

        switch (field)
        {
            case R.id.nameField:
                title = R.string.name;
                headerId = R.string.profile;
                value = this.mProfile != null ? this.mProfile.getName() : null;
                break;
            case R.id.numberOfSchoolField:
                title = R.string.number_of_school;
                headerId = R.string.profile;
                value = this.mProfile != null ? this.mProfile.getSchool() : null;
                break;
            case R.id.classroomField:
                title = R.string.classroom;
                headerId = R.string.profile;
                value = this.mProfile != null ? this.mProfile.getClassroom() : null;
                isShowNumber = true;
                start = 1; // начинаем показывать с 1-го
                end = 12;  // заканчиваем 12-м
                // If the stored class is "7", the start position is (7-1)+1 = 7, so with a start
                // of 1 the position equals the class number.
                try {
                    // и проверяем с которой мы начинаем показывать
                    startPosition = value != null ? (Integer.valueOf(value) - start) + 1 : 0;
                } catch (Exception ex) {
                    // значение может быть не числом
                    ex.printStackTrace();
                }
                break;
            // Year picker ends next year and starts 14 years before that. It starts at the stored
            // entry year; an empty value gives 0, which the range raises to its start.
            case R.id.yearOfEntryField:
                title = R.string.year_of_entry;
                headerId = R.string.profile;
                value = this.mProfile != null ? this.mProfile.getYear() : null;
                isShowNumber = true;
                // берем текущий год
                end = Calendar.getInstance().get(Calendar.YEAR) + 1; // показываем до следующего года
                start = end - 14;
                // Unlike the class field, the stored year itself is passed as the start position
                // rather than an offset from start.
                startPosition = value != null && !value.isEmpty() ? Integer.valueOf(value) : 0;
                break;
            case R.id.cityField:
                title = R.string.city;
                headerId = R.string.profile;
                value = this.mProfile != null ? this.mProfile.getCity() : null;
                break;
            // The country field uses a list instead of text or a picker, so it configures the list
            // and returns early, skipping the setUpTitle/setUpText/setUpPicker calls below.
            case R.id.countryField:
                List<String> items = new ArrayList<>();
                for (Locale locale : Locale.getAvailableLocales()) {
                    String country = locale.getDisplayCountry();
                    // Many locales share a country, and language-only locales have an empty
                    // country name, so both empty names and repeats are skipped.
                    if (country.length() > 0 && !items.contains(country)) {
                        items.add(country);
                    }
                }
                Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
                setUpFilteredList();
                refreshList(items);
                setUpHeader(R.string.profile);
                setListListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The name is read from the adapter at the clicked position, so it matches
                        // the list currently shown, even after needFilter has narrowed it.
                        mProfile.setCountry((String) parent.getAdapter().getItem(position));
                        DBProfile.update(mProfile);
                        hideSoftKeyboard();
                        notifyDataSetChanged();
                        // Choosing a country saves and notifies at once and closes this screen;
                        // there is no separate confirm step.
                        popFragment(CBaseFragment.POP_FRAGMENT_ANIM);
                    }
                });
                return;
        }

        // This runs for every field except the country field. An unmatched id gets an empty title,
        // the profile header and no picker.
        setUpTitle(title);
        setUpHeader(headerId);
        setUpText(value);
        setUpPicker(isShowNumber, startPosition, start, end);
    }

    @Override
    protected void needFilter(String text) {
        // Rebuilds the country list on each filter change. Empty text keeps every non-empty
        // country name. Otherwise a name is kept when it contains the text, ignoring case. The
        // result is sorted the same way as in installViews.
        Locale[] locales = Locale.getAvailableLocales();
        if (locales != null && locales.length > 0) {
            List<String> items = new ArrayList<>();
            for (Locale locale : locales) {
                String country = locale.getDisplayCountry();
                if (!CSupportUtils.isEmpty(country) && CSupportUtils.isEmpty(text)) {
                    // если текста нет, добавляем все страны
                    if (!items.contains(country)) {
                        items.add(country);
                    }
                } else if (!CSupportUtils.isEmpty(country) && !CSupportUtils.isEmpty(text) && country.toLowerCase().contains(text.toLowerCase())) {
                    // если есть текст, то добавляем совпадающие
                    if (!items.contains(country)) {
                        items.add(country);
                    }
                }
            }
            Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
            refreshList(items);
        }
    }
}
