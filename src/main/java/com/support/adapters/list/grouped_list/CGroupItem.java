/*
 * Holds one group's section value and item list, which of its header and footer rows are shown,
 * and the view type number for each row kind. Visibility is kept as bits in a mask, and both rows
 * start visible.
 */
package com.support.adapters.list.grouped_list;

import java.util.List;


public class CGroupItem<TGroup,TItem>
{

    public final static long GROUP_NONE   = 0;
    public final static long GROUP_HEADER = 1;
    public final static long GROUP_FOOTER = 1 << 1;

    /**
     * Both bits set, so a new group shows header and footer until told otherwise.
     */
    private long groupMask = GROUP_HEADER | GROUP_FOOTER;

    private TGroup      section;
    private List<TItem> items;

    /**
     * Defaults 0, 1 and 2 keep header, item and footer types distinct unless setViewTypes changes
     * them.
     */
    private int headerViewType = 0;
    private int itemViewType   = 1;
    private int footerViewType = 2;


    public CGroupItem(TGroup section,List<TItem> items)
    {
        this.section = section;
        this.items   = items;
    }

    public boolean hasHeader()
    {
        return (groupMask & GROUP_HEADER) == GROUP_HEADER;
    }

    public boolean hasFooter()
    {
        return (groupMask & GROUP_FOOTER) == GROUP_FOOTER;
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

    public int getItemsCount()
    {
        return (items == null) ? 0 : items.size();
    }

    /**
     * An index at or past the item count yields null instead of reaching the list.
     */
    public Object getItem(int item)
    {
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

    public void setViewTypes(int headerViewType,int itemViewType,int footerViewType) {
        this.headerViewType = headerViewType;
        this.itemViewType   = itemViewType;
        this.footerViewType = footerViewType;
    }

    /**
     * Clearing keeps only the footer bit: a full mask 3 ANDed with 2 leaves 2, so the footer state
     * is untouched; setVisibleFooter mirrors this.
     */
    public void setVisibleHeader(boolean header)
    {
        if (header)
            groupMask |= GROUP_HEADER;
        else
            groupMask &= GROUP_FOOTER;
    }

    public void setVisibleFooter(boolean footer)
    {
        if (footer)
            groupMask |= GROUP_FOOTER;
        else
            groupMask &= GROUP_HEADER;
    }

}
