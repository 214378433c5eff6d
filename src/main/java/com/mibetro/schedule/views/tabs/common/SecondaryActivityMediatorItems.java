/*
 * Screens reachable from a drawer menu, each with a drawer button id, a title string, an icon and
 * a menu group number, and each usable as a mediator item. getGropedItems builds the menu sections
 * in declaration order. SYNC and PROFILE carry -1 for every resource and for the group, so they
 * are kept out of the groups and have no title or icon resource to load.
 */
package com.mibetro.schedule.views.tabs.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.mibetro.schedule.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public enum SecondaryActivityMediatorItems implements BaseMediatorItemsActivity<SecondaryActivityMediatorItems> {
  DIARY(R.id.btnMenu15, R.string.diary, R.drawable.ic_diary_menu, 1),
  SUBJECTS(R.id.btnMenu13, R.string.subjects, R.drawable.ic_objects_menu, 1),
  CONTACTS(R.id.btnMenu12, R.string.contacts, R.drawable.ic_contacts_menu, 1),
  STORE(R.id.btnMenu16, R.string.store, R.drawable.ic_store_menu, 1),

  SCHEDULE(R.id.btnMenu05, R.string.schedule_classes, R.drawable.ic_schedule_menu, 2),
  BELLS(R.id.btnMenu06, R.string.bellschedule, R.drawable.ic_alarm_menu, 2),
  SETTINGS(R.id.btnMenu08, R.string.settings, R.drawable.ic_settings_menu, 2),

  ABOUT(R.id.btnMenu11, R.string.about, R.drawable.ic_about_menu, 3),
  RATE(R.id.btnMenu09, R.string.rate, R.drawable.ic_rate_menu, 3),

  SYNC(-1, -1, -1, -1),
  PROFILE(-1, -1, -1, -1);


  private final int id_tab;
  private final int id_title;
  private final int id_img;
  private final int id_group;

  /**
   * The group number decides which menu section the item joins; -1 keeps it out of the menu.
   */
  SecondaryActivityMediatorItems(int resTabIdInDrawer, int resStringId, int resDrawable, int resMenuGroup){
    id_tab = resTabIdInDrawer;
    id_title = resStringId;
    id_img = resDrawable;
    id_group = resMenuGroup;
  }

  public String getTitle(Context context){
    return context.getResources().getString(id_title);
  }

  public int getGroup(){
    return id_group;
  }

  public int resTabId(){
    return id_tab;
  }

  public Drawable getImg(Context _context){
    return ContextCompat.getDrawable(_context, id_img);
  }

  @Override
  public String getItemName() {
    // Same tag rule as the main items: the constant name upper-cased in the default locale.
    return name().toUpperCase(Locale.getDefault());
  }

  public static List<BaseMediatorItemsActivity<SecondaryActivityMediatorItems>> getAllItems(){
    return Arrays.asList(SecondaryActivityMediatorItems.values());
  }

  /**
   * Case-insensitive match on the tag; null when nothing matches.
   */
  public static SecondaryActivityMediatorItems getItemOf(String _itemName){
    SecondaryActivityMediatorItems[] items = SecondaryActivityMediatorItems.values();
    if(items != null && items.length > 0){
      for(SecondaryActivityMediatorItems item: items)
        if(item.getItemName().equalsIgnoreCase(_itemName))
          return item;
    }
    return null;
  }

  /**
   * LinkedHashMap keeps groups in the order they first appear, and each list keeps enum order: 1
   * maps to DIARY, SUBJECTS, CONTACTS, STORE; 2 to SCHEDULE, BELLS, SETTINGS; 3 to ABOUT, RATE.
   */
  public static LinkedHashMap<Integer, List<SecondaryActivityMediatorItems>> getGropedItems(){
    LinkedHashMap<Integer, List<SecondaryActivityMediatorItems>> mapGroupedItems = new LinkedHashMap<>();
    for(SecondaryActivityMediatorItems item: SecondaryActivityMediatorItems.values()){
      // Skips SYNC and PROFILE, which carry group -1.
      if(item.getGroup() == -1)
        continue;

      if(!mapGroupedItems.containsKey(item.getGroup()))
        mapGroupedItems.put(item.getGroup(), new ArrayList<SecondaryActivityMediatorItems>());

      mapGroupedItems.get(item.getGroup()).add(item);
    }
    return mapGroupedItems;
  }

  @Override
  public SecondaryActivityMediatorItems getItem() {
    return this;
  }
}
