/*
 * Pairs a tab item with the string tag under which its fragment is stored and found.
 */
package com.mibetro.tabs.common;

public interface BaseMediatorItemsActivity<T> {
    String getItemName();
    T getItem();
}
