/*
 * Plain holder for one lesson's name, marks, average and category type, all empty or zero until
 * the setters fill them.
 */
package com.mibetro.schedule.model;

public class CAvgLesson {
    private String lesson = null;
    /**
     * Marks and average are kept as display strings rather than numbers, so no arithmetic is done
     * here.
     */
    private String marks = null;
    private String avg = null;
    private int categoryType = 0;

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
