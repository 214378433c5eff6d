/*
 * Average mark for one day, kept as a float with a category type that starts at zero; the key id
 * goes straight to the superclass constructor.
 */
package com.mibetro.schedule.model.database.data;

import java.util.Date;

public class CAvgMark extends CBase {

    private Date day;
    private float avgMark;
    private int categoryType = 0;

    public CAvgMark(String keyId) {
        super(keyId);
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public float getAvgMark() {
        return avgMark;
    }

    public void setAvgMark(float avgMark) {
        this.avgMark = avgMark;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
