/*
 * Flattens groups into RecyclerView rows as the grouped adapter does: an optional header, one row
 * per item and an optional footer per group, found by walking groups and subtracting each group's
 * row count. Here view creation goes straight to the subclass by type number, binding goes through
 * separate header, footer and item hooks that receive the group's own type number, and every
 * holder, header and footer included, reports clicks to this adapter. It also keeps a context for
 * subclasses and lets the group list be replaced.
 */
package com.support.adapters.recycle_view.grouped_recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CGroupAdvertsAdapter<TGroup, TItem> extends
        RecyclerView.Adapter<UIViewHolder<View>> implements OnItemClickListener {
    private List<CGroupItem<TGroup, TItem>> mItems   = null;
    private Context                         mContext = null;

    public CGroupAdvertsAdapter(Context context, List<CGroupItem<TGroup, TItem>> items) {
        super();
        mItems   = items;
        mContext = context;
    }

    public List<CGroupItem<TGroup, TItem>> getItems() {
        return mItems;
    }

    protected Context getContext()
    {
        return mContext;
    }

    /**
     * Only swaps the reference; the RecyclerView sees the change once the caller calls a notify
     * method such as notifyDataSetChanged.
     */
    public void setItems(List<CGroupItem<TGroup, TItem>> items) {
        mItems = items;
    }

    @Override
    public int getItemCount() {
        int count = 0;

        if (getItems() != null)
            for (CGroupItem<TGroup, TItem> group : getItems())
                count += group.getItemsCount() + getSubSize(group);

        return count;
    }

    /**
     * Example: group A (header, 2 items, footer: 4 rows) and group B (no header, 3 items, no
     * footer); position 5 leaves 1 after A, and with no header offset this returns B's element 1.
     */
    public Object getItem(int position) {
        if (getItems() != null) {

            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {

                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;

                int groupPosition = itemPos;

                if (groupPosition == 0 && group.hasHeader())
                    return group;

                if (groupPosition == sectionSize - 1 && group.hasFooter())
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

    /**
     * Returns -1 when the position is past every group or the group list is null.
     */
    public int getItemViewType(int position) {

        if (getItems() != null) {

            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {

                int groupPosition = itemPos;

                if (groupPosition == 0 && group.hasHeader())
                    return group.headerViewType();


                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;
                if (groupPosition == sectionSize - 1 && group.hasFooter())
                    return group.footerViewType();

                if (groupPosition < sectionSize)
                    return group.itemViewType();

                itemPos -= sectionSize;
            }
        }
        return -1;
    }

    private int getSubSize(CGroupItem<?, ?> group) {
        return group.hasHeader() ? (group.hasFooter() ? 2 : 1) : (group.hasFooter() ? 1 : 0);
    }

    /**
     * Each hook receives the overall adapter position, not the offset inside the group.
     */
    @Override
    public void onBindViewHolder(UIViewHolder<View> viewHolder, int position) {

        if (getItems() != null) {
            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {

                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;

                int groupPosition = itemPos;
                if (groupPosition == 0 && group.hasHeader()) {
                    onBindCustomHeader(group.headerViewType(),group.getSection(),viewHolder, position);
                    return;
                }
                if (groupPosition == sectionSize - 1 && group.hasFooter()) {
                    onBindCustomFooter(group.footerViewType(),group.getSection(),viewHolder, position);
                    return;
                }
                if (groupPosition < sectionSize) {
                    onBindCustomView(    group.itemViewType(),   group.getSection(),viewHolder,position);
                    return;
                }
                itemPos -= sectionSize;
            }
        }
    }

    protected abstract void onBindCustomHeader(int type,TGroup section,UIViewHolder<View> viewHolder,int position);
    protected abstract void onBindCustomFooter(int type,TGroup section,UIViewHolder<View> viewHolder,int position);
    protected abstract void onBindCustomView(int type,TGroup section,UIViewHolder<View> viewHolder,int position);
    protected abstract View createCustomView(int type,ViewGroup viewGroup);


    /**
     * viewType is the number from getItemViewType, so the subclass must build a view for every
     * type number any group uses; returns null while the group list is null.
     */
    @Override
    public UIViewHolder<View> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        UIViewHolder<View> holder = null;
        if (getItems() != null) {
            View view = createCustomView(viewType, viewGroup);

            holder = new UIViewHolder<View>(view);
            holder.setOnItemClickListener(this);

        }

        return holder;
    }


    /**
     * Empty by default, so clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onItemClick(View view, int i) {
    }
}
