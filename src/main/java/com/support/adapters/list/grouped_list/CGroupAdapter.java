/*
 * Presents a list of groups as one flat ListView list, where each group takes an optional header
 * row, one row per item, then an optional footer row. Every position-based method walks the groups
 * in order, subtracting each group's row count until the position falls inside a group, then picks
 * header, footer or item by the offset within it. Subclasses supply the three row builders, and
 * inflateIfNeed lets them reuse a recycled row. Counts and types are recomputed from the groups on
 * each call.
 */
package com.support.adapters.list.grouped_list;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.asist.adapters.CBaseAdapter;

import java.util.List;


public abstract class CGroupAdapter<TGroup, TItem> extends CBaseAdapter<CGroupItem<TGroup, TItem>> {

    public CGroupAdapter(Context context,List<CGroupItem<TGroup, TItem>> items) {
        super(context,items);
    }

    /**
     * Returns the group itself for a header or footer row and the list element for an item row, or
     * null past the end. Example: group A shows header, footer and 3 items (5 rows) and group B
     * shows only a header with 2 items (3 rows); position 6 leaves 1 after A, which is neither B's
     * header nor a footer, so it maps to B's item 1 - 1 = 0.
     */
    @Override
    public Object getItem(int position) {
        if (getItems() != null) {
            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {
                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;

                int groupPosition = itemPos;

                if (groupPosition == 0 && group.hasHeader())
                    return group;
                if (groupPosition == sectionSize-1 && group.hasFooter())
                    return group;
                if (groupPosition < sectionSize) {
                    final int offsetSize = group.hasHeader() ? 1 : 0;
                    return group.getItem(groupPosition - offsetSize);
                }
                itemPos -= sectionSize;

            }
        }
        return null;
    }


    public boolean areAllItemsSelectable() {
        return false;
    }

    /**
     * Header and footer rows are disabled and item rows enabled; a position past every group, or
     * any position with a null group list, is disabled.
     */
    public boolean isEnabled(int position) {
        if (getItems() != null) {
            int itemPos = position;

            for (CGroupItem<TGroup, TItem> group : getItems()) {
                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;

                int groupPosition = itemPos;
                if (groupPosition == 0 && group.hasHeader())
                    return false;
                if (groupPosition == sectionSize-1 && group.hasFooter())
                    return false;
                if (groupPosition < sectionSize)
                    return true;

                itemPos -= sectionSize;
            }
        }
        return false;
    }

    /**
     * Extra rows a group adds beside its items: 0, 1 or 2, one for each visible header or footer.
     */
    private int getSubSize(CGroupItem<?, ?> group) {
        return group.hasHeader() ? group.hasFooter() ? 2 : 1:
                                   group.hasFooter() ? 1 : 0;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (getItems() != null)
            for (CGroupItem<TGroup, TItem> group : getItems())
                count += group.getItemsCount() + getSubSize(group);

        return count;
    }

    /**
     * Counts distinct type numbers across groups, taking a header or footer type only when that
     * row is visible; the item type is counted for every group, even one without items. Two groups
     * using the defaults 0, 1, 2 with both rows visible give 3.
     */
    @Override
    public int getViewTypeCount() {
        int count = 0;

        if (getItems() != null) {
            SparseIntArray typeSet = new SparseIntArray();
            for (CGroupItem<TGroup, TItem> group : getItems()) {
                typeSet.put(group.itemViewType(), typeSet.get(group.itemViewType()) + 1);

                if (group.hasHeader())
                    typeSet.put(group.headerViewType(), typeSet.get(group.headerViewType()) + 1);

                if (group.hasFooter())
                    typeSet.put(group.footerViewType(), typeSet.get(group.footerViewType()) + 1);
            }

            count = typeSet.size();
        }

        // ListView needs at least one view type, so a null or empty group list still reports 1.
        return Math.max(1, count);
    }

     /**
      * ListView expects each returned type below getViewTypeCount, so type numbers given to groups
      * should run from 0 upward without gaps; -1 comes back past the last row.
      */
     @Override
    public int getItemViewType(int position) {
        if (getItems() != null) {
            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {
                int groupPosition = itemPos;
                if (groupPosition == 0 && group.hasHeader())
                    return group.headerViewType();

                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;
                if (groupPosition == sectionSize-1 && group.hasFooter())
                    return group.footerViewType();

                if (groupPosition < sectionSize)
                    return group.itemViewType();
                itemPos -= sectionSize;
            }
        }
        return -1;
    }

    /**
     * Passes the overall list position, not the offset within the group, to the builder; returns
     * null past the last row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (getItems() != null) {
            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {
                final int sectionSize = group.getItemsCount() + getSubSize(group);

                int groupPosition = itemPos;
                if (groupPosition == 0 && group.hasHeader()) {
                    return getHeaderView(group.getSection(), position, convertView, parent);
                }

                if (groupPosition == sectionSize-1 && group.hasFooter()) {
                    return getFooterView(group.getSection(), position, convertView, parent);
                }

                if (groupPosition < sectionSize) {
                    return getItemView(group.getSection(), position, convertView, parent);
                }

                itemPos -= sectionSize;
            }
        }

        return null;
    }

    /**
     * Reuses the recycled row if given, otherwise inflates against parent without attaching, so
     * the parent's layout parameters apply while ListView adds the row itself.
     */
    protected View inflateIfNeed(View containView,int layoutID,ViewGroup parent)
    {
        View rowView = containView;

        if (containView == null) {
            Context context = getContext();
            LayoutInflater inflate = LayoutInflater.from(context);
            rowView = inflate.inflate(layoutID, parent, false);
        }

        return rowView;
    }

    protected abstract View getItemView(TGroup section, int itemPosition, View convertView, ViewGroup parent);
    protected abstract View getHeaderView(TGroup group, int groupPosition, View convertView, ViewGroup parent);
    protected abstract View getFooterView(TGroup group, int groupPosition, View convertView, ViewGroup parent);

}
