/*
 * Generic holder of a single replaceable item, which the subclasses here extend with day context.
 */
package com.mibetro.schedule.model.database;

public class AuxiliaryItem<Type> {
    private Type storeItem = null;

    public AuxiliaryItem(Type storeItem) {
        this.storeItem = storeItem;
    }

    public Type getStoreItem() {
        return storeItem;
    }

    public void setStoreItem(Type storeItem) {
        this.storeItem = storeItem;
    }
}
