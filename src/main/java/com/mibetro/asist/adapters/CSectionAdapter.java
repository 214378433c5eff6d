/*
 * Flattens a list of sections, each a header plus a child adapter, into one list where every
 * section takes one header row followed by its child's rows. The counting, item, type, view and
 * removal methods all walk the sections in order, subtracting each section's size from the
 * position until it falls inside one. Header rows are drawn by the subclass through getHeaderView
 * and are disabled. Item rows go to the child adapter with the position shifted back by one.
 */
package com.mibetro.asist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Адаптер по секциям
 *
 */
public abstract class CSectionAdapter extends CBaseAdapter<CSectionAdapter.CSectionCell> {

    /**
     * View type of every header row; item types are offset above it.
     */
    private static int TYPE_SECTION_HEADER = 0;


    public CSectionAdapter(Context context, List<CSectionCell> items){
        super(context, items);
    }

    /**
     * Example with sections of 2 and 3 items: position 4 skips the first section (size 3) and
     * becomes 1, which in the second section is item 0. Positions past the end return null.
     */
    @Override
    public Object getItem(int position) {
        if(getItems() != null) {
            for (CSectionCell cell : getItems()) {
                if (position == 0) {
                    return cell;
                }

                int size = cell.getCount() + 1;
                if (position < size) {
                    return cell.getItem(position - 1);
                }

                position -= size;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Each section counts one extra row for its header, so the example above gives 3 + 4 = 7.
        int total = 0;
        if(getItems() != null) {
            for (CSectionCell cell : getItems()) {
                total += (cell.getCount() + 1);
            }
        }
        return total;
    }

    @Override
    public void removeItem(int position) {
        int total = 0;
        if(getItems() != null) {
            for (CSectionCell cell : getItems()) {
                int size = cell.getCount() + 1;
                if (position < size) {
                    // Position 0 within a section is its header, so removing it does nothing, and
                    // neither do positions past the end; no change notification is sent here.
                    if (position > 0 && cell.getAdapter() != null) {
                        cell.getAdapter().removeItem(position - 1);
                    }
                    break;
                }
                position -= size;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type for headers plus every child adapter's types, so the offsets produced by
        // getItemViewType stay below this count.
        int total = 1;
        if(getItems() != null) {
            for (CSectionCell cell : getItems()) {
                total += cell.getViewTypeCount();
            }
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types are shifted so they never collide with header type 0 or with each other. If
        // the first child has 2 types they map to 1 and 2, and the second child's start at 3.
        // Positions past the end give -1.
        int type = TYPE_SECTION_HEADER+1;
        if(getItems() != null) {
            for (CSectionCell CCell : getItems()) {
                if (position == 0) {
                    return TYPE_SECTION_HEADER;
                }

                int size = CCell.getCount() + 1;

                if (position < size) {
                    return type + CCell.getItemViewType(position - 1);
                }

                // otherwise jump into next section
                position -= size;
                type += CCell.getViewTypeCount();
            }
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected; positions past the end (type -1) count as
        // enabled.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getItems() != null) {
            int sectionnum = 0;
            for (CSectionCell CCell : getItems()) {
                if (position == 0) {
                    return getHeaderView(CCell.getHeader(), sectionnum, convertView, parent);
                }

                int size = CCell.getCount() + 1;

                if (position < size) {
                    return CCell.getAdapter().getView(position - 1, convertView, parent);
                }

                // otherwise jump into next CCell
                position -= size;
                sectionnum++;
            }
        }
        return null;
    }

    /**
     * Получить секционную вью
     * @param header
     * @param section
     * @param convertView
     * @param parent
     * @return
     */
    protected abstract View getHeaderView(CSectionCell.CHeader header, int section, View convertView, ViewGroup parent);


    /**
     * Pairs a header with a child adapter. A null adapter makes the section empty, with no items
     * and no view types, so only its header row shows.
     */
    static public class CSectionCell {
        private CHeader mHeader;
        private CBaseAdapter<?> mAdapter;

        public CSectionCell(CBaseAdapter<?> a){
            // Without a given header the title is the empty string.
            this(new CHeader(""), a);
        }

        public CSectionCell(CHeader h, CBaseAdapter<?> a){
            mHeader = h;
            mAdapter = a;
        }

        public final CHeader getHeader(){
            return mHeader;
        }

        public CBaseAdapter<?> getAdapter(){
            return mAdapter;
        }

        public int getCount(){
            return mAdapter != null ? mAdapter.getCount() : 0;
        }

        public Object getItem(int position){
            return getCount() > position ? mAdapter.getItem(position) : null;
        }

        public int getViewTypeCount(){
            return mAdapter != null ? mAdapter.getViewTypeCount() : 0;
        }

        public int getItemViewType(int position){
            return getCount() > position ? mAdapter.getItemViewType(position) : 0;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            return mAdapter != null ? mAdapter.getView(position, convertView, parent) : null;
        }

        public void notifyDataSetChanged(){
            if(mAdapter != null) mAdapter.notifyDataSetChanged();
        }

        /**
         * Внутренний вспомогательный класс Header
         *
         */
        static public class CHeader {
            private String mTitle = null;

            public CHeader(){ }
            public CHeader(String title){
                mTitle = title;
            }

            public String getTitle(){
                return mTitle;
            }
            public void setTitle(String text){
                mTitle = text;
            }
        }
    }

}
