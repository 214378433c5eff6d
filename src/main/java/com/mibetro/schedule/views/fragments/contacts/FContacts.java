/*
 * Lists stored contacts of one type, chosen by a tab, and shows an empty-state text when there are
 * none. Tapping a row or the add button opens an FContactInfo editor on that contact, with this
 * fragment set as its listener, and this fragment's notifyDataSetChanged reloads the list. The
 * list is also reloaded when this fragment becomes visible again. Clicking a row's additional
 * swipe view deletes that contact.
 */
package com.mibetro.schedule.views.fragments.contacts;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CListAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UITabLayout;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;

import java.util.List;

public class FContacts extends CBaseFragment {

    private UINavigation mNavigation;
    private UITabLayout mTypesLayout;
    private FloatingActionButton mAddContact;
    private TextView mTxtNoItems;

    /**
     * Stays null until a tab click sets it. refreshList and the add button both dereference it, so
     * a tab must be selected before either runs.
     */
    private CContact.EContact mContactType;
    private ListView mListView;
    private CListAdapter<CContact> adapter = null;

    public FContacts(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fcontacts, container, false);
        mNavigation = (UINavigation)root.findViewById(R.id.navigationBar);
        mTypesLayout = (UITabLayout)root.findViewById(R.id.typesLayout);
        mAddContact = (FloatingActionButton)root.findViewById(R.id.imgAddContact);
        mTxtNoItems = (TextView)root.findViewById(R.id.txtNoItems);
        mListView = (ListView)root.findViewById(R.id.contactList);

        init();

        return root;
    }

    private void init(){
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                // Any navigation item tap finishes the host activity.
                getActivity().finish();
            }
        });

        mAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new contact gets a fresh UUID and the currently selected type. It is not
                // stored here; FContactInfo.save decides whether it is kept.
                pushNextFragment(new CContact(DBBase.GenUUID(), mContactType));
            }
        });

        mTypesLayout.setmItemsListener(new UITabLayout.IItemsListener() {
            @Override
            public void onItemClick(View v, int idx) {
                // Tab 0 maps to TEACHER, and every other index maps to LEARNER.
                mContactType = idx == 0 ? CContact.EContact.TEACHER : CContact.EContact.LEARNER;
                refreshList();
            }
        });

        mTypesLayout.setSelectedItem(0);
    }

    private void pushNextFragment(CContact contact){
        FContactInfo contactInfo = new FContactInfo();
        contactInfo.setContact(contact);
        contactInfo.setNotifyDataSetChangedListener(this);
        pushFragment(contactInfo,PUSH_FRAGMENT_ANIM);
    }

    private void refreshList(){
        // Contacts are queried by the enum ordinal, so the stored type depends on the order in
        // which EContact declares its constants.
        List<CContact> mContactList = DBContacts.getContactsByType(mContactType.ordinal());

        // The adapter is built once and afterwards only given new items.
        if(adapter == null){
            adapter = new CListAdapter<CContact>(getContext(), R.layout.cell_contact, mContactList, mContactListener);
            mListView.setAdapter(adapter);
        }

        adapter.setItems(mContactList);
        adapter.notifyDataSetChanged();

        // Either the list or the empty-state text is shown, never both, and a null result counts
        // as empty.
        mListView.setVisibility(mContactList == null || mContactList.isEmpty() ? View.GONE : View.VISIBLE);
        mTxtNoItems.setVisibility(mContactList == null || mContactList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads when this fragment is shown again, for example after the editor on top of it is
        // popped.
        if(!hidden){
            refreshList();
        }
        super.onHiddenChanged(hidden);
    }

    private OnSwipeActionListener<CContact, CContact> mContactListener = new OnSwipeActionListener<CContact, CContact>(){

        @Override
        public void onMainViewClick(View view, CContact contact) {
            pushNextFragment(contact);
        }

        @Override
        public void onAdditionalViewClick(View view, CContact contact) {
            // The contact is deleted at once, with no confirmation, and then the list is reloaded.
            if(contact != null){
                DBContacts.deleteItem(contact);
                refreshList();
            }
        }
    };

    @Override
    public void notifyDataSetChanged() {
        refreshList();
        super.notifyDataSetChanged();
    }
}
