/*
 * Shows one subject: its coloured name, its teacher, its books and its notes, and opens child
 * screens that edit them. onCreateView loads the subject from the database by the id in the
 * arguments, then init wires the listeners, fills the book and note lists by the subject's name,
 * and calls refreshAlViews. refreshAlViews re-reads the subject by key and makes sure a TEACHER
 * input row exists, so mTeacherInput is set before any teacher or back action uses it. Child
 * screens report back through notifyDataSetChanged, which repeats that refresh and then passes the
 * notice on.
 */
package com.mibetro.windows.activity_secondary.subjects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CBook;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.data.CInput;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBBooks;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.model.database.entities.DBInput;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.activity_main.books.FBooksInfo;
import com.mibetro.windows.activity_secondary.media.FPreviewNote;
import com.mibetro.windows.activity_secondary.subjects.ui.UIDataBooksLayout;
import com.mibetro.windows.activity_secondary.subjects.ui.UIDataNotesLayout;
import com.mibetro.windows.activity_secondary.subjects.ui.UITeacherView;
import com.mibetro.windows.activity_secondary.teachers.FTeachers;
import com.support.utils.CSupportUtils;

import java.util.Calendar;
import java.util.Locale;

public class FSubjectInfo extends CBaseFragment {
    private static final String ARG_HELPER_ID = "ARG_HELPER_ID";
    private UINavigation mNavigation;
    private TextView mTxtSubject;
    private UITeacherView mTeacherView;
    private UIDataBooksLayout mDataBooksLayout;
    private UIDataNotesLayout mDataNotesLayout;
    /**
     * Subject being shown, replaced by the stored row in onCreateView and again on each
     * refreshAlViews, so later reads see edits saved by the settings screen.
     */
    private CHelper mHelper = null;
    /**
     * TEACHER input row of this subject; refreshAlViews sets it to the stored row or to a newly
     * created and saved one whenever a helper is present.
     */
    private CInput mTeacherInput = null;

    /**
     * With a null id the bundle stays empty, so onCreateView keeps its freshly generated helper.
     */
    public final static FSubjectInfo newInstance(String idHelper) {
        Bundle args = new Bundle();
        if (idHelper != null)
            args.putString(ARG_HELPER_ID, idHelper);
        FSubjectInfo fragment = new FSubjectInfo();
        fragment.setArguments(args);
        return fragment;
    }

    public FSubjectInfo() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fsubject_info, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mTxtSubject = (TextView) view.findViewById(R.id.txtSubject);

        mTeacherView = (UITeacherView) view.findViewById(R.id.teacherLayout);
        mDataBooksLayout = (UIDataBooksLayout) view.findViewById(R.id.bookHolder);
        mDataNotesLayout = (UIDataNotesLayout) view.findViewById(R.id.notesHolder);
        // Default helper with a new random key, used only when no id argument arrived.
        mHelper = new CHelper(DBBase.GenUUID());
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            if (args.containsKey(ARG_HELPER_ID)) {
                mHelper = DBHelper.getItemBy(args.getString(ARG_HELPER_ID));
            }
        }
        init();
        return view;
    }

    private void init() {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                // refreshAlViews always leaves a TEACHER input row for this subject, creating an
                // empty one if needed. If no teacher was picked, that row is deleted here so
                // leaving the screen does not leave empty rows behind.
                // Notify before popping so the parent list reloads while this fragment is still
                // attached.
                notifyDataSetChanged();
                if (mTeacherInput.getContent() == null) {
                    DBInput.deleteItem(mTeacherInput);
                }
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mTeacherView.setOnTeacherActionListener(new UITeacherView.ITeacherAction() {
            @Override
            public void OnChangeTeacher(CContact teacher) {
                FTeachers fTeachers = FTeachers.newInstance(mTeacherInput.getKeyId());
                fTeachers.setNotifyDataSetChangedListener(FSubjectInfo.this);
                pushFragment(fTeachers, PUSH_FRAGMENT_ANIM);

            }

            @Override
            public void OnPhone(CContactInfo phone) {
                if (phone != null && !CUtils.isEmpty(phone.getInfo())) {
                    CSupportUtils.callNumber(getContext(), phone.getInfo());
                }
            }

            @Override
            public void OnEmail(CContactInfo email) {
                if (email != null && !CUtils.isEmpty(email.getInfo())) {
                    CSupportUtils.SendEmail(getContext(), email.getInfo().trim(), null, null);
                }
            }
        });

        mTxtSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FSubjectSettings settings = FSubjectSettings.newInstance(mHelper.getKeyId());
                settings.setNotifyDataSetChangedListener(FSubjectInfo.this);
                pushFragment(settings, PUSH_FRAGMENT_ANIM);
            }
        });

        // Books are matched by the subject's name, not its key, using the helper loaded in
        // onCreateView, since refreshAlViews has not run yet.
        mDataBooksLayout.setNotes(DBBooks.getBooksBySubject(mHelper.getContent()), new OnSwipeActionListener<CBook, CBook>() {
            @Override
            public void onMainViewClick(View view, CBook data) {
                switch (view.getId()) {
                    // The noItems view is the placeholder for an empty book list; tapping it opens
                    // the books screen instead of a book.
                    case R.id.noItems:
                        pushFragment(new FBooksInfo(), PUSH_FRAGMENT_ANIM);
                        break;

                    default:
                        if (data != null) {
                            CUtils.openPDF(getContext(), data.getPath());
                        }
                        break;
                }

            }

            @Override
            public void onAdditionalViewClick(View view, CBook data) {

            }
        });

        final Calendar today = Calendar.getInstance(Locale.getDefault());
        today.setFirstDayOfWeek(Calendar.MONDAY);
        final Calendar next = (Calendar) today.clone();
        next.add(Calendar.DAY_OF_YEAR, 14);
        // Only notes of this subject's name with target NOTE are listed.
        mDataNotesLayout.setNotes(DBNote.getAllItemsOf(mHelper.getContent(), CNote.NoteTarget.NOTE));
        mDataNotesLayout.setDataNoteListener(new UIDataNotesLayout.IDataNoteListener() {
            @Override
            public void OnDataItemListener(View view, CNote note) {
                FPreviewNote fPreviewNote = new FPreviewNote();
                // A new bundle for each tap, so each preview carries only the tapped note's key.
                final Bundle args = new Bundle();
                args.putString("ARG_NOTE_ID", note.getKeyId());
                fPreviewNote.setArguments(args);
                pushFragment(fPreviewNote, PUSH_FRAGMENT_ANIM);
            }
        });
        // Runs last so the title, colour and teacher come from the stored helper and mTeacherInput
        // exists before any listener can fire.
        refreshAlViews();
    }

    private void refreshAlViews() {
        // Re-read by key so changes saved by FSubjectSettings appear; if no row is found, the
        // current helper is kept.
        CHelper stored = DBHelper.getItemBy(mHelper.getKeyId());
        if (stored != null)
            mHelper = stored;
        if (mHelper != null) {
            mTxtSubject.setText(mHelper.getContent());
            mTxtSubject.setTextColor(getResources().getColor(CUtils.getColorRes(mHelper.getIndex())));
            // When no TEACHER row exists, an empty one is created and saved, so OnChangeTeacher
            // always has a key to hand to FTeachers.
            mTeacherInput = DBInput.getItemByParentAndType(mHelper.getKeyId(), CInput.EInput.TEACHER);
            if (mTeacherInput != null)
                mTeacherView.setTeacher(DBContacts.getItemBy(mTeacherInput.getContent()));
            else {
                mTeacherInput = new CInput(DBBase.GenUUID());
                mTeacherInput.setParentId(mHelper.getKeyId());
                mTeacherInput.setType(CInput.EInput.TEACHER);
                DBInput.update(mTeacherInput);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        refreshAlViews();
        super.notifyDataSetChanged();
    }
}
