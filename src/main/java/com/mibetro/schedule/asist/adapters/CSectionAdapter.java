/*
 * Flattens a list of sections, each a header plus a child adapter, into one list: every section
 * takes one header row followed by its child's rows. getCount, getItem, getItemViewType, getView
 * and removeItem each walk the sections in order, subtracting each section's size until the
 * position falls inside one. View types are renumbered so that 0 is the header and each section's
 * child types follow, shifted past those of earlier sections. Header rows are reported as
 * disabled, and subclasses build the header view through getHeaderView.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CSectionAdapter extends CBaseAdapter<CSectionAdapter.CSectionCell> {

    /**
     * Child view types are shifted to start above this value, so no child row can be mistaken for
     * a header.
     */
    private static int TYPE_SECTION_HEADER = 0;
    
    public CSectionAdapter(Context context, List<CSectionCell> items) {
    	super(context, items);
    }
    
    /**
     * Example: sections holding 2 and 3 items give rows 0 header A, 1–2 A's items, 3 header B, 4–6
     * B's items. For position 5, section A's size of 3 is skipped, leaving 2, which is B's item 1.
     * A header row returns the CSectionCell itself.
     */
    @Override
    public Object getItem(int position) {
        if (getItems() != null) {
            for (CSectionCell item : getItems()) {
                if (position == 0) {
                	return item;
                }
                int sectionSize = item.getCount() + 1;
                if (position < sectionSize) {
                	return item.getItem(position - 1);
                }
                position -= sectionSize;
            }
        }
        return null;
    }
    
    @Override
    public int getCount() {
        int total = 0;
        if (getItems() !=null) {
	        for (CSectionCell section : getItems()) {
	            total += section.getCount() + 1; // Add one for header.
	        }
        }
        return total;
    }
    
    @Override
    public void removeItem(int index) {
        if (getItems() != null) {
	        int itemNumber = 0;
	        for (CSectionCell section : getItems()) {
	            itemNumber += (section.getCount() + 1);
	            if (index >= itemNumber) continue;
	            // A header row (the section's first) is not removable.
	            if (section.getAdapter() != null && index > itemNumber - section.getCount() - 1) section.getAdapter().removeItem(index - (itemNumber - section.getCount()));
	            break;
	        }
        }
    }
    
    @Override
    public int getViewTypeCount() {
        // Example: two sections whose children each report one view type give 3 types: 0 for
        // headers, 1 for the first section's rows and 2 for the second's.
        int total = 1; // One for the header.
        if (getItems() != null) {
	        for (CSectionCell section : getItems()) {
	            total += section.getViewTypeCount();
	        }
        }
        return total;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The offset grows by each skipped section's type count. Rows of the second section
        // therefore get its own type plus 1 plus the first section's type count, and a position
        // past the end gets -1.
        int offset = TYPE_SECTION_HEADER + 1;
        if (getItems() != null) {
	        for (CSectionCell item : getItems()) {
	            if (position == 0) {
	            	return TYPE_SECTION_HEADER;
	            }
	            int sectionSize = item.getCount() + 1;
	            if (position < sectionSize) {
	            	return offset + item.getItemViewType(position - 1);
	            }
	            position -= sectionSize;
	            offset += item.getViewTypeCount();
	        }
        }
        return -1;
    }
    
    public boolean areAllItemsSelectable() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Relies on every child type being shifted to at least 1, so only header rows compare
        // equal to the header type.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItems() != null) {
	        int sectionnum = 0;
	        for (CSectionCell section : getItems()) {
	            if (position == 0){
            		// The section's index in the list is passed along so the subclass can style
            		// headers by position.
            		return getHeaderView(section.getHeader(), sectionnum, convertView, parent);
	            }
	            int sectionSize = section.getCount() + 1;
	            // Determine if position is inside this section.
	            if (position < sectionSize) {
	                return section.getAdapter().getView(position - 1, convertView, parent);
	            }
	            // Otherwise, move it inside the next section.
	            position -= sectionSize;
	            sectionnum++;
	        }
        }
        return null;
    }
    
    /**
     * Builds the header row for a section from its CHeader and its index; convertView may be a
     * recycled view of the header type.
     */
    protected abstract View getHeaderView(CSectionCell.CHeader header, int index, View convertView, ViewGroup parent);
    
    // Sections.

    public static class CSectionCell {
    	
    	private CHeader mHeader;
    	
    	private CBaseAdapter<?> mAdapter;
    	
    	/**
    	 * Gives the section its own header object built from an empty title, so getHeader()
    	 * returns a non-null header for it.
    	 */
    	public CSectionCell(CBaseAdapter<?> adapter) {
    		this(new CHeader(""), adapter);
    	}
    	
    	public CSectionCell(CHeader header, CBaseAdapter<?> adapter) {
    		mHeader = header;
    		mAdapter = adapter;
    	}
    	
    	public final CHeader getHeader() {
    		return mHeader;
    	}
    	
    	public CBaseAdapter<?> getAdapter() {
    		return mAdapter;
    	}
    	
    	/**
    	 * A section with no adapter counts as zero rows, so it contributes only its header row.
    	 */
    	public int getCount() {
    		return (mAdapter != null) ? mAdapter.getCount() : 0;
    	}
    	
    	/**
    	 * Returns null for an index outside the child's rows instead of letting the child adapter
    	 * throw.
    	 */
    	public Object getItem(int position) {
    		return (getCount() > position) ? mAdapter.getItem(position) : null;
    	}
    	
    	public int getViewTypeCount() {
    	    return (mAdapter != null) ? mAdapter.getViewTypeCount() : 0;
    	}
    	
    	/**
    	 * Out-of-range positions get type 0; the outer adapter adds its offset, so these map to
    	 * the section's first child type, not the header type.
    	 */
    	public int getItemViewType(int position) {
    	    return (getCount() > position) ? mAdapter.getItemViewType(position) : 0;
    	}
        
        /**
         * Returns null when the section has no adapter, so callers must handle a missing view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return (mAdapter != null) ? mAdapter.getView(position, convertView, parent) : null;
        }
        
        public void notifyDataSetChanged() {
        	if (mAdapter != null) {
        		mAdapter.notifyDataSetChanged();
        	}
        }
        
    	// Header of Section //
    	
    	public static class CHeader {
    		
    		private String mTitle = null;

    		public CHeader() {}
    		
    		public CHeader(String title) {
    			mTitle = title;
    		}
    		
    		public String getTitle() {
    			return mTitle;
    		}
    		
    		public void setTitle(String title) {
    			mTitle = title;
    		}
    	}
    }
}
