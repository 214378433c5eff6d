/*
 * A navigation drawer whose list shows a profile header followed by sections of menu entries.
 * getGroups builds one section per key of the grouped SecondaryActivityMediatorItems map, in map
 * order, and adds one trailing section. DrawerListAdapter draws a separator view for each section
 * header. Taps on entries and on the profile header both go to a single
 * OnDrawerLayoutItemClickListener as SecondaryActivityMediatorItems values, with the header mapped
 * to PROFILE. refreshView re-reads the profile into the header, and onFinishInflate calls it once
 * so the header is filled on first display.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.mibetro.schedule.asist.adapters.CSectionAdapter;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UIDrawerLayout extends DrawerLayout implements AdapterView.OnItemClickListener {

    private ListView mListView = null;
    private UILeftMenuHeader header = null;

    public UIDrawerLayout(Context context) {
        super(context);
    }

    public UIDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The header is added with addHeaderView before setAdapter, which older Android versions
        // require. It scrolls with the list and takes list position 0.
        header = (UILeftMenuHeader) CUIUtils.inflate(getContext(), R.layout.left_menu_header);
        mListView = (ListView) findViewById(R.id.left_list_drawer);
        mListView.addHeaderView(header);
        mListView.setAdapter(new DrawerListAdapter(getContext(), getGroups()));
        mListView.setOnItemClickListener(this);

        // This goes through UILeftMenuHeader.setOnClickListener, which also attaches the listener
        // to its change-profile button, so tapping either one reports PROFILE.
        header.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (onDrawerLayoutItemClickListener != null) {
                    onDrawerLayoutItemClickListener.onItemClick(SecondaryActivityMediatorItems.PROFILE);
                }
            }
        });

        refreshView();
        super.onFinishInflate();
    }

    public List<CSectionAdapter.CSectionCell> getGroups() {
        // LinkedHashMap keeps insertion order, so the sections follow the order in which
        // getGropedItems filled the map. The keys only split the groups and are never shown.
        LinkedHashMap<Integer, List<SecondaryActivityMediatorItems>> items = SecondaryActivityMediatorItems.getGropedItems();
        List<CSectionAdapter.CSectionCell> result = new ArrayList<>();
        for (Integer key : items.keySet()) {
            result.add(new CSectionAdapter.CSectionCell(new GroupAdapter(getContext(), items.get(key))));
        }

        // A last section with a null item list is always appended, so a map with three groups
        // gives four sections.
        result.add(new CSectionAdapter.CSectionCell(new GroupAdapter(getContext(), null)));
        return result;
    }

    /**
     * Null until set. Every click path checks it, so clicks before
     * setOnDrawerLayoutItemClickListener do nothing.
     */
    private OnDrawerLayoutItemClickListener onDrawerLayoutItemClickListener = null;

    public void setOnDrawerLayoutItemClickListener(OnDrawerLayoutItemClickListener onDrawerLayoutItemClickListener) {
        this.onDrawerLayoutItemClickListener = onDrawerLayoutItemClickListener;
    }

    public void refreshView() {
        header.setInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows that don't resolve to a SecondaryActivityMediatorItems are ignored here, such as
        // the header, which was added without data. The header's clicks are handled by its own
        // listener instead.
        Object object = adapterView.getItemAtPosition(i);
        if (onDrawerLayoutItemClickListener != null && object instanceof SecondaryActivityMediatorItems) {
            onDrawerLayoutItemClickListener.onItemClick((SecondaryActivityMediatorItems) object);
        }
    }

    private class DrawerListAdapter extends CSectionAdapter {

        public DrawerListAdapter(Context context, List<CSectionCell> cells) {
            super(context, cells);
        }

        @Override
        protected View getHeaderView(CSectionCell.CHeader cell, int index, View convertView, ViewGroup parent) {
            // Separator rows are recycled through convertView, so the layout is inflated only when
            // no old view is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.separator_group, null);
            }
            return convertView;
        }
    }

    /**
     * Builds one row per menu entry of a section. It shows the entry's title and icon and keeps
     * the entry as the row's tag.
     */
    private class GroupAdapter extends CBaseAdapter<SecondaryActivityMediatorItems> {

        public GroupAdapter(Context context, List<SecondaryActivityMediatorItems> items) {
            super(context, items);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = CUIUtils.inflate(getContext(), R.layout.left_menu_item);
            }
            // When the position's item is not a SecondaryActivityMediatorItems, the inflated or
            // recycled row is returned without being filled.
            if (getItem(i) instanceof SecondaryActivityMediatorItems) {
                SecondaryActivityMediatorItems item = (SecondaryActivityMediatorItems) getItem(i);
                TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
                ImageView imgItem = (ImageView) view.findViewById(R.id.imgItem);
                txtItem.setText(item.getTitle(getContext()));
                imgItem.setImageDrawable(item.getImg(getContext()));
                view.setTag(getItem(i));
            }
            return view;
        }
    }

    public interface OnDrawerLayoutItemClickListener {
        void onItemClick(SecondaryActivityMediatorItems item);
    }
}
