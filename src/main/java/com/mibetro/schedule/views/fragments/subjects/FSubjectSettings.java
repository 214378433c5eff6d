/*
 * Edits a subject's name, color index, category and room, and writes them back when the screen is
 * left. When given an id, onCreateView loads the stored subject and its ROOM input. Otherwise it
 * builds a new LESSON subject with index 0 and category OTHER under a generated UUID. init fills
 * the lesson-set view and wires listeners that change mHelper in memory only. The navigation
 * button and the back key both go through finish, which saves, hides the keyboard and notifies
 * listeners. save writes only a subject that has a name, and keeps the ROOM input in step with the
 * room field.
 */
package com.mibetro.schedule.views.fragments.subjects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CHelper.ETypeSubject;
import com.mibetro.schedule.model.database.data.CHelper.HelperType;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.fragments.addlesson.ui.UIColorPicker;
import com.mibetro.schedule.views.fragments.addlesson.ui.UILessonSet;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UISegmentLayout;

public class FSubjectSettings extends CBaseFragment {

    private UINavigation mNavigation;
    private UILessonSet mLessonSetLayout;
    private UIColorPicker mColorPicker;
    private UISegmentLayout mTypeSegments;

    private CHelper mHelper;
    /**
     * The subject's ROOM input. It is null when none is stored, and save sets it back to null
     * after deleting it.
     */
    private CInput   mInput;

    public FSubjectSettings(){}

    public static final FSubjectSettings newInstance(String uuid){
        Bundle bundle = new Bundle();
        if(uuid != null){
            bundle.putString("ARG_HELPER_ID", uuid);
        }
        FSubjectSettings fragment = new FSubjectSettings();
        // Unlike FSubjectInfo.newInstance, no arguments are set for a null id, so getArguments
        // returns null and onCreateView keeps the new default subject.
        if(!bundle.isEmpty())
            fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fsubject_settings, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mLessonSetLayout = (UILessonSet) view.findViewById(R.id.lessonSet);
        mColorPicker = (UIColorPicker) view.findViewById(R.id.colorPicker);
        mTypeSegments = (UISegmentLayout) view.findViewById(R.id.typeSegments);

        // Defaults for a new subject: a generated UUID, no name, type LESSON, color index 0,
        // category OTHER.
        mHelper = new CHelper(DBBase.GenUUID(), null, HelperType.LESSON,
                0, ETypeSubject.OTHER.getId());

        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty() &&
                bundle.containsKey("ARG_HELPER_ID")){
            mHelper = DBHelper.getItemBy(bundle.getString("ARG_HELPER_ID"));
            // The room is looked up by the subject's key id together with the ROOM input type.
            mInput = DBInput.getItemByParentAndType(mHelper.getKeyId(), CInput.EInput.ROOM);
        }

        init();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Saves before the base back handling, so edits are kept when the user leaves with the
        // back key.
        finish();
        return super.onBackPressed();
    }

    private void init(){

        mLessonSetLayout.setTitle(mHelper.getContent());
        mLessonSetLayout.setTitleColor(getResources().
                getColor(CUtils.getColorRes(mHelper.getIndex())));

        // The room field is filled only when a stored input exists and has content.
        if(mInput != null && mInput.getContent() != null){
            mLessonSetLayout.setRoom(mInput.getContent());
        }

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                finish();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mLessonSetLayout.setLessonSetListener(new UILessonSet.LessonSetListener() {
            @Override
            public void OnChangeColorClick(View v) {
                // The picker is shown or hidden according to the selected state of the tapped
                // view.
                mColorPicker.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnEditTextFocused() { }

            @Override
            public void OnLessonChanged(boolean isLesson) {
                // Only a lesson change copies the title into mHelper. Until that happens, a new
                // subject keeps null content and save writes nothing.
                if (isLesson) {
                    mHelper.setContent(mLessonSetLayout.getTitle());
                }
            }
        });

        mColorPicker.setOnColorIndexSelectedListener(new UIColorPicker.OnColorIndexSelectedListener() {
            @Override
            public void OnColorIndexSelected(int index) {
                mLessonSetLayout.setTitleColor(getResources().
                        getColor(CUtils.getColorRes(index)));
                mLessonSetLayout.hideColorPicker();
                // The color stays an in-memory index and reaches the database only through save.
                mHelper.setIndex(index);
            }
        });

        mTypeSegments.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category ids come from ETypeSubject. Any other view id leaves the category
                // unchanged.
                switch (v.getId()) {
                    case R.id.btnNatural:
                        mHelper.setCategory(ETypeSubject.NATURAL.getId());
                        break;
                    case R.id.btnHumanitarian:
                        mHelper.setCategory(ETypeSubject.HUMANITARIAN.getId());
                        break;
                    case R.id.btnOther:
                        mHelper.setCategory(ETypeSubject.OTHER.getId());
                        break;
                    default:
                        break;
                }
            }
        });

        showSubjectType();
    }

    private void showSubjectType(){
        // Maps the category back to a segment position: NATURAL 0, HUMANITARIAN 1, OTHER 2. A new
        // subject, created with OTHER, therefore starts on segment 2.
        switch (ETypeSubject.valueOf(mHelper.getCategory())){
            case NATURAL:
                mTypeSegments.setSelectedItem(0);
                break;
            case HUMANITARIAN:
                mTypeSegments.setSelectedItem(1);
                break;
            case OTHER:
                mTypeSegments.setSelectedItem(2);
                break;
            default:
                break;
        }
    }

    private void finish(){
        // Saving comes before the notify step, so listeners that re-read the database see the new
        // values.
        save();
        hideSoftKeyboard();
        notifyDataSetChanged();
    }

    private void save(){
        // With an empty name, nothing is written, including the room.
        if (!CUtils.isEmpty(mHelper.getContent())){
            DBHelper.update(mHelper);
            // Example: a stored subject with room text typed in and no input yet gets a new CInput
            // with a generated UUID, type ROOM and this subject as parent, which DBInput.update
            // stores. Clearing the field on a later save deletes it.
            if(!CUtils.isEmpty(mLessonSetLayout.getRoom())){
                if(mInput == null){
                    mInput = new CInput(DBBase.GenUUID());
                }

                mInput.setType(CInput.EInput.ROOM);
                mInput.setParentId(mHelper.getKeyId());
                mInput.setContent(mLessonSetLayout.getRoom());
                DBInput.update(mInput);

            } else if(mInput != null){
                DBInput.deleteItem(mInput);
                // Cleared so the next save with a room creates a fresh input.
                mInput = null;
            }
        }
    }

}
