/*
 * The five main tabs; each constant is its own mediator item, so FBaseMediator can tag and find
 * their fragments by name.
 */
package com.mibetro.schedule.views.tabs.common;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum MainActivityMediatorItems implements BaseMediatorItemsActivity<MainActivityMediatorItems> {
  DIARY,
  HOMEWORK,
  NOTES,
  BOOKS,
  GRADES;

  @Override
  public String getItemName() {
    // The tag is the constant name upper-cased in the default locale.
    return name().toUpperCase(Locale.getDefault());
  }

  public static List<BaseMediatorItemsActivity<MainActivityMediatorItems>> getAllItems(){
    return Arrays.asList(MainActivityMediatorItems.values());
  }

  /**
   * Matches case-insensitively; returns null when no name matches, including for null input.
   */
  public static MainActivityMediatorItems getitemOf(String _itemName){
    MainActivityMediatorItems[] items = MainActivityMediatorItems.values();
    if(items != null && items.length > 0){
      for(MainActivityMediatorItems item: items)
        if(item.getItemName().equalsIgnoreCase(_itemName))
          return item;
    }
    return null;
  }

  @Override
  public MainActivityMediatorItems getItem() {
    return this;
  }
}
