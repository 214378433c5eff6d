/*
 * Holds one group's section value, its item list, whether its header and footer rows are shown,
 * and the view type number for each row kind. Both rows start hidden, and setting a header or
 * footer type switches that row on.
 */
package com.support.adapters.recycle_view.grouped_recycleview;

import java.util.List;


public class CGroupItem<TGroup, TItem> {
	private TGroup section;
	private List<TItem> items;
	private int headerViewType = 0;
	private int itemViewType = 1;
	private int footerViewType = 2;

    private boolean header = false;
    private boolean footer = false;
	public CGroupItem(TGroup section, List<TItem> items) {
		this.section = section;
		this.items = items;
	}

	public boolean hasHeader() {
		return header;
	}

	public boolean hasFooter() {
		return footer;
	}

	public TGroup getSection() {
		return section;
	}

	public void setSection(TGroup section) {
		this.section = section;
	}

	public List<TItem> getItems() {
		return items;
	}

	public void setItems(List<TItem> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return (items == null) ? 0 : items.size();
	}

	/**
	 * An index at or past the item count yields null instead of reaching the list.
	 */
	public Object getItem(int item) {
		return (getItemsCount() > item) ? items.get(item) : null;
	}

	public int headerViewType() {
		return headerViewType;
	}

	public int itemViewType() {
		return itemViewType;
	}

	public int footerViewType() {
		return footerViewType;
	}

	/**
	 * Turns on both header and footer, so to show only one, call setVisibleHeader or
	 * setVisibleFooter with false after this, not before.
	 */
	public void setViewTypes(int headerViewType, int itemViewType,
			int footerViewType) {
		this.headerViewType = headerViewType;
		this.itemViewType = itemViewType;
		this.footerViewType = footerViewType;
        setVisibleFooter(true);
		setVisibleHeader(true);
	}

	public void setVisibleHeader(boolean header) {
		this.header = header;
	}

	public void setVisibleFooter(boolean footer) {
		this.footer = footer;
	}

    public void setFooterViewType(int footerViewType)
    {
        this.footerViewType = footerViewType;
        setVisibleFooter(true);
    }
    public void setHeaderViewType(int headerViewType)
    {
        this.headerViewType = headerViewType;
        setVisibleHeader(true);
    }
    /**
     * Unlike the header and footer setters, leaves visibility unchanged.
     */
    public void setItemViewType(int itemViewType)
    {
        this.itemViewType = itemViewType;
    }
}
