package com.mibetro.schedule.model.database.entities;

/**
 * Dynamic container for saving any entities
 * @param <Type> entity data
 */
public class AuxiliaryItem<Type> {

    /**
     * Holds one item of any type. It may be null and can be replaced through the setter.
     */
    private Type storeItem;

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
