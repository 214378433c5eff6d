/*
 * Wraps a stored item through AuxiliaryItem and may tag it with a CDay. The one-argument
 * constructor leaves the day null until setDay is called.
 */
package com.mibetro.model.database;

import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.entities.AuxiliaryItem;

public class AuxiliaryRecordDiary<T> extends AuxiliaryItem<T>{

    private com.mibetro.model.database.data.CDay day;

    public AuxiliaryRecordDiary(T storeItem) {
        super(storeItem);
    }

    public AuxiliaryRecordDiary(CDay day, T storeItem) {
        super(storeItem);
        this.day = day;
    }

    public CDay getDay() {
        return day;
    }

    public void setDay(CDay day) {
        this.day = day;
    }
}
