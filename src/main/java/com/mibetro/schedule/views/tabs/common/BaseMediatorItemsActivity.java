/*
 * Pairs a fragment tag name with the item value that the tag stands for.
 */
package com.mibetro.schedule.views.tabs.common;

public interface BaseMediatorItemsActivity<T> {
    String getItemName();
    T getItem();
}
