/*
 * Lists the user's books in two groups, free books and books linked to a subject, and routes taps
 * to the screens that read, rename, delete or link them. refreshList rebuilds the grouped adapter
 * from DBBooks each time it runs. It runs on view creation, on resume, on observer notifications,
 * and when a pushed child fragment reports a change through notifyDataSetChanged. Free-book cells
 * use a swipe listener: the main tap opens the reader or the link screen, and the revealed buttons
 * delete or rename. Linked cells open the list of books for that subject. The fragment registers
 * with the CObserver singleton in onCreateView and unregisters in onDestroy.
 */
package com.mibetro.schedule.views.fragments.books;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.data.CLinkedBook;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.activities.ActivityBooksReader;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UINavigationContent;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UIBookCell;
import com.mibetro.schedule.views.ui.cells.UILinkedSubjectCell;
import com.support.adapters.list.grouped_list.CGroupAdapter;
import com.support.adapters.list.grouped_list.CGroupItem;

import java.util.ArrayList;
import java.util.List;

public class FBooks extends CBaseFragment implements View.OnClickListener, CObserver.IObserver {

    private TextView mTxtNoItems;
    private ListView mListView;

    /**
     * Listener for free-book cells; content is the book bound to the tapped cell, and a null book
     * ignores the tap.
     */
    private OnSwipeActionListener<CBook, CBook> mFreeBookSwipeListener = new OnSwipeActionListener<CBook, CBook>() {

        @Override
        public void onMainViewClick(View item, CBook content) {

            if (content == null) {
                return;
            }

            // imgChain opens the link screen for this book; any other view in the main area opens
            // the reader with the book's key id.
            switch (item.getId()) {

                case R.id.imgChain: {

                    FLinkBook fragment = FLinkBook.newInstance(content.getKeyId());
                    // Registered so that the child fragment can make this list refresh after the
                    // book is linked.
                    fragment.setNotifyDataSetChangedListener(FBooks.this);
                    pushFragment(fragment, PUSH_FRAGMENT_ANIM);
                    break;
                }

                default: {

                    Intent intent = new Intent(getContext(), ActivityBooksReader.class);
                    intent.putExtra("EXTRA_BOOK", content.getKeyId());
                    startActivity(intent);
                    break;
                }
            }
        }

        @Override
        public void onAdditionalViewClick(View item, CBook content) {

            if (item == null || content == null) {
                return;
            }

            switch (item.getId()) {

                case R.id.btnDeleteBook: {

                    try {

                        // The database record is removed only after the book's file is deleted. If
                        // deletion returns false or throws, the record and the list stay as they
                        // were.
                        if (CUtils.deleteFile(getContext(), content.getPath())) {
                            DBBooks.deleteItem(content);
                            refreshList();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }

                case R.id.btnEditBook: {

                    Bundle args = new Bundle();
                    args.putString("ARG_BOOK_ID", content.getKeyId());
                    // The tapped button's view id is passed along as ARG_REQUEST_FIELD.
                    args.putInt("ARG_REQUEST_FIELD", item.getId());

                    FRenameBook fragment = new FRenameBook();
                    fragment.setArguments(args);
                    fragment.setNotifyDataSetChangedListener(FBooks.this);
                    pushFragment(fragment, PUSH_FRAGMENT_ANIM);

                    break;
                }
            }
        }
    };

    private View.OnClickListener mLinkedBooksListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Only UILinkedSubjectCell views are handled; the cell's book supplies the subject
            // whose books the next screen lists.
            if (view == null || !(view instanceof UILinkedSubjectCell)) {
                return;
            }

            UILinkedSubjectCell cell = (UILinkedSubjectCell)view;

            FLinkedBooks fragment = FLinkedBooks.newInstance(cell.getBook().getSubject());
            fragment.setNotifyDataSetChangedListener(FBooks.this);
            pushFragment(fragment, PUSH_FRAGMENT_ANIM);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fbooks, container, false);

        UINavigationContent navigationBar = (UINavigationContent) view.findViewById(R.id.navigationBar);
        // The navigation bar's tap handler is empty, so tapping it does nothing on this screen.
        navigationBar.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigationBar, View item) {

            }
        });
        ((ImageView)view.findViewById(R.id.imgInfo)).setOnClickListener(this);

        mTxtNoItems = (TextView)view.findViewById(R.id.txtNoItems);
        mListView = (ListView)view.findViewById(R.id.bookList);

        refreshList();
        // Matched by the remove call in onDestroy; notifications arrive through
        // onNotifyDataChanged.
        CObserver.getInstance().addObserver(this);

        return view;
    }

    @Override
    public void onResume() {
        // Refreshing here picks up changes made while another screen was on top.
        refreshList();
        super.onResume();
    }

    private void refreshList() {

        // Groups are keyed by type, 1 for free books and 2 for linked books. An empty query adds
        // no group, so when one kind is missing only the other is shown.
        List<CGroupItem<Integer, Object>> items = new ArrayList<>();

        // Declared as a raw List because the groups carry both CBook and CLinkedBook items typed
        // as Object.
        List books = DBBooks.getFreeBooks();

        if (books != null && !books.isEmpty()) {
            items.add(new CGroupItem<Integer, Object>(1, books));
        }

        books = DBBooks.getLinkedBooks();

        if (books != null && !books.isEmpty()) {
            items.add(new CGroupItem<Integer, Object>(2, books));
        }

        // With neither group present, the placeholder text replaces the list.
        if (items.isEmpty()) {
            mTxtNoItems.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            // A new adapter is built on every refresh instead of updating the existing one.
            CBookGroupAdapter adapter = new CBookGroupAdapter(getContext(), items);
            mListView.setAdapter(adapter);

            mTxtNoItems.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // imgInfo is the only view this fragment registers itself on, so every click here opens
        // the info screen.
        FBooksInfo fragment = new FBooksInfo();
        pushFragment(fragment, PUSH_FRAGMENT_ANIM);
    }

    @Override
    public void onNotifyDataChanged() {
        refreshList();
    }

    @Override
    public void onDestroy() {
        CObserver.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void notifyDataSetChanged() {
        refreshList();
        super.notifyDataSetChanged();
    }

    /**
     * Headers and footers inflate R.layout.empty for each group; getItemView picks the cell class
     * from the group key.
     */
    private class CBookGroupAdapter extends CGroupAdapter<Integer, Object> {

        public CBookGroupAdapter(Context context, List<CGroupItem<Integer, Object>> items) {
            super(context, items);
        }

        @Override
        protected View getHeaderView(Integer integer, int position, View convertView, ViewGroup parent) {
            convertView = inflateIfNeed(convertView, R.layout.empty, parent);
            return convertView;
        }

        @Override
        protected View getItemView(Integer type, int position, View convertView, ViewGroup parent) {

            // 1 - free books, 2 - books linked to a subject
            if (type == 1) {

                // A recycled view of the other cell class is discarded and a new cell inflated,
                // because both groups share this list and the casts below need the matching class.
                // The action listener is attached only when a cell is freshly inflated.
                if (convertView == null || convertView instanceof UILinkedSubjectCell) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_book, parent, false);
                    ((UIBookCell)convertView).setActionListener(mFreeBookSwipeListener);
                }

                convertView = inflateIfNeed(convertView, R.layout.cell_book, parent);
                ((UIBookCell)convertView).showData((CBook)getItem(position));

            } else if (type == 2) {

                // Group 2 follows the same recycling rule. Any other key returns convertView
                // unchanged.
                if (convertView == null || convertView instanceof UIBookCell) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_linked_subject, parent, false);
                    ((UILinkedSubjectCell)convertView).setActionListener(mLinkedBooksListener);
                }

                ((UILinkedSubjectCell)convertView).showData((CLinkedBook)getItem(position));
            }

            return convertView;
        }

        @Override
        protected View getFooterView(Integer integer, int position, View convertView, ViewGroup parent) {
            convertView = inflateIfNeed(convertView, R.layout.empty, parent);
            return convertView;
        }
    }
}
