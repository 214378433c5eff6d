/*
 * Wraps a stored item like its parent; the day passed to the second constructor is not kept.
 */
package com.mibetro.schedule.model.database;

import com.mibetro.schedule.model.database.data.CDay;

public class AuxiliaryAds<Type> extends AuxiliaryItem<Type> {

    public AuxiliaryAds(Type storeItem) {
        super(storeItem);
    }

    public AuxiliaryAds(CDay day, Type storeItem) {
        super(storeItem);
    }
}
