/*
 * Pairs a stored item with the day it belongs to. CLesson is a type parameter here, so any type
 * can be stored. The one-argument constructor leaves day null.
 */
package com.mibetro.schedule.model.database;

import com.mibetro.schedule.model.database.data.CDay;

public class AuxiliaryRecordDiary<CLesson> extends AuxiliaryItem<CLesson> {
    private CDay day = null;

    public AuxiliaryRecordDiary(CLesson storeItem) {
        super(storeItem);
    }

    public AuxiliaryRecordDiary(CDay day, CLesson storeItem) {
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
