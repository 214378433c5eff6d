/*
 * Wraps a single value of any type in a holder whose content can be read and replaced.
 */
package com.mibetro.model.database.entities;

public class AuxiliaryItem<Type> {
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
