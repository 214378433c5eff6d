/*
 * Flattens a list of sections, each a header followed by the rows of its own child adapter, into
 * one list for a ListView. Every position lookup walks the sections in order and subtracts each
 * section's size (its rows plus one header) until the position falls inside a section. Headers
 * share view type 0 and are disabled. Row types are shifted past those of earlier sections, so a
 * view is never recycled between child adapters. Subclasses draw the headers in getHeaderView.
 */
package com.mibetro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CSectionAdapter extends CBaseAdapter<CSectionAdapter.CSectionCell> {

	/**
	 * Every header shares this type, so getHeaderView only gets back views that were headers.
	 */
	private static int TYPE_SECTION_HEADER = 0;

	public CSectionAdapter(Context context, List<CSectionCell> items) {
		super(context, items);
	}

	@Override
	public Object getItem(int position) {
		if (getItems() != null) {
			// For example, with sections of 2 and 3 rows, position 4 passes the first section
			// (size 3) and becomes 1, which is row 0 of the second section.
			for (CSectionCell section : getItems()) {
				// check section header
				if (position == 0)
					return section;
				// check section rows
				final int sectionCount = section.getCount() + 1;
				if (position < sectionCount)
					return section.getItem(position - 1);
				// else jump into next section
				position -= sectionCount;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		if (getItems() != null) {
			for (CSectionCell section : getItems())
				total += section.getCount() + 1;
		}
		return total;
	}

	@Override
	public void removeItem(int position) {
		if (getItems() != null) {
			for (CSectionCell section : getItems()) {
				// header rows are not removable
				if (position == 0)
					return;
				final int sectionCount = section.getCount() + 1;
				if (position < sectionCount) {
					if (section.getAdapter() != null)
						section.getAdapter().removeItem(position - 1);
					return;
				}
				position -= sectionCount;
			}
		}
	}

	public int getViewTypeCount() {
		int total = 1;
		if (getItems() != null) {
			for (CSectionCell section : getItems()) {
				total += section.getViewTypeCount();
			}
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types start at 1. If each of two sections reports one type, the first section's rows
		// get 1, the second's get 2, and getViewTypeCount returns 3.
		int type = TYPE_SECTION_HEADER + 1;
		if (getItems() != null) {
			for (CSectionCell section : getItems()) {
				// check section header
				if (position == 0)
					return TYPE_SECTION_HEADER;
				// check section rows
				final int sectionCount = section.getCount() + 1;
				if (position < sectionCount)
					return type + section.getItemViewType(position - 1);
				// else jump into next section
				position -= sectionCount;
				type += section.getViewTypeCount();
			}
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled. Any other position, including one outside the list (type -1),
		// counts as enabled.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		if (getItems() != null) {
			for (CSectionCell section : getItems()) {
				// check section header
				if (position == 0)
					return getHeaderView(section.getHeader(), sectionIndex, convertView, parent);
				// check section rows
				final int sectionCount = section.getCount() + 1;
				// A section with no adapter has size 1, so only position 0 could land in it, and
				// that position is caught as the header. getAdapter() is therefore not null here.
				if (position < sectionCount)
					return section.getAdapter().getView(position - 1, convertView, parent);
				// else jump into next section
				position -= sectionCount;
				sectionIndex++;
			}
		}
		return null;
	}

	protected abstract View getHeaderView(CSectionCell.CHeader header, int sectionIndex, View convertView, ViewGroup parent);

	/*
	 * Holder for each section
	 */
	public static class CSectionCell {

		private CHeader mHeader;
		private CBaseAdapter<?> mAdapter;

		/**
		 * Constructor for no-header section
		 *
		 * @param adapter
		 */
		public CSectionCell(CBaseAdapter<?> adapter) {
			// This no-header form still creates a CHeader, so getHeader does not return null for a
			// section built this way.
			this(new CHeader(""), adapter);
		}

		public CSectionCell(CHeader header, CBaseAdapter<?> adapter) {
			this.mHeader = header;
			this.mAdapter = adapter;
		}

		public final CHeader getHeader() {
			return mHeader;
		}

		public CBaseAdapter<?> getAdapter() {
			return mAdapter;
		}

		public int getCount() {
			return mAdapter != null ? mAdapter.getCount() : 0;
		}

		public Object getItem(int position) {
			// The bound comes from getCount, which is 0 when there is no adapter, so mAdapter is
			// used only when it is set.
			return getCount() > position ? mAdapter.getItem(position) : null;
		}

		public int getViewTypeCount() {
			return mAdapter != null ? mAdapter.getViewTypeCount() : 0;
		}

		public int getItemViewType(int position) {
			return getCount() > position ? mAdapter.getItemViewType(position) : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return mAdapter != null ? mAdapter.getView(position, convertView, parent) : null;
		}

		public void notifyDataSetChanged() {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}

		public static class CHeader {
			private String mTitle;

			public CHeader(String title) {
				this.mTitle = title;
			}

			public String getTitle() {
				return mTitle;
			}

			public void setTitle(String title) {
				this.mTitle = title;
			}
		}
	}

}
