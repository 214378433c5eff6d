/*
 * Wraps a stored item through AuxiliaryItem together with an optional CDay and a flag marking
 * whether that day is the current one. The one-argument constructor leaves day null and the flag
 * false.
 */
package com.mibetro.model.database;

import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.entities.AuxiliaryItem;

public class AuxiliaryRecordNote<T> extends AuxiliaryItem<T> {
    private CDay day = null;
    private boolean isCurrentDay = false;

    public AuxiliaryRecordNote(CDay day, boolean isCurrentDay, T storeItem) {
        super(storeItem);
        this.day = day;
        this.isCurrentDay = isCurrentDay;
    }

    public AuxiliaryRecordNote(T storeItem) {
        super(storeItem);
    }

    public CDay getDay() {
        return day;
    }

    public void setDay(CDay day) {
        this.day = day;
    }

    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        isCurrentDay = currentDay;
    }
}
