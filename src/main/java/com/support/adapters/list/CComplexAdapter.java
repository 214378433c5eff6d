/*
 * Flattens a list of sections into one list, where each section takes a header row, then its inner
 * adapter's rows, then a footer row. Every position-based method walks the sections and subtracts
 * each section's span until the position falls inside one. It then maps the position to the
 * header, the footer or the inner row at position minus one. Inner view types are shifted past the
 * two fixed types and past the types of earlier sections, so they never collide.
 */
package com.support.adapters.list;

import com.mibetro.schedule.asist.adapters.CBaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CComplexAdapter<T> extends CBaseAdapter<CSectionCell<T>> {

    private static final int TYPE_SECTION_HEADER = 0;
    private static final int TYPE_SECTION_FOOTER = 1;

    public CComplexAdapter(Context context, List<CSectionCell<T>> items) {
        super(context, items);
    }

    /**
     * An index past the end is ignored.
     */
    public void setAdapter(CBaseAdapter<?> adapter, int index) {
        if ( getItems() != null && getItems().size() > index ) {
            getItems().get(index).setAdapter(adapter);
        }
    }

    protected abstract View getHeaderView(T section, int index, View recycled, ViewGroup parent);

    protected abstract View getFooterView(T section, int index, View recycled, ViewGroup parent);

    @Override
    public Object getItem(int position) {
        if ( getItems() != null ) {
            for ( CSectionCell<T> pair : getItems() ) {
                if ( position == 0 ) {
                    return pair;
                }
                // A section spans its items plus two rows. With sections of 3 and 0 items, rows 0
                // and 4 are the first section's header and footer, rows 1–3 are its items, and
                // rows 5 and 6 are the second section's header and footer.
                int count = pair.getCount() + 2;
                // Checked before the inner-row test because the footer row also satisfies position
                // < count.
                if ( position == count - 1 ) {
                    return pair;
                }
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
            for ( CSectionCell<T> pair : getItems() ) {
                count += pair.getCount() + 2;
            }
        }
        return count;
    }

    @Override
    public void removeItem(int position) {
        if ( getItems() != null ) {
            for ( CSectionCell<T> pair : getItems() ) {
                int count = pair.getCount() + 2;
                if ( position < count ) {
                    // Header and footer rows are ignored; only inner rows are forwarded, shifted
                    // back past the header.
                    if ( position > 0 && position < count - 1 && pair.getAdapter() != null ) {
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
        // Two fixed types for header and footer, plus each section's own count; sections with 2
        // and 1 inner types give 5.
        int count = 2;
        if ( getItems() != null ) {
            for ( CSectionCell<T> pair : getItems() ) {
                count += pair.getViewTypeCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if ( getItems() != null ) {
            int parentCount = 2;
            for ( CSectionCell<T> pair : getItems() ) {
                if ( position == 0 ) {
                    return TYPE_SECTION_HEADER;
                }
                int count = pair.getCount() + 2;
                if ( position == count - 1 ) {
                    return TYPE_SECTION_FOOTER;
                }
                if ( position < count ) {
                    // With those sections, the first section's inner types map to 2 and 3 and the
                    // second section's to 4.
                    return parentCount + pair.getItemViewType(position - 1);
                }
                position -= count;
                parentCount += pair.getViewTypeCount();
            }
        }
        // -1 marks a position past the last footer.
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return (type != TYPE_SECTION_HEADER) && (type != TYPE_SECTION_FOOTER);
    }

    @Override
    public View getView(int position, View recycled, ViewGroup parent) {
        if ( getItems() != null ) {
            int index = 0;
            for ( CSectionCell<T> pair : getItems() ) {
                if ( position == 0 ) {
                    return getHeaderView(pair.getSection(), index, recycled, parent);
                }
                int count = pair.getCount() + 2;
                if ( position == count - 1 ) {
                    return getFooterView(pair.getSection(), index, recycled, parent);
                }
                if ( position < count && position != count - 1 ) {
                    // Inner rows exist only when the section has an adapter, because a null
                    // adapter counts as zero rows, so this call always has a receiver.
                    return pair.getAdapter().getView(position - 1, recycled, parent);
                }
                position -= count;
                index += 1;
            }
        }
        return null;
    }
}
