/*
 * Pairs a stored item with its day and a flag telling whether that day is the current one. CLesson
 * is a type parameter, not a concrete class. The one-argument constructor leaves the day null and
 * the flag false.
 */
package com.mibetro.schedule.model.database;

import com.mibetro.schedule.model.database.data.CDay;

public class AuxiliaryRecordNote<CLesson> extends AuxiliaryItem<CLesson> {
    private CDay day = null;
    private boolean isCurrentDay = false;

    public AuxiliaryRecordNote(CDay day, boolean isCurrentDay, CLesson storeItem) {
        super(storeItem);
        this.day = day;
        this.isCurrentDay = isCurrentDay;
    }

    public AuxiliaryRecordNote(CLesson storeItem) {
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

    public void setCurrentDay(boolean isCurrentDay) {
        this.isCurrentDay = isCurrentDay;
    }
}
