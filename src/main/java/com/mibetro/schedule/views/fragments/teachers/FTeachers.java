/*
 * Lets the user pick the teacher for the lesson identified by a helper id passed as an argument.
 * The helper's content is used as the lesson title to find or create a lesson-contact link;
 * tapping a teacher row saves that link and closes the screen. The list holds every teacher-type
 * contact, with a tick on the teacher currently linked, and a button opens a contact editor for a
 * new teacher. Editors pushed from here call back into notifyDataSetChanged, which reloads the
 * list.
 */
package com.mibetro.schedule.views.fragments.teachers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.views.fragments.contacts.FContactInfo;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UITeacherCell;
import com.support.utils.CUIUtils;

import java.util.List;

public class FTeachers extends CBaseFragment {
    private static final String ARG_HELPER_ID = "ARG_HELPER_ID";
    private UINavigation mNavigation;
    private ListView mListView;
    private TextView mTxtNoItems;
    private FloatingActionButton mAddContact;
    private CTeachersList mAdapter;
    /**
     * Read from the arguments in onCreateView and used by every database lookup on this screen.
     */
    private String helperId = null;
    private OnSwipeActionListener<CContact, CContact> mContactClickListener = new OnSwipeActionListener<CContact, CContact>() {
        @Override
        public void onMainViewClick(View v, CContact keyId) {
            // A null contact is ignored, so only real teacher rows change the link.
            if (keyId != null) {
                v.setSelected(true);
                CLessonContact lessonContact = getLessonContact(helperId);
                // No link exists yet for this lesson, so a new one is created with a fresh id and
                // the helper's content as lesson name.
                if (lessonContact == null) {
                    lessonContact = new CLessonContact(DBBase.GenUUID());
                    lessonContact.setLesson(getLessonTitle(helperId));
                }
                lessonContact.setContact(keyId.getKeyId());
                // Saved with update for both the new and the existing link.
                DBLessonContact.update(lessonContact);
                // Reloads the list and notifies any listener in the base fragment before this
                // screen is closed.
                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        }

        @Override
        public void onAdditionalViewClick(View v, CContact data) {
            if (data != null) {
                FContactInfo fContactInfo = new FContactInfo();
                fContactInfo.setContact(data);
                // The editor calls back into this fragment so edits show up in the list on return.
                fContactInfo.setNotifyDataSetChangedListener(FTeachers.this);
                pushFragment(fContactInfo, PUSH_FRAGMENT_ANIM);
            }
        }
    };

    public static final FTeachers newInstance(String helperId) {
        Bundle args = new Bundle();
        // With a null id the bundle stays empty and onCreateView treats it as missing.
        if (helperId != null)
            args.putString(ARG_HELPER_ID, helperId);

        FTeachers f = new FTeachers();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        helperId = bundle != null && !bundle.isEmpty() && bundle.containsKey(ARG_HELPER_ID) ? bundle.getString(ARG_HELPER_ID) : null;
        // A missing id pops this screen, but the view is still inflated and returned below.
        if (helperId == null)
            popFragment();

        View rootView = inflater.inflate(R.layout.fteachers, container, false);
        mNavigation = rootView.findViewById(R.id.navigationBar);
        mAddContact = rootView.findViewById(R.id.imgAddContact);
        mTxtNoItems = rootView.findViewById(R.id.txtNoItems);
        mListView = rootView.findViewById(R.id.contactList);

        init();
        return rootView;
    }

    private void init() {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation uiNavigation, View v) {
                FTeachers.this.popFragment(POP_FRAGMENT_ANIM);
            }
        });
        mAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FContactInfo fContactInfo = new FContactInfo();
                // A blank teacher contact with a new id is handed to the editor; this screen only
                // refreshes when the editor notifies it.
                fContactInfo.setContact(new CContact(DBBase.GenUUID(), CContact.EContact.TEACHER));
                fContactInfo.setNotifyDataSetChangedListener(FTeachers.this);
                pushFragment(fContactInfo, PUSH_FRAGMENT_ANIM);
            }
        });
        refreshList();
    }

    /**
     * Follows helper id to helper content, content to lesson link, link to contact id, and returns
     * null if any step is missing or empty.
     */
    private CContact getTeacher(@NonNull String helperId) {
        CContact teacher = null;
        CLessonContact lessonContact = getLessonContact(helperId);
        if (lessonContact != null && !TextUtils.isEmpty(lessonContact.getContact()))
            teacher = DBContacts.getItemBy(lessonContact.getContact());
        return teacher;
    }

    private CLessonContact getLessonContact(@NonNull String helperId) {
        CLessonContact lessonContact = null;
        CHelper helper = DBHelper.getItemBy(helperId);
        if (helper != null && !TextUtils.isEmpty(helper.getContent()))
            lessonContact = DBLessonContact.getItemByLesson(helper.getContent());
        return lessonContact;
    }

    private String getLessonTitle(@NonNull String helperId) {
        // Returns the helper's raw content, which may be empty, unlike getLessonContact, which
        // skips empty content.
        String lessonTitle = null;
        CHelper helper = DBHelper.getItemBy(helperId);
        if (helper != null)
            lessonTitle = helper.getContent();
        return lessonTitle;
    }

    private void refreshList() {
        // Teacher contacts are stored with the enum's ordinal as their type value.
        List<CContact> teachers = DBContacts.getContactsByType(CContact.EContact.TEACHER.ordinal());
        if (teachers == null || teachers.isEmpty()) {
            // An empty result hides the list and shows the "no items" text; the adapter keeps its
            // old items.
            mListView.setVisibility(View.GONE);
            mTxtNoItems.setVisibility(View.VISIBLE);
        } else {
            if (mAdapter == null) {
                // The adapter is built only once, so the ticked teacher is the one linked when the
                // list was first filled; later refreshes only replace its items.
                mAdapter = new CTeachersList(getContext(), null, getTeacher(helperId));
                mListView.setAdapter(mAdapter);
            }
            mAdapter.setItems(teachers);
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mTxtNoItems.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is reloaded before the base class is told, so it is current by the time other
        // listeners react.
        refreshList();
        super.notifyDataSetChanged();
    }

    /**
     * Adapter for teacher rows; each row gets a tick when its key id matches the teacher captured
     * at creation.
     */
    private class CTeachersList extends CBaseAdapter<CContact> {
        private CContact currTeacher;

        public CTeachersList(Context mContext, List<CContact> items, CContact currTeacher) {
            super(mContext, items);
            this.currTeacher = currTeacher;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows are reused as is; showData and showTickImg below overwrite the
            // previous row's content.
            if (convertView == null) {
                view = CUIUtils.inflate(getContext(), R.layout.cell_teacher);
            } else {
                view = convertView;
            }
            CContact item = (CContact) getItem(position);
            UITeacherCell teacherCell = (UITeacherCell) view;
            teacherCell.showData(item);
            // Compared by key id, so a null current teacher leaves every row without a tick.
            teacherCell.showTickImg(currTeacher != null && currTeacher.getKeyId().equals(item.getKeyId()));
            teacherCell.setmContactClickListener(mContactClickListener);
            return view;
        }
    }
}
