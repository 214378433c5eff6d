/*
 * A screen for editing the title and room of one lesson that was passed in through setLesson
 * before the view was created. Leaving through the navigation button or Back saves the edits with
 * saveLessonIfNeed and then notifies CObserver so listening screens refresh. The delete button
 * removes the lesson instead. A changed title is stored as a new record under a fresh key after
 * the old one is deleted. Each save also makes sure a helper record exists for the title and that
 * a ROOM input under that helper holds the current room.
 */
package com.mibetro.schedule.views.fragments.diary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.addlesson.ui.UILessonSet;
import com.mibetro.schedule.views.ui.UINavigation;
import com.support.utils.CSupportUtils;

public class FChangeLesson extends CBaseFragment {

    /**
     * The editor widget whose title and room are read back on save. It is null until onViewCreated
     * runs with a valid lesson.
     */
    private UILessonSet         lessonSet       = null;

    // Internal data
    private CLesson lesson = null;
    /**
     * Decides whether a save moves the lesson to a new key, and is set only from the editor's
     * change callback.
     */
    private boolean isTitleChanged = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The fragment is popped when there is no lesson or its title is empty. The view is still
        // inflated and returned, so onViewCreated repeats the check and returns before touching
        // the null lesson.
        if (!isLesson())
            popFragment();

        return inflater.inflate(R.layout.fchange_lesson, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (!isLesson())
            return;

        UINavigation navigation = (UINavigation) view.findViewById(R.id.navigationBar);
        navigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation everyday, View v) {
                // The save runs before the notification so observers read the updated lesson.
                hideSoftKeyboard();
                saveLessonIfNeed();

                CObserver.getInstance().notifyDataSetChanged();

                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Delete lesson
                DBLesson.deleteItem(lesson);

                // Observers are notified after the delete so lists rebuild without the lesson.
                CObserver.getInstance().notifyDataSetChanged();

                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        lessonSet = (UILessonSet) view.findViewById(R.id.lessonSet);

        // The editor is prefilled from the lesson as it was when the screen opened.
        lessonSet.setTitle(lesson.getTitle());
        lessonSet.setRoom(lesson.getRoom());
        lessonSet.setLessonSetListener(new UILessonSet.LessonSetListener() {
            @Override
            public void OnEditTextFocused() {}
            @Override
            public void OnChangeColorClick(View v) {}
            @Override
            public void OnLessonChanged(boolean isChanged) {
                // The comparison is against the lesson's stored title, which changes only on save.
                // From "Math", typing "Maths" gives true, and typing back "Math" gives false
                // again.
                isTitleChanged = isChanged && !lesson.getTitle().equals(lessonSet.getTitle());
            }
        });
    }

    /**
     * Hold lesson, which need to be update if change some fields of this object
     * @param lesson
     */
    public void setLesson(CLesson lesson) {
        this.lesson = lesson;
    }

    /**
     * A lesson counts as editable only when it is present and its title is not empty.
     */
    private boolean isLesson() {
        return lesson != null && !CSupportUtils.isEmpty(lesson.getTitle());
    }

    @Override
    public boolean onBackPressed() {
        // Back also saves and, like the navigation button, notifies observers so the diary shows it.
        saveLessonIfNeed();
        CObserver.getInstance().notifyDataSetChanged();
        return super.onBackPressed();
    }

    private void saveLessonIfNeed() {
        // With an empty title field nothing is written, and room edits are dropped too.
        if (!CSupportUtils.isEmpty(lessonSet.getTitle())) {
            if (isTitleChanged) {
                // The old record is deleted and the lesson gets a new UUID, so the update below
                // stores it as a separate record under the new key.
                DBLesson.deleteItem(lesson);
                lesson.setKeyId(DBBase.GenUUID());

            }
            lesson.setTitle(lessonSet.getTitle());
            lesson.setRoom(lessonSet.getRoom());
            // The deleted flag is reset to 0 so the saved record counts as not deleted.
            lesson.setDeleted(0);

            DBLesson.update(lesson);

            // The helper is looked up by the new title. If none exists, a LESSON helper with both
            // numeric arguments 0 is created and stored.
            CHelper hItem = DBHelper.getItemOf(lesson.getTitle());
            if (hItem == null) {
                hItem = new CHelper(DBBase.GenUUID(), lesson.getTitle(), CHelper.HelperType.LESSON, 0, 0);
                DBHelper.update(hItem);
            }

            // The room input is keyed by the helper's id and the ROOM type and is created when
            // absent. Its content is always overwritten with this lesson's room, so the helper
            // keeps the latest room for the title.
            CInput inputItem = DBInput.getItemByParentAndType(hItem.getKeyId(), CInput.EInput.ROOM);
            if (inputItem == null) {
                inputItem = new CInput(DBBase.GenUUID());
                inputItem.setType(CInput.EInput.ROOM);
                inputItem.setParentId(hItem.getKeyId());
            }
            inputItem.setContent(lesson.getRoom());
            DBInput.update(inputItem);
        }
    }
}
