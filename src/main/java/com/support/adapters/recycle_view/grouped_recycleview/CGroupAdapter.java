/*
 * Flattens a list of groups into RecyclerView positions, where each group takes an optional header
 * row, one row per item, then an optional footer row. Position-based methods walk the groups,
 * subtracting each group's row count until the position lands inside one. getItemViewType reports
 * the group's own type number, and onCreateViewHolder maps that number back to a row kind by
 * finding the first group that declares it, then asks the subclass for a view; onBindViewHolder
 * hands the subclass the row kind and section. Only item rows get this adapter as click listener,
 * so subclasses implement onItemClick for item taps.
 */
package com.support.adapters.recycle_view.grouped_recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CGroupAdapter<TGroup, TItem> extends
		RecyclerView.Adapter<UIViewHolder<View>> implements OnItemClickListener {

	private List<CGroupItem<TGroup, TItem>> mItems        = null;
    /**
     * Row kind codes passed to the subclass hooks, kept apart from the per-group type numbers
     * RecyclerView sees.
     */
    protected static final int NONE_TYPE   = -1;
    protected static final int HEADER_TYPE = 0;
    protected static final int CELL_TYPE   = 1;
    protected static final int FOOTER_TYPE = 2;

	public CGroupAdapter(List<CGroupItem<TGroup, TItem>> items) {
		super();
		mItems = items;
	}

	public List<CGroupItem<TGroup, TItem>> getItems() {
		return mItems;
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
     * Like getItemViewType but returns the fixed kind code. Example: a group with header, footer
     * and 2 items covers positions 0 to 3; position 3 equals sectionSize - 1 and yields
     * FOOTER_TYPE.
     */
    protected int viewTypeAt(int position)
    {
        if (getItems() != null) {

            int itemPos = position;
            for (CGroupItem<TGroup, TItem> group : getItems()) {

                final int subSize = getSubSize(group);
                final int sectionSize = group.getItemsCount() + subSize;

                int groupPosition = itemPos;

                if (groupPosition == 0 && group.hasHeader())
                    return HEADER_TYPE;

                if (groupPosition == sectionSize-1 && group.hasFooter())
                    return FOOTER_TYPE;

                if (groupPosition < sectionSize) {
                    return CELL_TYPE;
                }
                itemPos -= sectionSize;
            }
        }

        return NONE_TYPE;
    }

	/**
	 * Returns the group itself for header and footer rows and the list element for item rows,
	 * shifting back by one when a header holds offset 0; null past the end.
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

	public int getItemViewType(int position) {

		if (getItems() != null) {

			int itemPos = position;
			for (CGroupItem<TGroup, TItem> group : getItems()) {

                int groupPosition = itemPos;

				if (groupPosition == 0&& group.hasHeader()) {
					return group.headerViewType();
                }
				final int subSize = getSubSize(group);
				final int sectionSize = group.getItemsCount() + subSize;
				if (groupPosition == sectionSize-1&& group.hasFooter()) {
					return group.footerViewType();
                }
				if (groupPosition < sectionSize) {
					return group.itemViewType();
                }
				itemPos -= sectionSize;
			}
		}
		return NONE_TYPE;
	}

	private int getSubSize(CGroupItem<?, ?> group) {
		return group.hasHeader() ? (group.hasFooter() ? 2 : 1) :
                                   (group.hasFooter() ? 1 : 0);
	}

	/**
	 * Hands the hook the overall adapter position, not the offset within the group, so subclasses
	 * redo the lookup, for example through getItem, to reach the item.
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
                    onBindCustomView(HEADER_TYPE, group.getSection(), viewHolder, position);
                    return;
                }
				if (groupPosition == sectionSize-1 && group.hasFooter()) {
                    onBindCustomView(FOOTER_TYPE, group.getSection(), viewHolder, position);
                    return;
                }
				if (groupPosition < sectionSize) {
                    onBindCustomView(CELL_TYPE,group.getSection(),viewHolder,position);
                    return;
                }
				itemPos -= sectionSize;
			}
		}
	}

    protected abstract void onBindCustomView(int type,TGroup section,UIViewHolder<View> viewHolder,int position);
    protected abstract View createCustomView(int type,TGroup section,int viewType,ViewGroup viewGroup);

	/**
	 * viewType here is a type number from getItemViewType, not a position. The first group whose
	 * visible header type, visible footer type, or item type (only when it has items) equals it
	 * decides the row kind and section, checked in that order within each group. Only cell holders
	 * get this adapter as click listener; when no group matches, the result stays null.
	 */
	@Override
	public UIViewHolder<View> onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		UIViewHolder<View> holder = null;

		if (getItems() != null) {
			int itemPos = viewType;
			for (CGroupItem<TGroup, TItem> group : getItems()) {

				final int subSize = getSubSize(group);
				final int sectionSize = group.getItemsCount() + subSize;

				int groupPosition = itemPos;
				if (group.hasHeader() && group.headerViewType() == viewType) {
					View view = createCustomView(HEADER_TYPE, group.getSection(), viewType,viewGroup);

					holder = new UIViewHolder<View>(view);
					break;
				} else if (group.hasFooter() && group.footerViewType() == viewType) {
					View view = createCustomView(FOOTER_TYPE, group.getSection(), viewType, viewGroup);

					holder = new UIViewHolder<View>(view);
					break;
				}

				if (group.getItemsCount() > 0 && group.itemViewType() == viewType) {
					View view = createCustomView(CELL_TYPE, group.getSection(),viewType, viewGroup);

					holder = new UIViewHolder<View>(view);
					holder.setOnItemClickListener(this);
					break;
				}
				itemPos -= sectionSize;
			}
		}

		return holder;
	}
}
