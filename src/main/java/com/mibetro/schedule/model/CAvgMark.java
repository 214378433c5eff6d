/*
 * Collects integer marks for one day and category and reports their arithmetic mean, with the id
 * coming from the base entity class.
 */
package com.mibetro.schedule.model;

import com.mibetro.schedule.model.database.data.CBase;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CAvgMark extends CBase {
    private Date day             = null;
    private int categoryType     = 0;
    private List<Integer> marks  = null;

    public CAvgMark(String id) {
        super(id);
    }

    /**
     * Generates a new id and starts with an empty mark list so addMark can append at once.
     */
    public CAvgMark(Date date, int categoryType) {
        super(DBBase.GenUUID());
        this.day = date;
        this.categoryType = categoryType;
        this.marks = new ArrayList<>();
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    /**
     * Returns 0 when there are no marks; otherwise the sum is cast to float before dividing, so 4,
     * 5 and 5 give 14/3 = 4.667, not 4.
     */
    public float getAvgMark() {
        float avg = 0;
        if (!CSupportUtils.isEmpty(marks)) {
            int summa = 0;
            for (int mark : this.marks) {
                summa+=mark;
            }
            avg = (float) summa/marks.size();
        }
        return avg;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void addMark(int mark) {
        this.marks.add(mark);
    }
}
