/*
 * Lists the stored contacts of one type, chosen with a two-tab layout. It opens FContactInfo for a
 * tapped contact, or for a new one made by the add button. The list is reloaded from DBContacts
 * after a tab change, a deletion, a return from being hidden and a notifyDataSetChanged call from
 * the child editor.
 */
package com.mibetro.windows.activity_secondary.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.asist.adapters.CListAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UITabLayout;
import com.mibetro.ui.cells.OnSwipeActionListener;

import java.util.List;

public class FContacts extends CBaseFragment {

    private UINavigation mNavigation;
    private UITabLayout mTypesLayout;
    private ImageView mAddContact;
    private TextView mTxtNoItems;
    private ListView mListView;
    /**
     * Set only by the tab listener, and read by both the add button and refreshList.
     */
    private CContact.EContact mContactType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fcontacts, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mTypesLayout = (UITabLayout) v.findViewById(R.id.typesLayout);
        mAddContact = (ImageView) v.findViewById(R.id.imgAddContact);
        mTxtNoItems = (TextView) v.findViewById(R.id.txtNoItems);
        mListView = (ListView) v.findViewById(R.id.contactList);

        init();
        return v;
    }

    private void init() {

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                onNavigationBarAction();
            }
        });

        mAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new contact gets a fresh UUID and the current tab's type. It is not stored
                // here: FContactInfo's save decides whether it is kept.
                pushNextFragment( new CContact(DBBase.GenUUID(), mContactType));

            }
        });

        mTypesLayout.setmItemsListener(new UITabLayout.IItemsListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tab 0 maps to TEACHER; any other position maps to LEARNER.
                mContactType = position == 0 ? CContact.EContact.TEACHER : CContact.EContact.LEARNER;
                refreshList();
            }
        });

        // Marks the first tab, the teacher tab, as selected when the view is built.
        mTypesLayout.setSelectedItem(0);
    }

    private void pushNextFragment(CContact contact){
        FContactInfo fragment = new FContactInfo();
        fragment.setContact(contact);
        // The editor calls notifyDataSetChanged on this fragment when it closes, which reloads the
        // list.
        fragment.setNotifyDataSetChangedListener(this);
        pushFragment(fragment, PUSH_FRAGMENT_ANIM);
    }

    private void refreshList() {
        // Queries by the enum ordinal and builds a new adapter each time. A null or empty result
        // hides the list and shows the no-items text instead.
        final List<CContact> contacts = DBContacts.getContactsByType(mContactType.ordinal());
        mListView.setAdapter(new CListAdapter(getContext(), R.layout.cell_contact, contacts, mContactListener));
        mListView.setVisibility(contacts != null && !contacts.isEmpty() ? View.VISIBLE : View.GONE );
        mTxtNoItems.setVisibility(contacts == null || contacts.isEmpty() ? View.VISIBLE : View.GONE );
    }

    private OnSwipeActionListener<CContact, CContact> mContactListener = new OnSwipeActionListener<CContact, CContact>() {
        @Override
        public void onMainViewClick(View v, CContact contact) {
            pushNextFragment(contact);
        }

        @Override
        public void onAdditionalViewClick(View v, CContact contact) {
            // The swipe's extra action deletes the contact at once and then reloads the list.
            if(contact != null) {
                DBContacts.deleteItem(contact);
                refreshList();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads when the fragment is shown again, because a pushed child may have changed
        // contacts in the meantime.
        if(!hidden){
            refreshList();
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void notifyDataSetChanged() {
        refreshList();
        super.notifyDataSetChanged();
    }
}
