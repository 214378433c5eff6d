/*
 * Lets the user rename one book. The book is looked up by the id passed under ARG_BOOK_ID when the
 * view is created, installViews shows its current name under the "name" title, and save writes a
 * non-empty new name back through DBBooks and then calls notifyDataSetChanged.
 */
package com.mibetro.windows.activity_main.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.model.database.data.CBook;
import com.mibetro.model.database.entities.DBBooks;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.common.FChangeInfo;

public class FRenameBook extends FChangeInfo {
    private CBook mBook = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ARG_BOOK_ID")) {
            // The loaded book is kept for installViews and save, which both read its name or set
            // it.
            mBook = DBBooks.getItem(bundle.getString("ARG_BOOK_ID"));
        } else {
            popFragment();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void save(int requestField, String data) {
        // Empty input leaves the stored name untouched, and nothing is written or announced;
        // CUtils.isEmpty decides what counts as empty.
        if (!CUtils.isEmpty(data)) {
            mBook.setName(data);
            DBBooks.update(mBook);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void installViews(int requestField) {
        setUpTitle(R.string.name);
        setUpText(mBook.getName());
    }

    @Override
    protected void needFilter(String subString) {
    }
}
