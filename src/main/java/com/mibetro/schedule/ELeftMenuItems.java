/*
 * Describes each left-menu entry with four resource ints: a view id, a title string, an icon
 * drawable and a group number. It resolves the title and icon against a Context when asked.
 * getGropedItems buckets the entries by group number so a drawer can draw one section per group.
 * With the current constants, group 1 holds SCHEDULE, PROFILE and SETTINGS, and group 2 holds
 * ABOUT, RATE and FEEDBACK.
 */
package com.mibetro.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum ELeftMenuItems {
  SCHEDULE(R.id.btnMenu05, R.string.schedule_classes, R.drawable.left_menu_schedule_res, 1),
  PROFILE(R.id.btnMenu07, R.string.profile, R.drawable.left_menu_profile_res, 1),
  SETTINGS(R.id.btnMenu06, R.string.settings, R.drawable.left_menu_settings_res, 1),
  ABOUT(R.id.btnMenu11, R.string.about, R.drawable.left_menu_about_res, 2),
  RATE(R.id.btnMenu09, R.string.rate, R.drawable.left_menu_rate_res, 2),
  FEEDBACK(R.id.btnMenu10, R.string.send_feedback, R.drawable.left_menu_feedback_res, 2)
  ;

  private final int id_tab;
  private final int id_title;
  private final int id_img;
  private final int id_group;

  ELeftMenuItems(int id_tab, int id_title, int id_img, int id_group) {
    this.id_tab = id_tab;
    this.id_title = id_title;
    this.id_img = id_img;
    this.id_group = id_group;
  }

  public int getGroup() {
    return id_group;
  }

  public String getTitle(Context context) {
    return context.getResources().getString(id_title);
  }

  /**
   * MainActivity hands this view id to the tabs mediator to choose which screen to show.
   */
  public int resTabId(){
    return this.id_tab;
  }

  public Drawable getImg(Context context) {
    return ContextCompat.getDrawable(context, id_img);
  }

  /**
   * Builds a new map on every call. Inside each list, entries keep declaration order because
   * values() returns them in that order, but HashMap gives no order over the group keys.
   */
  public static HashMap<Integer, List<ELeftMenuItems>> getGropedItems() {

    HashMap<Integer, List<ELeftMenuItems>> tmpMap = new HashMap<Integer, List<ELeftMenuItems>>();

    for(ELeftMenuItems item : ELeftMenuItems.values()) {
      // The first entry of a group creates that group's list, and later entries of the same group
      // append to it.
      if(tmpMap.containsKey(item.getGroup())) {
        tmpMap.get(item.getGroup()).add(item);
      } else {
        List<ELeftMenuItems> listItems = new ArrayList<ELeftMenuItems>();
        listItems.add(item);
        tmpMap.put(item.getGroup(), listItems);
      }
    }

    return tmpMap;
  }
}
