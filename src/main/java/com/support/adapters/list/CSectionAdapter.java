/*
 * Sectioned list with headers only: each section contributes one header row followed by its inner
 * adapter's rows. Positions are resolved by walking the sections and subtracting each section's
 * span. Header rows report type 0 and are disabled. Inner view types are shifted by one plus the
 * type counts of earlier sections.
 */
package com.support.adapters.list;

import com.mibetro.schedule.asist.adapters.CBaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CSectionAdapter<H> extends CBaseAdapter<CSectionCell<H>> {

    /**
     * Header type value; item types are numbered from one above it.
     */
    private static int TYPE_SECTION_HEADER = 0;

    public CSectionAdapter(Context context, List<CSectionCell<H>> items) {
        super(context, items);
    }

    /**
     * Out-of-range indexes are ignored; the new adapter's rows are counted from the next getCount
     * call.
     */
    public void setAdapter(CBaseAdapter<?> adapter, int index) {
        if ( getItems() != null && getItems().size() > index ) {
            getItems().get(index).setAdapter(adapter);
        }
    }

    protected abstract View getHeaderView(H section, int index, View recycled, ViewGroup parent);

    @Override
    public Object getItem(int position) {
        if ( getItems() != null ) {
            for ( CSectionCell<H> pair : getItems() ) {
                if ( position == 0 ) {
                    return pair;
                }
                // A section spans its items plus one header. With sections of 2 and 1 items, rows
                // 0 and 3 are headers, rows 1–2 and 4 are items, and the total is 5.
                int count = pair.getCount() + 1;
                if ( position < count ) {
                    return pair.getItem(position - 1);
                }
                position -= count;
            }
        }
        return null;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public int getCount() {
        int count = 0;
        if ( getItems() != null ) {
            for ( CSectionCell<H> pair : getItems() ) {
                count += pair.getCount() + 1;
            }
        }
        return count;
    }

    @Override
    public void removeItem(int position) {
        if ( getItems() != null ) {
            for ( CSectionCell<H> pair : getItems() ) {
                int count = pair.getCount() + 1;
                if ( position < count ) {
                    // Position 0 is the header and is not forwarded.
                    if ( position > 0 && pair.getAdapter() != null ) {
                        pair.getAdapter().removeItem(position - 1);
                    }
                    break;
                }
                position -= count;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type for the header, plus each section's inner type count.
        int count = 1;
        if ( getItems() != null ) {
            for ( CSectionCell<H> pair : getItems() ) {
                count += pair.getViewTypeCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int parentCount = TYPE_SECTION_HEADER + 1;
        if ( getItems() != null ) {
            for ( CSectionCell<H> pair : getItems() ) {
                if ( position == 0 ) {
                    return TYPE_SECTION_HEADER;
                }
                int count = pair.getCount() + 1;
                if ( position < count ) {
                    // With sections having 2 and 1 inner types, the first section's types map to 1
                    // and 2 and the second's to 3.
                    return parentCount + pair.getItemViewType(position - 1);
                }
                position -= count;
                parentCount += pair.getViewTypeCount();
            }
        }
        // -1 means the position is past the last row, and isEnabled then returns true.
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View recycled, ViewGroup parent) {
        if ( getItems() != null ) {
            int index = 0;
            for ( CSectionCell<H> pair : getItems() ) {
                if ( position == 0 ) {
                    return getHeaderView(pair.getSection(), index, recycled, parent);
                }
                int count = pair.getCount() + 1;
                if ( position < count ) {
                    // Reached only for inner rows, which exist only when the section has an
                    // adapter.
                    return pair.getAdapter().getView(position - 1, recycled, parent);
                }
                position -= count;
                index += 1;
            }
        }
        return null;
    }
}
