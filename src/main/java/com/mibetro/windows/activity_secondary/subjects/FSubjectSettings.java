/*
 * Edits a subject's name, colour index, category and room, and saves them when the user leaves. A
 * null id means a new subject built with defaults; otherwise the subject and its ROOM input row
 * are loaded from the database. Listener changes update the in-memory helper only, and save writes
 * it, the room row and the room of matching lessons. The back action runs save, hides the
 * keyboard, notifies the parent and pops, in that order.
 */
package com.mibetro.windows.activity_secondary.subjects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.data.CInput;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.model.database.entities.DBInput;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISegmentLayout;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.activity_secondary.addlesson.ui.UIColorPicker;
import com.mibetro.windows.activity_secondary.addlesson.ui.UILessonSet;

import java.util.List;

public class FSubjectSettings extends CBaseFragment {

    private static final String ARG_HELPER_ID = "ARG_HELPER_ID";
    private UINavigation mNavigation;
    private UILessonSet mLessonSetLayout;
    private UIColorPicker mColorPicker;
    private UISegmentLayout mTypeSegments;
    private CHelper mHelper;
    /**
     * ROOM input row of an existing subject; stays null for a new subject until save creates one.
     */
    private CInput mInput;

    /**
     * Arguments are set only when an id is given, so a null id leaves getArguments null and the
     * screen edits a new subject.
     */
    public final static FSubjectSettings newInstance(String idSubject) {
        Bundle args = new Bundle();
        if (idSubject != null)
            args.putString(ARG_HELPER_ID, idSubject);
        FSubjectSettings fragment = new FSubjectSettings();
        if (!args.isEmpty())
            fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fsubject_settings, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mLessonSetLayout = (UILessonSet) view.findViewById(R.id.lessonSet);
        mColorPicker = (UIColorPicker) view.findViewById(R.id.colorPicker);
        mTypeSegments = (UISegmentLayout) view.findViewById(R.id.typeSegments);
        // Defaults for a new subject: fresh key, no name, LESSON type, colour index 0, category
        // OTHER; a passed id replaces them with the stored row.
        mHelper = new CHelper(DBBase.GenUUID(), null, CHelper.HelperType.LESSON, 0, CHelper.ETypeSubject.OTHER.getId());
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            if (args.containsKey(ARG_HELPER_ID)) {
                mHelper = DBHelper.getItemBy(args.getString(ARG_HELPER_ID));
                // The room is a separate input row found by the subject's key and the ROOM type.
                mInput = DBInput.getItemByParentAndType(mHelper.getKeyId(), CInput.EInput.ROOM);
            }
        }
        init();
        return view;
    }

    private void init() {
        mLessonSetLayout.setTitle(mHelper.getContent());
        mLessonSetLayout.setTitleColor(getResources().getColor(CUtils.getColorRes(mHelper.getIndex())));
        // setRoom is called only when a stored row has content.
        if (mInput != null && mInput.getContent() != null)
            mLessonSetLayout.setRoom(mInput.getContent());
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                // Saving before notifyDataSetChanged means any reload the notice triggers reads
                // the new values.
                save();
                hideSoftKeyboard();
                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });
        mLessonSetLayout.setLessonSetListener(new UILessonSet.LessonSetListener() {
            @Override
            public void OnEditTextFocused() {

            }

            @Override
            public void OnChangeColorClick(View view) {
                mColorPicker.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnLessonChanged(boolean added) {
                // The title reaches the helper only on an added change; while the helper's name is
                // empty, save writes nothing, so a new subject is not stored without this step.
                if (added) {
                    mHelper.setContent(mLessonSetLayout.getTitle());
                }
            }
        });
        mColorPicker.setOnColorIndexSelectedListener(new UIColorPicker.OnColorIndexSelectedListener() {
            @Override
            public void OnColorIndexSelected(int idx) {
                // Picking index 3 recolours the title with CUtils.getColorRes(3) and keeps 3 as
                // the helper's index until save writes it.
                mLessonSetLayout.setTitleColor(getResources().getColor(CUtils.getColorRes(idx)));
                mLessonSetLayout.hideColorPicker();
                mHelper.setIndex(idx);
            }
        });

        mTypeSegments.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen category stays in memory until save writes the helper.
                switch (v.getId()) {
                    case R.id.btnNatural:
                        mHelper.setCategory(CHelper.ETypeSubject.NATURAL.getId());
                        break;
                    case R.id.btnHumanitarian:
                        mHelper.setCategory(CHelper.ETypeSubject.HUMANITARIAN.getId());
                        break;
                    case R.id.btnOther:
                        mHelper.setCategory(CHelper.ETypeSubject.OTHER.getId());
                        break;

                }
            }
        });
        showSubjectType();
    }

    private void showSubjectType() {
        // Maps the stored category id to a segment position, so a new subject, whose category is
        // OTHER, starts on segment 2.
        switch (CHelper.ETypeSubject.valueOf(mHelper.getCategory())) {
            case NATURAL:
                mTypeSegments.setSelectedItem(0);
                break;
            case HUMANITARIAN:
                mTypeSegments.setSelectedItem(1);
                break;
            case OTHER:
                mTypeSegments.setSelectedItem(2);
                break;
        }
    }

    private void save() {
        // An empty name skips the whole save, including the room.
        if (!CUtils.isEmpty(mHelper.getContent())) {
            DBHelper.update(mHelper);
            // An empty room field writes nothing, so an existing ROOM row keeps its old value.
            if (!CUtils.isEmpty(mLessonSetLayout.getRoom())) {
                if (mInput == null)
                    mInput = new CInput(DBBase.GenUUID());
                mInput.setType(CInput.EInput.ROOM);
                mInput.setParentId(mHelper.getKeyId());
                mInput.setContent(mLessonSetLayout.getRoom());
                DBInput.update(mInput);
                // Lessons are matched by title equal to the subject's current name, and each match
                // is given the new room and saved.
                List<CLesson> mLesson = DBLesson.getItemByTitle(mHelper.getContent());
                if (mLesson != null && !mLesson.isEmpty()) {
                    for (CLesson lesson : mLesson) {
                        lesson.setRoom(mLessonSetLayout.getRoom());
                        DBLesson.update(lesson);
                    }
                }

            }
        }
    }
}
