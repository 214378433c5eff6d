/*
 * Lists the main screen's tab items. Each constant acts as its own item and uses its upper-cased
 * constant name as its fragment tag.
 */
package com.mibetro.tabs.common;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum  MainActivityMediatorItems implements BaseMediatorItemsActivity<MainActivityMediatorItems> {
    DIARY,
    HOMEWORK,
    NOTES,
    BOOKS,
    GRADES;

    @Override
    public MainActivityMediatorItems getItem() {
        return this;
    }

    @Override
    public String getItemName() {
        return this.name().toUpperCase(Locale.getDefault());
    }

    /**
     * Arrays.asList gives a fixed-size list in declaration order, so callers cannot add or remove
     * items.
     */
    public static List<BaseMediatorItemsActivity<MainActivityMediatorItems>> getAllItems(){
        return Arrays.asList(MainActivityMediatorItems.values());
    }

    /**
     * Looks up a name case-insensitively and returns null when the name is unknown or null.
     */
    public static MainActivityMediatorItems getitemOf(String name) {
        MainActivityMediatorItems [] items = MainActivityMediatorItems.values();
        if (items!=null && items.length>0)
            for (MainActivityMediatorItems it : items) {
                if (it.getItemName().equalsIgnoreCase(name))
                    return it;
            }
        return null;
    }
}
