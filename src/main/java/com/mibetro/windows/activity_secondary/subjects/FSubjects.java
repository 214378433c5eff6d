/*
 * Lists all LESSON helpers as subjects and lets the user open, add or delete them. Tapping a row
 * opens FSubjectInfo and swiping to the extra action deletes the subject; the add button opens
 * FSubjectSettings for a new one. Both child screens are registered to call notifyDataSetChanged,
 * and a shared CObserver subscription also reloads the list; every path ends in refreshList, which
 * reads the subjects again from the database.
 */
package com.mibetro.windows.activity_secondary.subjects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.asist.adapters.CListAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.utils.observers.CObserver;

import java.util.List;

public class FSubjects extends CBaseFragment {

    private UINavigation mNavigation;
    private ImageView mAddSubject;
    private ListView mListView;
    private TextView mTxtNoItems;
    private CListAdapter mAdapter;
    private CObserver.IObserver mObserver;
    /**
     * Main click opens the subject's details; the additional view deletes it.
     */
    private OnSwipeActionListener<CHelper, CHelper> mContactListener = new OnSwipeActionListener<CHelper, CHelper>() {
        @Override
        public void onMainViewClick(View view, CHelper data) {
            if (data != null) {
                FSubjectInfo fSubjectInfo = FSubjectInfo.newInstance(data.getKeyId());
                fSubjectInfo.setNotifyDataSetChangedListener(FSubjects.this);
                pushFragment(fSubjectInfo, PUSH_FRAGMENT_ANIM);
            }

        }

        @Override
        public void onAdditionalViewClick(View view, CHelper data) {
            if (data != null) {
                // Only the helper row is deleted here, then the list is reloaded at once.
                DBHelper.deleteItem(data);
                refreshList();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fsubjects, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mAddSubject = (ImageView) view.findViewById(R.id.imgAddSubject);
        mTxtNoItems = (TextView) view.findViewById(R.id.txtNoItems);
        mListView = (ListView) view.findViewById(R.id.subjectList);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        CObserver.getInstance().remove(mObserver);
        super.onDestroyView();
    }

    private void init() {

        // A data change reported through the shared CObserver reloads this list. onDestroyView
        // removes the observer that init adds.
        CObserver.getInstance().addObserver(mObserver = new CObserver.IObserver() {
            @Override
            public void onNotifyDataChanged() {
                refreshList();
            }
        });

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                // Notifies every registered observer, this screen's own included, before the
                // base-class navigation action runs.
                CObserver.getInstance().notifyDataSetChanged();
                onNavigationBarAction();
            }
        });

        mAddSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id makes the settings screen start a new subject.
                openSettings(null);
            }
        });
        refreshList();
    }

    private void openSettings(String idHelper) {
        FSubjectSettings settings = FSubjectSettings.newInstance(idHelper);
        settings.setNotifyDataSetChangedListener(this);
        pushFragment(settings, PUSH_FRAGMENT_ANIM);
    }

    private void refreshList() {
        // The adapter is built once with no items and reused; later calls only replace its items.
        if (mAdapter == null) {
            mAdapter = new CListAdapter<>(getActivity(), R.layout.cell_subject, null, mContactListener);
            mListView.setAdapter(mAdapter);
        }

        List<CHelper> subject = DBHelper.getItemsBy(CHelper.HelperType.LESSON);
        // With no subjects the list is hidden and the empty text shown; the adapter's items are
        // not replaced in that case.
        if (subject != null && !subject.isEmpty()) {
            mAdapter.setItems(subject);
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mTxtNoItems.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mTxtNoItems.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        refreshList();
        super.notifyDataSetChanged();
    }
}
