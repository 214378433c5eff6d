/*
 * Navigation drawer whose list holds a profile header followed by sectioned menu items. refresh
 * reads the grouped items and wraps each group in a GroupAdapter that becomes one section. It then
 * hands the sections to a DrawerListAdapter, which renders a separator for each section header.
 * refreshView only redraws the header's profile data. Clicks go to a listener supplied through
 * setOnListItemClickListener after inflation.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibetro.asist.adapters.CBaseAdapter;
import com.mibetro.asist.adapters.CSectionAdapter;
import com.mibetro.schedule.R;
import com.mibetro.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.ui.text_viewes.UIRobotoMediumTV;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UIDrawerLayout extends DrawerLayout {
	
	/**
	 * All section headers use the same separator layout and carry no per-section content, so a
	 * recycled view is returned unchanged.
	 */
	private class DrawerListAdapter extends CSectionAdapter {
		
		public DrawerListAdapter(Context context,List<CSectionCell> items) {
			super(context,items);
		}

		@Override
		protected View getHeaderView(CSectionAdapter.CSectionCell.CHeader header, int index, View convertView,
				ViewGroup parent) {

			if(convertView==null){
			   /* There is no view at this position, we create a new one. 
				   In this case by inflating an xml layout*/
				final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        convertView =  vi.inflate(R.layout.separator_group, null);
			    }
				return convertView;
		}
	}
	
	private class GroupAdapter extends CBaseAdapter<SecondaryActivityMediatorItems>{
	
		public GroupAdapter(Context context, List<SecondaryActivityMediatorItems> schedule){
			super(context,schedule);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if(convertView==null){
			   
				convertView =  CUIUtils.inflate(getContext(),R.layout.left_menu_item);
	
			    }
			
			// Each row's view is tagged with its menu item, so a click listener can recover the
			// item from the clicked view instead of mapping a position.
			if(getItem(index) instanceof SecondaryActivityMediatorItems){
				SecondaryActivityMediatorItems item = (SecondaryActivityMediatorItems) getItem(index);
				UIRobotoMediumTV txtLabel = (UIRobotoMediumTV) convertView.findViewById(R.id.txtItem);
				ImageView imgItemIcon = (ImageView) convertView.findViewById(R.id.imgItem);
				txtLabel.setText(item.getTitle(getContext()));
				imgItemIcon.setImageDrawable(item.getImg(getContext()));
				convertView.setTag(getItem(index));
			}
			return convertView;
		}
		
	}

	public UIDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private UILeftMenuHeader header;
	
	private ListView mListView;

	
	@Override
	protected void onFinishInflate() {
		// addHeaderView runs before refresh sets the adapter, which ListView requires on older
		// platform levels. Positions reported to the click listener count this header as position
		// zero.
		header = (UILeftMenuHeader) CUIUtils.inflate(getContext(), R.layout.left_menu_header);
		mListView = (ListView) findViewById(R.id.left_list_drawer);
		mListView.addHeaderView(header);
		refresh();
		super.onFinishInflate();
	}

	public void refresh() {
		LinkedHashMap<Integer, List<SecondaryActivityMediatorItems>> map = SecondaryActivityMediatorItems.getGropedItems();
		List<CSectionAdapter.CSectionCell> menuItems = new ArrayList<CSectionAdapter.CSectionCell>();
		// LinkedHashMap keeps insertion order, so the sections appear in the order getGropedItems
		// builds the groups.
		for(Integer groupId : map.keySet()){
			menuItems.add(new CSectionAdapter.CSectionCell(new GroupAdapter(getContext(),map.get(groupId))));
		}
		
		// After all the groups, a last section is added with a null item list.
		menuItems.add(new CSectionAdapter.CSectionCell(new GroupAdapter(getContext(),null)));
		mListView.setAdapter(new DrawerListAdapter(getContext(), menuItems));
	}
	
	public void setOnListItemClickListener(AdapterView.OnItemClickListener l){
		// Before inflation there is no list, and the listener is dropped.
		if(mListView!=null){
			mListView.setOnItemClickListener(l);
		}
	}
	
	public void refreshView(){
		if(header!=null){
			header.setInfo();
		}
	}

}
