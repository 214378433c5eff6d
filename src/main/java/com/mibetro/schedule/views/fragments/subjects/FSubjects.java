/*
 * Lists every subject of type LESSON and opens screens to add, view or delete one. init registers
 * this fragment with the CObserver singleton, wires the add button and back navigation, and fills
 * the list; onDestroy removes the registration. refreshList reloads from DBHelper. It runs on
 * creation, after a swipe delete, when notifyDataSetChanged is called, and when the observer
 * reports a change.
 */
package com.mibetro.schedule.views.fragments.subjects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CListAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CHelper.HelperType;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;

import java.util.List;

public class FSubjects extends CBaseFragment implements CObserver.IObserver{

    private UINavigation mNavigation;
    private ListView     mListView;
    private ImageView mAddSubject;
    private TextView  mTxtNoItems;
    private CListAdapter mAdapter;

    public FSubjects(){}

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

    private void init() {

        // Paired with the remove call in onDestroy.
        CObserver.getInstance().addObserver(this);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                // Tells every registered observer about changes, then closes the whole activity,
                // not only this fragment.
                CObserver.getInstance().notifyDataSetChanged();
                getActivity().finish();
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

    private void openSettings(String uuId){
        FSubjectSettings settings = FSubjectSettings.newInstance(uuId);
        // This fragment becomes the settings screen's change listener, so a newly saved subject
        // can appear in the list.
        settings.setNotifyDataSetChangedListener(this);
        pushFragment(settings, PUSH_FRAGMENT_ANIM);
    }

    /**
     * A tap on the main view opens the subject's info screen. The additional view deletes the
     * subject.
     */
    private OnSwipeActionListener<CHelper, CHelper> mContactListener =
            new OnSwipeActionListener<CHelper, CHelper>(){
        @Override
        public void onMainViewClick(View v, CHelper item) {
            if(item != null){
                FSubjectInfo infoFragment = FSubjectInfo.newInstance(item.getKeyId());
                infoFragment.setNotifyDataSetChangedListener(FSubjects.this);
                pushFragment(infoFragment, PUSH_FRAGMENT_ANIM);
            }
        }

        @Override
        public void onAdditionalViewClick(View v, CHelper item) {
            if(item != null){
                // Deletes at once with no confirmation, then reloads the list.
                DBHelper.deleteItem(item);
                refreshList();
            }
        }
    };

    private void refreshList(){
        // The adapter is built once, with no items, and reused on every later refresh.
        if(mAdapter == null){
            mAdapter = new CListAdapter<CHelper>(getActivity(),
                    R.layout.cell_subject, null, mContactListener);
            mListView.setAdapter(mAdapter);
        }

        List<CHelper> list = DBHelper.getItemsBy(HelperType.LESSON);
        // For a null or empty result, the list is hidden and the no-items text is shown. The
        // adapter's items are not touched in this case.
        if(list == null || list.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mTxtNoItems.setVisibility(View.VISIBLE);
        }else {
            mAdapter.setItems(list);
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mTxtNoItems.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        CObserver.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads first, then passes the change on through the base class.
        refreshList();
        super.notifyDataSetChanged();
    }

    @Override
    public void onNotifyDataChanged() {
        refreshList();
    }
}
