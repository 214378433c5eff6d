/*
 * Edits a book's display name on the shared FChangeInfo screen. It loads the book named by
 * ARG_BOOK_ID, fills the title, header and text field, and writes a non-empty new name back
 * through DBBooks.
 */
package com.mibetro.schedule.views.fragments.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.fragments.common.FChangeInfo;

public class FRenameBook extends FChangeInfo {
    private CBook mBook = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The book must be loaded before super.onCreateView, because the base setup calls
        // installViews, which reads mBook.
        Bundle b = getArguments();
        if (b != null && b.containsKey("ARG_BOOK_ID"))
            mBook = DBBooks.getItem(b.getString("ARG_BOOK_ID"));
        else popFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void save(int id, String s) {
        // Empty input keeps the current name.
        if (!CUtils.isEmpty(s)){
            mBook.setName(s);
            DBBooks.update(mBook);
            notifyDataSetChanged();
        }
    }

    /**
     * This screen shows no list, so filter text is ignored.
     */
    @Override
    protected void needFilter(String s) {

    }

    @Override
    protected void installViews(int id) {
        setUpTitle(R.string.name);
        setUpHeader(R.string.pdf);
        setUpText(mBook.getName());
    }
}
