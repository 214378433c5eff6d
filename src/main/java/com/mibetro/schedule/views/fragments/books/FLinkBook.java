/*
 * Lets the user link one book to a subject by picking from the list of lesson helpers. newInstance
 * stores the book key in the arguments, and onCreateView loads that book from DBBooks before init
 * wires the back button and fills the list. Tapping a row writes that row's content as the book's
 * subject and saves it. It then notifies the listener registered by the caller and pops back.
 */
package com.mibetro.schedule.views.fragments.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CListAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.views.ui.UINavigation;

import java.util.List;

public class FLinkBook extends CBaseFragment {

    private UINavigation mNavigation;
    private TextView mTextView;
    private ListView mListView;

    private CBook mBook;

    /**
     * A null bookId leaves the arguments empty, so mBook stays null and a tap only notifies and
     * closes without saving.
     */
    public static final FLinkBook newInstance(String bookId) {

        Bundle args = new Bundle();

        if (bookId != null) {
            args.putString("ARG_BOOK_ID", bookId);
        }

        FLinkBook fragment = new FLinkBook();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.flinked_books, container, false);

        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mTextView = (TextView)view.findViewById(R.id.txtNoItems);
        mListView = (ListView)view.findViewById(R.id.subjectList);

        Bundle args = getArguments();

        if (args != null && !args.isEmpty()) {

            // mBook is set only when this key is present; if DBBooks.getItem returns null, the tap
            // handler also skips saving.
            if (args.containsKey("ARG_BOOK_ID")) {
                mBook = DBBooks.getItem(args.getString("ARG_BOOK_ID"));
            }
        }

        init();

        return view;
    }

    private void init() {

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigationBar, View item) {
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
                // The cast to CHelper matches the CListAdapter<CHelper> set in refreshList.
                CHelper item = (CHelper)adapter.getItem(i);

                // link the book to the chosen subject
                if (mBook != null) {
                    mBook.setSubject(item.getContent());
                    DBBooks.update(mBook);
                }

                // Notifies even when nothing was saved, so the caller refreshes either way before
                // the pop.
                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        refreshList();
    }

    private void refreshList() {

        // Subjects are the helper entries of type LESSON. A null or empty result still gets an
        // adapter, but the list is hidden and the placeholder shown.
        List<CHelper> items = DBHelper.getItemsBy(CHelper.HelperType.LESSON);

        boolean isEmpty = items == null || items.isEmpty();

        CListAdapter<CHelper> adapter = new CListAdapter<>(getContext(), R.layout.cell_link_book, items);
        mListView.setAdapter(adapter);
        mListView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(!isEmpty ? View.GONE : View.VISIBLE);
    }
}
