/*
 * Lets the user replace a stored contact's name and contact info with one picked from the device.
 * onCreateView reads the contact from DBContacts by the ARG_CONTACT_ID argument and starts a
 * background load of device contacts behind a progress dialog. The load's result fills
 * deviceContacts and the list through refreshList. Text typed in the filter view runs
 * filterContacts, which narrows deviceContacts by name, then phone, then email, and marks the
 * matched span that the adapter draws in bold. Tapping a row copies that contact into the stored
 * one, saves it and pops the fragment.
 */
package com.mibetro.schedule.views.fragments.contacts;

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

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.http.HttpTask;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.model.database.data.CContactInfo.EContactInfo;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.UIFilterView;
import com.mibetro.schedule.views.ui.UINavigation;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.List;

public class FDeviceContacts extends CBaseFragment {

    /**
     * Stored contact being edited; assigned only when the arguments carry ARG_CONTACT_ID, and
     * written by the row click handler.
     */
    private CContact mContact = null;
    private UINavigation mNavigation = null;

    private UIFilterView uiFilterView = null;
    private ListView mListView = null;
    private CContactsAdapter mAdapter = null;
    /**
     * Unfiltered device contacts; null until the load succeeds and set back to null on failure.
     */
    private List<CContact> deviceContacts = null;

    public FDeviceContacts() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fdevice_contact, container, false);

        Bundle b = getArguments();
        if (b != null && b.getString("ARG_CONTACT_ID") != null) {
            mContact = DBContacts.getItemBy(b.getString("ARG_CONTACT_ID"));
        }

        // Started before mListView is found, which works because the task's result is posted to
        // the UI thread and can only arrive after onCreateView returns.
        loadContacts();

        mListView = (ListView) v.findViewById(R.id.contactList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter, so the position maps into the list currently shown,
                // which may be filtered.
                CContact contact = (CContact) parent.getAdapter().getItem(position);
                mContact.setName(contact.getName());
                mContact.setContactInfo(contact.getContactInfo());
                // Persists the copied fields, then closes the keyboard and this fragment.
                DBContacts.updateFullInformation(mContact);
                hideSoftKeyboard();
                popFragment(CBaseFragment.POP_FRAGMENT_ANIM);
                notifyDataSetChanged();
            }
        });

        uiFilterView = (UIFilterView) v.findViewById(R.id.filterLayout);
        uiFilterView.setOnFilterListener(new UIFilterView.OnFilterListener() {
            @Override
            public void onTextChange(String text) {
                // Each text change filters the full device list again and replaces the adapter's
                // items.
                refreshList(filterContacts(text));
            }

            @Override
            public void onDiscard(View v) {
                uiFilterView.setHidden(true, false);
                setNavigationHidden(false, true);
                hideSoftKeyboard();
            }
        });

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                // The filter icon swaps the navigation bar for the filter view; any other
                // navigation item acts as back.
                switch (v.getId()) {
                    case R.id.imgFilterContact: {
                        setNavigationHidden(true, false);
                        uiFilterView.setHidden(false, true);
                    }
                    break;
                    default: {
                        hideSoftKeyboard();
                        popFragment(CBaseFragment.POP_FRAGMENT_ANIM);
                        notifyDataSetChanged();
                    }break;
                }
            }
        });

        return v;
    }

    private void refreshList(List<CContact> contacts) {
        // The adapter is made lazily on the first refresh with no items; later calls only swap the
        // item list, which may be null.
        if (mAdapter == null) {
            mAdapter = new CContactsAdapter(getContext(), null);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setItems(contacts);
        mAdapter.notifyDataSetChanged();
    }

    private List<CContact> filterContacts(String str) {
        // Empty query or nothing loaded: clears every contact's match marker and returns the whole
        // list, which is null if loading failed.
        if (CUtils.isEmpty(str) || deviceContacts == null || deviceContacts.isEmpty()) {
            if (deviceContacts != null && !deviceContacts.isEmpty()) {
                for (CContact c : deviceContacts) {
                    c.setBoldStartEnd(0, 0);
                    c.setFoundInfo(null);
                }
            }
            return deviceContacts;
        }
        // The trimmed query gives both the search text and the highlight length. Example: query "
        // 55" becomes "55"; for phone "+1 555 0100" the lowercase indexOf is 3, so
        // setBoldStartEnd(3, 2).
        String s = str.trim();
        List<CContact> results = new ArrayList<>();
        for (CContact c : deviceContacts) {
            // The marker is reset first so a contact that no longer matches keeps no stale
            // highlight from an earlier query.
            c.setBoldStartEnd(0, 0);
            c.setFoundInfo(null);
            // Name, phone and email are tried in that order; continue makes the first match decide
            // what is highlighted, and each contact is added at most once.
            if (CUtils.isContainString(c.getName(), s)) {
                c.setFoundInfo(EContactInfo.NAME);
                c.setBoldStartEnd(c.getName().toLowerCase().indexOf(s.toLowerCase()), s.length());
                results.add(c);
                continue;
            }
            CContactInfo info = c.getInfoBy(EContactInfo.PHONE);
            if (info != null && CUtils.isContainString(info.getInfo(), s)) {
                c.setFoundInfo(EContactInfo.PHONE);
                c.setBoldStartEnd(info.getInfo().toLowerCase().indexOf(s.toLowerCase()), s.length());
                results.add(c);
                continue;
            }
            info = c.getInfoBy(EContactInfo.EMAIL);
            if (info != null && CUtils.isContainString(info.getInfo(), s)) {
                c.setFoundInfo(EContactInfo.EMAIL);
                c.setBoldStartEnd(info.getInfo().toLowerCase().indexOf(s.toLowerCase()), s.length());
                results.add(c);
            }
        }
        return results;
    }

    private void loadContacts() {
        // Void parameters: the task is used only to read device contacts off the UI thread.
        new HttpTask<Void, List<CContact>>(getContext()) {
            private ProgressDialog dialog;
            @Override
            protected void onPreExecute() {
                // Shown in onPreExecute, which runs on the UI thread before the background step,
                // and cancelled in both outcome callbacks.
                dialog = ProgressDialog.show(getActivity(),
                                             getResources().getString(R.string.loading),
                                             getResources().getString(R.string.please_waite),
                                             true
                );
                super.onPreExecute();
            }
            @Override
            protected List<CContact> doInBackgroundExecute(Void... params) throws Exception {
                return CUtils.getContactsFromDevice(getContext());
            }
            @Override
            protected void onSuccess(List<CContact> result) {
                // Stores the full list first because filterContacts reads it later.
                deviceContacts = result;
                dialog.cancel();
                refreshList(deviceContacts);
                super.onSuccess(result);
            }
            @Override
            protected void onFailure(Exception e) {
                dialog.cancel();
                // On failure refreshList is not called and deviceContacts stays null, so filtering
                // yields null.
                deviceContacts = null;
                super.onFailure(e);
            }
        }.executeTask();
    }

    private class CContactsAdapter extends CBaseAdapter<CContact> {

        /**
         * One bold span instance is shared by all rows this adapter builds.
         */
        private StyleSpan bss = new StyleSpan(Typeface.BOLD);

        public CContactsAdapter(Context context, List<CContact> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered.
            if (convertView == null)
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_device_contact, parent, false);

            CContact item = (CContact) getItem(position);
            TextView tvMain = (TextView) convertView.findViewById(R.id.txtDeviceContact);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.txtDeviceInfo);
            // When isNeddBoldInfo is true, the field named by getFoundInfo is drawn with the
            // stored bold range; otherwise only the name shows.
            if (item.isNeddBoldInfo()) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // A name match bolds inside the main line and hides the info line; a phone or
                // email match keeps the name plain and shows that info with its bold range below.
                switch (item.getFoundInfo()) {
                    case NAME: {
                            sb.append(item.getName());
                            sb.setSpan(bss, item.getBoldStart(), item.getBoldEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tvMain.setText(sb);
                            tvInfo.setVisibility(View.GONE);
                    }break;
                    case PHONE: {
                        tvMain.setText(item.getName());
                        CContactInfo phone = item.getInfoBy(EContactInfo.PHONE);
                        sb.append(phone.getInfo());
                        sb.setSpan(bss, item.getBoldStart(), item.getBoldEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvMain.setText(item.getName());
                        tvInfo.setText(sb);
                        tvInfo.setVisibility(View.VISIBLE);
                    }break;
                    case EMAIL: {
                        CContactInfo email = item.getInfoBy(EContactInfo.EMAIL);
                        sb.append(email.getInfo());
                        sb.setSpan(bss, item.getBoldStart(), item.getBoldEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvMain.setText(item.getName());
                        tvInfo.setText(sb);
                        tvInfo.setVisibility(View.VISIBLE);
                    }break;
                }
            } else {
                tvMain.setText(item.getName());
                tvInfo.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
