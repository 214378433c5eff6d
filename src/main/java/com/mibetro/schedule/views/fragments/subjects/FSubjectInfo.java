/*
 * Shows one subject: its name in the subject's color, its assigned teacher, its books and its text
 * notes, and sends taps on each to another screen. onCreateView binds the views and picks the
 * subject, either the stored one named by the helper id argument or a new in-memory CHelper. init
 * then wires the listeners, fills books and notes, and calls refreshAlViews. The teacher picker
 * and the settings screen get this fragment as their change listener, and notifyDataSetChanged
 * re-reads the subject from DBHelper before passing the change on through the base class. mHelper
 * is shared by every handler, and refreshAlViews may replace it.
 */
package com.mibetro.schedule.views.fragments.subjects;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.activities.ActivityBooksReader;
import com.mibetro.schedule.views.fragments.books.FBooksInfo;
import com.mibetro.schedule.views.fragments.media.FPreviewNote;
import com.mibetro.schedule.views.fragments.subjects.ui.UIDataBooksLayout;
import com.mibetro.schedule.views.fragments.subjects.ui.UIDataNotesLayout;
import com.mibetro.schedule.views.fragments.subjects.ui.UITeacherView;
import com.mibetro.schedule.views.fragments.teachers.FTeachers;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.support.utils.CSupportUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FSubjectInfo extends CBaseFragment {

    private UINavigation mNavigation;
    private TextView mTxtSubject;
    private UITeacherView mTeacherView;

    /**
     * The subject on screen. Its key id is what the child screens receive, and refreshAlViews
     * swaps in the stored copy whenever one is found.
     */
    private CHelper mHelper = null;
    private UIDataBooksLayout mDataBooksLayout;
    private UIDataNotesLayout mDataNotesLayout;

    public FSubjectInfo(){}

    /**
     * Stores the id under ARG_HELPER_ID only when it is non-null. The bundle is attached either
     * way, so a null id gives empty arguments and onCreateView keeps its generated default
     * subject.
     */
    public static final FSubjectInfo newInstance(String uuid){

        Bundle bundle = new Bundle();
        if(uuid != null){
            bundle.putString("ARG_HELPER_ID", uuid);
        }

        FSubjectInfo   fragment = new FSubjectInfo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fsubject_info, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mTxtSubject = (TextView) view.findViewById(R.id.txtSubject);
        mTeacherView = (UITeacherView) view.findViewById(R.id.teacherLayout);
        mDataBooksLayout = (UIDataBooksLayout) view.findViewById(R.id.bookHolder);
        mDataNotesLayout = (UIDataNotesLayout) view.findViewById(R.id.notesHolder);

        // Default for a missing id: a new subject under a generated UUID, so getKeyId and
        // getContent can be called before any stored row exists.
        mHelper = new CHelper(DBBase.GenUUID());
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty() &&
                bundle.containsKey("ARG_HELPER_ID")){
            // The stored subject replaces the default, so this lookup decides what init and
            // refreshAlViews work with.
            mHelper  = DBHelper.getItemBy(bundle.getString("ARG_HELPER_ID"));
        }

        // init reads mHelper, so it must run only after the subject has been chosen above.
        init();
        return view;
    }

    private void init(){

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                // Refreshes this screen and passes the change on through the base class before
                // popping, so the screen beneath can pick up edits made from here.
                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mTeacherView.setOnTeacherActionListener(new UITeacherView.ITeacherAction() {
            @Override
            public void OnChangeTeacher(CContact contact) {
                // The teacher picker receives the subject's key id, not the contact passed in.
                // Registering this fragment lets the picker report its change back.
                FTeachers teachers = FTeachers.newInstance(mHelper.getKeyId());
                teachers.setNotifyDataSetChangedListener(FSubjectInfo.this);
                pushFragment(teachers, PUSH_FRAGMENT_ANIM);
            }

            @Override
            public void OnPhone(CContactInfo contactInfo) {
                // A call is made only when there is contact info with non-empty text. The number
                // text is passed on unchanged.
                if(contactInfo != null && !CUtils.isEmpty(contactInfo.getInfo())) {
                    CSupportUtils.callNumber(getContext(), contactInfo.getInfo());
                }
            }

            @Override
            public void OnEmail(CContactInfo contactInfo) {
                if(contactInfo != null && !CUtils.isEmpty(contactInfo.getInfo())) {
                    // Unlike the phone number, the address is trimmed before it is handed to the
                    // mail helper.
                    CSupportUtils.SendEmail(getContext(), contactInfo.getInfo().trim(),
                            null, null);
                }
            }
        });

        mTxtSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the subject name opens the settings for this same subject, with this
                // fragment registered to hear about the saved changes.
                FSubjectSettings settings = FSubjectSettings.newInstance(mHelper.getKeyId());
                settings.setNotifyDataSetChangedListener(FSubjectInfo.this);
                pushFragment(settings, PUSH_FRAGMENT_ANIM);
            }
        });

        // Books are matched by the subject's name, not its key id, so the list reflects the name
        // as it stands when init runs.
        mDataBooksLayout.setNotes(DBBooks.getBooksBySubject(mHelper.getContent()),
                new OnSwipeActionListener<CBook, CBook>() {
            @Override
            public void onMainViewClick(View v, CBook item) {

                switch (v.getId()){
                    // noItems is the empty-state view. Tapping it opens the books screen instead
                    // of a reader.
                    case  R.id.noItems:
                        pushFragment(new FBooksInfo(), PUSH_FRAGMENT_ANIM);
                        break;
                    default:
                        // Any other tap opens the reader activity with the book's key id under
                        // EXTRA_BOOK. A null item does nothing.
                        if (item != null) {
                            Intent book = new Intent(getContext(), ActivityBooksReader.class);
                            book.putExtra("EXTRA_BOOK", item.getKeyId());
                            startActivity(book);
                        }
                        break;
                }
            }

            @Override
            public void onAdditionalViewClick(View v, CBook item) {

            }
        });

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar to = (Calendar) calendar.clone();
        to.add(Calendar.DAY_OF_YEAR, 14);
        // Only notes of type TEXT with target NOTE are listed. Like the books, they are found by
        // the subject's name.
        List<CNote> notes = DBNote.getAllItemsOf(mHelper.getContent(),
                                            CNote.NoteType.TEXT, CNote.NoteTarget.NOTE);
        mDataNotesLayout.setNotes(notes);
        mDataNotesLayout.setDataNoteListener(new UIDataNotesLayout.IDataNoteListener() {
            @Override
            public void OnDataItemListener(View v, CNote item) {

                FPreviewNote note = new FPreviewNote();
                Bundle bundle = new Bundle();
                // The preview receives the note's key id and a string resource id to use as its
                // title.
                bundle.putString("ARG_NOTE_ID", item.getKeyId());
                bundle.putInt("ARG_NOTE_TITLE", R.string.notes);
                note.setArguments(bundle);
                pushFragment(note, PUSH_FRAGMENT_ANIM);
            }
        });

        // Runs last, so the name, color and teacher come from the stored subject rather than the
        // default.
        refreshAlViews();
    }

    /**
     * Finds the lesson-to-teacher link by lesson title; the only caller passes the subject name.
     */
    private CLessonContact getLessonContact(String title){
        return DBLessonContact.getItemByLesson(title);
    }

    private void refreshAlViews(){

        // Re-reads the subject so edits saved by child screens show up. With no stored row the
        // result is null and the current subject and views keep their content.
        CHelper helper = DBHelper.getItemBy(mHelper.getKeyId());
        if(helper != null){
            mHelper = helper;

            mTxtSubject.setText(mHelper.getContent());
            // The stored color index becomes a text color through CUtils.getColorRes, the same
            // mapping the settings screen uses for its title.
            mTxtSubject.setTextColor(getResources().
                    getColor(CUtils.getColorRes(mHelper.getIndex())));

            CLessonContact contact = getLessonContact(mHelper.getContent());
            // Without a link, the teacher view keeps whatever it already showed. With one, the
            // contact is loaded by the link's contact id.
            if(contact != null){
                mTeacherView.setTeacher(DBContacts.getItemBy(contact.getContact()));
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The refresh runs before super, so this screen is up to date before the change travels
        // further.
        refreshAlViews();
        super.notifyDataSetChanged();
    }

}
