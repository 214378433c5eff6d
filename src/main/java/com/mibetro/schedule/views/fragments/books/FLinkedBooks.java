/*
 * Shows the books whose subject matches one subject item, and lets the user open, unlink, delete
 * or rename each of them. newInstance stores the subject string in the arguments. onCreateView
 * resolves that string through DBHelper.getItemOf and pops itself when nothing is found; otherwise
 * init wires the navigation bar and fills the list. Each row reports taps back through the
 * OnSwipeActionListener methods, which change the book through DBBooks and then rebuild the whole
 * list with refreshList.
 */
package com.mibetro.schedule.views.fragments.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CListAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.activities.ActivityBooksReader;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;

import java.util.List;

public class FLinkedBooks extends CBaseFragment implements OnSwipeActionListener<CBook, CBook>{
    // constant
    public static final String ARG_BOOK_SUBJECT = "ARG_BOOK_SUBJECT";
    // views
    private ListView mListView;
    private TextView mTextView, mTextTitle;
    private UINavigation mNavigation;
    // data
    private CHelper mSubject;

    /**
     * A null subject leaves the bundle empty, so onCreateView pops the fragment straight away.
     */
    public static final FLinkedBooks newInstance(String subject){
        Bundle b = new Bundle();
        if (subject != null) b.putString(ARG_BOOK_SUBJECT, subject);
        FLinkedBooks fragment = new FLinkedBooks();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flinked_books, container, false);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mTextView = (TextView) v.findViewById(R.id.txtNoItems);
        mTextTitle = (TextView) v.findViewById(R.id.txtTitle);
        mListView = (ListView) v.findViewById(R.id.subjectList);

        Bundle b = getArguments();
        // Without arguments, or without a subject that the lookup finds, the fragment pops itself.
        if (b != null && !b.isEmpty()){
            if (b.containsKey(ARG_BOOK_SUBJECT)) mSubject = DBHelper.getItemOf(b.getString(ARG_BOOK_SUBJECT));
            if (mSubject == null) popFragment();
        } else popFragment();
        // Runs only when the lookup succeeded, because init reads the subject's content for the
        // title and for the book query.
        if (mSubject != null) init();
        return v;
    }

    private void init(){
        mTextTitle.setText(mSubject.getContent());
        // Any navigation item press first refreshes the list and passes the change on, then leaves
        // with the pop animation.
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation sender, View v) {
                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });
        refreshList();
    }

    /**
     * Re-queries the books by the subject's content string and builds a fresh adapter each time. A
     * null or empty result still gets an adapter, but the list is hidden and the no-items text is
     * shown instead.
     */
    private void refreshList(){
        boolean need = false;
        if (mSubject != null){
            List<CBook> list = DBBooks.getBooksBySubject(mSubject.getContent());
            need = (list != null) && !list.isEmpty();
            CListAdapter adapter = new CListAdapter(getContext(), R.layout.cell_book, list, this);
            mListView.setAdapter(adapter);
        }
        mListView.setVisibility(need ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(need ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds this list before passing the change on through the base class.
     */
    @Override
    public void notifyDataSetChanged() {
        refreshList();
        super.notifyDataSetChanged();
    }

    @Override
    public void onMainViewClick(View v, CBook object) {
        switch (v.getId()){
            case R.id.imgChain:
                // Clearing the subject unlinks the book, and because the list is queried by
                // subject, the refresh drops that row.
                object.setSubject(null);
                DBBooks.update(object);
                refreshList();
                break;
            default:
                // Any other view in the row opens the reader and passes the book's key id.
                Intent intent = new Intent(getContext(), ActivityBooksReader.class);
                intent.putExtra("EXTRA_BOOK", object.getKeyId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onAdditionalViewClick(View v, CBook object) {
        switch (v.getId()){
            case R.id.btnDeleteBook:
                try{
                    // The database row is removed only when the file delete reports success. A
                    // false result or an exception leaves both the row and the list unchanged.
                    if (CUtils.deleteFile(getContext(), object.getPath())){
                        DBBooks.deleteItem(object);
                        refreshList();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btnEditBook:
                // The rename screen gets the book id and this button's id as its request field,
                // and this fragment is registered as its change listener.
                Bundle b = new Bundle();
                b.putString("ARG_BOOK_ID", object.getKeyId());
                b.putInt(FRenameBook.ARG_REQUEST_FIELD, v.getId());
                FRenameBook fragment = new FRenameBook();
                fragment.setArguments(b);
                fragment.setNotifyDataSetChangedListener(this);
                pushFragment(fragment, PUSH_FRAGMENT_ANIM);
                break;
        }
    }
}
