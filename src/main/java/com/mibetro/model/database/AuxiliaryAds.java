/*
 * Wraps a stored item through AuxiliaryItem; both constructors keep only the item, and the day
 * argument is not stored.
 */
package com.mibetro.model.database;

import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.entities.AuxiliaryItem;

public class AuxiliaryAds<T> extends AuxiliaryItem<T> {
    public AuxiliaryAds(T storeItem) {
        super(storeItem);
    }

    public AuxiliaryAds(CDay day, T storeItem) {
        super(storeItem);
    }
}
