/*
 * Lists every contact of the teacher type and lets the user pick one, open one for editing, or
 * create a new one. When it is built with an input id, it loads that input record and treats its
 * content as the key of the currently chosen teacher, which the adapter marks with a tick. Picking
 * a teacher writes the new key back into the input, saves it and pops the fragment. Child
 * contact-info fragments get this fragment as their change listener, so their edits trigger
 * notifyDataSetChanged, which reloads the list from the database.
 */
package com.mibetro.windows.activity_secondary.teachers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.asist.adapters.CBaseAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CInput;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.model.database.entities.DBInput;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.ui.cells.UITeacherCell;
import com.mibetro.windows.activity_secondary.contacts.FContactInfo;
import com.support.utils.CUIUtils;

import java.util.List;

public class FTeachers extends CBaseFragment {

    private static final String ARG_INPUT_ID = "ARG_INPUT_ID";

    private CTeachersList mAdapter;
    private CContact mTeacher = null;
    private CInput mInput = null;
    private UINavigation mNavigation;
    private ImageView mAddContact;
    private TextView mTxtNoItems;
    private ListView mListView;

    /**
     * A null id leaves the bundle without the key, so onCreateView skips the input lookup and
     * picking a teacher later updates no record.
     */
    public static final FTeachers newInstance(String inputId)
    {
        Bundle b = new Bundle();
        if (inputId != null)
            b.putString(ARG_INPUT_ID, inputId);

        FTeachers fragment = new FTeachers();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fteachers, container, false);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mAddContact = (ImageView) v.findViewById(R.id.imgAddContact);
        mTxtNoItems = (TextView) v.findViewById(R.id.txtNoItems);
        mListView = (ListView) v.findViewById(R.id.contactList);

        Bundle b = getArguments();
        if (b != null && !b.isEmpty() && b.containsKey(ARG_INPUT_ID))
        {
            // select teacher
            mInput = DBInput.getItemBy(b.getString(ARG_INPUT_ID));
            if (mInput != null)
                mTeacher = DBContacts.getItemBy(mInput.getContent());
        }
        init();

        return v;
    }

    private void init()
    {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override
            public void onItemClick(UINavigation navigation, View v)
            {
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mAddContact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FContactInfo fragment = new FContactInfo();
                // The new contact is given a generated id and the teacher type up front, and the
                // editor reports back through notifyDataSetChanged so the list can show it.
                fragment.setContact(new CContact(DBBase.GenUUID(), CContact.EContact.TEACHER));
                fragment.setNotifyDataSetChangedListener(FTeachers.this);
                pushFragment(fragment, PUSH_FRAGMENT_ANIM);
            }
        });

        refreshList();
    }

    private void refreshList()
    {
        List<CContact> contacts = DBContacts.getContactsByType(CContact.EContact.TEACHER.ordinal());
        if (contacts != null && !contacts.isEmpty())
        {
            // The adapter is created only on the first non-empty load and reused afterwards,
            // taking the teacher known at that moment as its tick mark.
            if (mAdapter == null)
            {
                mAdapter = new CTeachersList(getContext(), null, mTeacher);
                mListView.setAdapter(mAdapter);
            }
            mAdapter.setItems(contacts);
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mTxtNoItems.setVisibility(View.GONE);
        }
        else
        {
            // On an empty or null result the list is hidden behind the no-items text; the adapter
            // keeps its previous items but is not shown.
            mListView.setVisibility(View.GONE);
            mTxtNoItems.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        refreshList();
        super.notifyDataSetChanged();
    }

    private OnSwipeActionListener<CContact, CContact> mContactClickListener = new OnSwipeActionListener<CContact, CContact>() {
        @Override
        public void onMainViewClick(View view, CContact contact)
        {
            if (contact != null)
            {
                view.setSelected(true);
                mTeacher = contact;
                // Only a fragment opened with an existing input record saves the choice; otherwise
                // picking just sets mTeacher before the fragment is popped.
                if (mInput != null)
                {
                    mInput.setContent(mTeacher.getKeyId());
                    DBInput.update(mInput);
                }

                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        }

        @Override
        public void onAdditionalViewClick(View v, CContact contact)
        {
            if (contact != null)
            {
                // A tap on a row's additional view opens that contact for editing instead of
                // selecting it.
                FContactInfo f = new FContactInfo();
                f.setContact(contact);
                f.setNotifyDataSetChangedListener(FTeachers.this);
                pushFragment(f, PUSH_FRAGMENT_ANIM);
            }
        }
    };

    private class CTeachersList extends CBaseAdapter<CContact>
    {
        private CContact currTeacher;

        public CTeachersList(Context context, List<CContact> items, CContact currTeacher)
        {
            super(context, items);
            this.currTeacher = currTeacher;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView passes recycled rows back in, so every part of the cell, the tick
            // included, is set again on each call.
            if (convertView == null)
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_teacher);

            CContact item = (CContact) getItem(position);

            UITeacherCell view = (UITeacherCell) convertView;
            view.showData(item);
            // Key ids are compared instead of object identity, so a different CContact object with
            // the same key still gets the tick; for example, a current key "k1" ticks only the row
            // whose contact key is "k1".
            view.showTickImg(currTeacher != null && currTeacher.getKeyId().equals(item.getKeyId()));
            view.setmContactClickListener(mContactClickListener);

            return convertView;
        }
    }
}
