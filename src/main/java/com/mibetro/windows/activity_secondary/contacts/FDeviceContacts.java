/*
 * Lets the user pick a contact from the device and copies its name and details into the stored
 * contact whose key id arrives in ARG_CONTACT_ID. loadContacts reads the device contacts in a
 * background HttpTask behind a progress dialog and then fills the list. Typing in the filter view
 * reruns filterContacts on the loaded list and redraws it. A tap on a row overwrites the stored
 * contact, saves it, closes this screen and calls notifyDataSetChanged so the opener reloads it.
 * The adapter bolds the part of the name, phone or email that matched.
 */
package com.mibetro.windows.activity_secondary.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.asist.adapters.CBaseAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.schedule.R;
import com.mibetro.ui.UIFilterView;
import com.mibetro.ui.UINavigation;
import com.mibetro.utils.CUtils;
import com.support.data.HttpTask;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.List;

public class FDeviceContacts extends CBaseFragment {

    /**
     * The full list as loaded from the device; it is null before loading succeeds or after a
     * failure. Filtering never replaces it and only marks its items.
     */
    private List<CContact> deviceContacts;
    private ListView mListView;
    private CContactsAdapter mAdapter;
    /**
     * The stored contact to overwrite, reloaded from the database by key id.
     */
    private CContact mContact;
    private UIFilterView uiFilterView;
    private UINavigation mNavigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fdevice_contact, container, false);

        Bundle b = getArguments();
        if (b != null && b.getString("ARG_CONTACT_ID") != null)
            mContact = DBContacts.getItemBy(b.getString("ARG_CONTACT_ID"));

        // Loading starts here, and the list stays empty until onSuccess passes the result to
        // refreshList.
        loadContacts();

        mListView = (ListView) v.findViewById(R.id.contactList);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is taken from the adapter, so while a filter is active the
                        // position refers to the filtered list.
                        CContact contact = (CContact) parent.getAdapter().getItem(position);
                        // The name and the whole contact info list are replaced by the device
                        // contact's, then saved with updateFullInformation.
                        mContact.setName(contact.getName());
                        mContact.setContactInfo(contact.getContactInfo());
                        DBContacts.updateFullInformation(mContact);
                        hideSoftKeyboard();
                        popFragment(POP_FRAGMENT_ANIM);
                        // The notice goes to the listener set by FContactInfo, which rereads the
                        // contact just written.
                        notifyDataSetChanged();
                    }
                });

        uiFilterView = (UIFilterView) v.findViewById(R.id.filterLayout);
        uiFilterView.setOnFilterListener(new UIFilterView.OnFilterListener()
        {
            @Override
            public void onTextChange(String text) {
                // Each text change refilters the loaded list and redraws it.
                refreshList(filterContacts(text));
            }

            @Override
            public void onDiscard(View v) {
                // Closing the filter hides it and shows the navigation bar again; the list keeps
                // the last filtered result.
                uiFilterView.setHidden(true, false);
                setNavigationHidden(false, true);
                hideSoftKeyboard();
            }

        });

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {

            @Override
            public void onItemClick(UINavigation navigation, View v) {
                // The filter icon swaps the navigation bar for the filter view. Any other item
                // leaves without changing the contact, but still calls notifyDataSetChanged.
                switch (v.getId()){
                    case R.id.imgFilterContact:
                        setNavigationHidden(true, false);
                        uiFilterView.setHidden(false, true);
                        break;
                    default:
                        hideSoftKeyboard();
                        popFragment(POP_FRAGMENT_ANIM);
                        notifyDataSetChanged();
                        break;
                }
            }
        });
        return v;
    }

    /**
     * Creates the adapter on first use with no items, then sets the given list, which may be null,
     * and redraws.
     */
    private void refreshList(List<CContact> contacts){
        if(mAdapter == null) {
            mAdapter = new CContactsAdapter(getContext(), null);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setItems(contacts);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the full list, with every highlight cleared, when the text is empty or nothing is
     * loaded. Otherwise the trimmed query is tested against the name, then the phone, then the
     * email. The first field that matches sets foundInfo and the bold range, so each contact is
     * added at most once. Example: a name match of " ann " on Joanna finds index 2 in "joanna",
     * giving setBoldStartEnd(2, 3).
     */
    private List<CContact> filterContacts(String text){

        if(CUtils.isEmpty(text) || deviceContacts == null || deviceContacts.isEmpty()) {

            if(deviceContacts != null && !deviceContacts.isEmpty()) {
                for (CContact c : deviceContacts) {
                    c.setBoldStartEnd(0,0);
                    c.setFoundInfo(null);
                }
            }
            return deviceContacts;
        }

        final String query = text.trim();
        List<CContact> filter = new ArrayList<>();
        for (CContact c : deviceContacts) {
            // Highlight state lives on the loaded contact objects, so it is reset before each test
            // to drop marks from the previous query.
            c.setBoldStartEnd(0, 0);
            c.setFoundInfo(null);

            if(CUtils.isContainString(c.getName(), query)){
                c.setFoundInfo(CContactInfo.EContactInfo.NAME);
                // The second argument is the query length.
                c.setBoldStartEnd(c.getName().toLowerCase().indexOf(query.toLowerCase()), query.length());
                filter.add(c);
            } else {
                CContactInfo info = c.getInfoBy(CContactInfo.EContactInfo.PHONE);
                if (info != null && CUtils.isContainString(info.getInfo(), query)) {
                    c.setFoundInfo(CContactInfo.EContactInfo.PHONE);
                    c.setBoldStartEnd(info.getInfo().toLowerCase().indexOf(query.toLowerCase()), query.length());
                    filter.add(c);
                } else {
                    info = c.getInfoBy(CContactInfo.EContactInfo.EMAIL);
                    if (info != null && CUtils.isContainString(info.getInfo(), query)) {
                        c.setFoundInfo(CContactInfo.EContactInfo.EMAIL);
                        c.setBoldStartEnd(info.getInfo().toLowerCase().indexOf(query.toLowerCase()), query.length());
                        filter.add(c);
                    }
                }
            }
        }
        return filter;
    }

    /**
     * On success the result is stored and shown. On failure deviceContacts becomes null and
     * refreshList is not called, so no rows appear and filtering returns null. The dialog is
     * cancelled in both cases.
     */
    private void loadContacts() {
        new HttpTask<Void, List<CContact>>(getContext()) {
            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading),
                        getResources().getString(R.string.please_waite), true);
                super.onPreExecute();
            }

            @Override
            protected List<CContact> doInBackgroundExecute(Void... params) throws Exception {
                return CUtils.getContactsFromDevice(getContext());
            }

            @Override
            protected void onSuccess(List<CContact> result) {
                deviceContacts = result;
                dialog.cancel();

                refreshList(deviceContacts);
                super.onSuccess(result);
            }

            @Override
            protected void onFailure(Exception e) {
                dialog.cancel();
                deviceContacts = null;
                super.onFailure(e);
            }
        }.executeTask();
    }

    /**
     * Draws each row from the highlight state set by filterContacts. A name match bolds part of
     * the main line and hides the info line. A phone or email match shows the plain name and puts
     * the bolded value on the info line. Without a highlight, only the name is shown.
     */
    private class CContactsAdapter extends CBaseAdapter<CContact> {
        private StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold

        public CContactsAdapter(Context context, List<CContact> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is offered; the branches below
            // overwrite the main text and the info line's visibility of a reused row.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_device_contact, parent, false);
            }

            CContact item = (CContact) getItem(position);

            TextView tvMain = (TextView) convertView.findViewById(R.id.txtDeviceContact);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.txtDeviceInfo);

            if (item.isNeddBoldInfo()){
                SpannableStringBuilder sb = new SpannableStringBuilder();
                switch (item.getFoundInfo()) {
                    case NAME:
                        sb.append(item.getName());
                        // The bold span runs from getBoldStart to getBoldEnd within the name,
                        // using the range stored by filterContacts.
                        sb.setSpan(bss, item.getBoldStart(), item.getBoldEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvMain.setText(sb);
                        tvInfo.setVisibility(View.GONE);
                        break;
                    case PHONE:
                        tvMain.setText(item.getName());
                        CContactInfo phone = item.getInfoBy(CContactInfo.EContactInfo.PHONE);
                        sb.append(phone.getInfo());
                        sb.setSpan(bss, item.getBoldStart(), item.getBoldEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvMain.setText(item.getName());
                        tvInfo.setText(sb);
                        tvInfo.setVisibility(View.VISIBLE);
                        break;
                    case EMAIL:
                        CContactInfo email = item.getInfoBy(CContactInfo.EContactInfo.EMAIL);
                        sb.append(email.getInfo());
                        sb.setSpan(bss, item.getBoldStart(), item.getBoldEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvMain.setText(item.getName());
                        tvInfo.setText(sb);
                        tvInfo.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                tvMain.setText(item.getName());
                tvInfo.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
