/*
 * Drawer whose list shows a profile header, then one section per menu group. refresh turns
 * ELeftMenuItems.getGropedItems into sections, each backed by a GroupAdapter, adds one more
 * section built with a null list, and hands them all to a DrawerListAdapter that draws a separator
 * for every section header. The header is created once in onFinishInflate, and refreshView reloads
 * its profile info without rebuilding the list.
 */
package com.mibetro.schedule;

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

import com.model.utils.CUIUtils;
import com.mibetro.adapters.CBaseAdapter;
import com.mibetro.adapters.CSectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UIDrawerLayout extends DrawerLayout {

  private ListView mListView;
  private DrawerListAdapter mAdapter;

  private UILeftMenuHeader header;

  public UIDrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    header = (UILeftMenuHeader) CUIUtils.inflate(getContext(), R.layout.left_menu_header);
    mListView = (ListView) this.findViewById(R.id.left_list_drawer);
    // The header is added before refresh sets the adapter, which ListView on older platform
    // versions requires.
    mListView.addHeaderView(header);
    refresh();

    super.onFinishInflate();
  }

  public void refresh(){
    HashMap<Integer, List<ELeftMenuItems>> groups = ELeftMenuItems.getGropedItems();

    List<CSectionAdapter.CSectionCell> items = new ArrayList<CSectionAdapter.CSectionCell>();

    // Section order follows HashMap key iteration, which HashMap does not promise to match group
    // number order.
    for (Integer key : groups.keySet()) {
      items.add(new CSectionAdapter.CSectionCell(new GroupAdapter(getContext(), groups.get(key))));
    }
    items.add(new CSectionAdapter.CSectionCell(new GroupAdapter(getContext(), null)));

    // Every refresh replaces the list adapter, and mAdapter keeps the latest one.
    mListView.setAdapter(mAdapter = new DrawerListAdapter(getContext(), items));
  }

  public void setOnListItemClickListener(AdapterView.OnItemClickListener l) {
    // Calls made before inflation finishes do nothing, since mListView is only set in
    // onFinishInflate.
    if (mListView != null) {
      mListView.setOnItemClickListener(l);
    }
  }

  public void refreshView(){
    if(header != null){
      header.setInfo();
    }
  }

  private class DrawerListAdapter extends CSectionAdapter {

    public DrawerListAdapter(Context context, List<CSectionCell> items) {
      super(context, items);
    }

    @Override
    protected View getHeaderView(CSectionCell.CHeader header, int position, View convertView, ViewGroup parent) {

      // Every section header uses the same separator layout, whatever header is passed, and a
      // recycled view is reused as it is.
      if (convertView == null) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(R.layout.separator_group, null);
      }

      return convertView;
    }

  }

  private class GroupAdapter extends CBaseAdapter<ELeftMenuItems> {
    public GroupAdapter(Context context, List<ELeftMenuItems> items) {
      super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if(convertView == null) {
        convertView = CUIUtils.inflate(getContext(), R.layout.left_menu_item);
      }

      // Only menu entries are filled in. The row's tag holds the entry itself.
      if (getItem(position) instanceof ELeftMenuItems) {
        ELeftMenuItems item = (ELeftMenuItems) getItem(position);
        TextView txtView = (TextView) convertView.findViewById(R.id.txtItem);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.imgItem);

        txtView.setText(item.getTitle(getContext()));
        imgView.setImageDrawable(item.getImg(getContext()));
        convertView.setTag(getItem(position));
      }

      return convertView;
    }
  }
}
