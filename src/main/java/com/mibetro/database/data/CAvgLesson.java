/*
 * Holds a lesson name with its marks and average as plain strings, each read and written through a
 * getter and setter with no checks or conversion.
 */
package com.mibetro.database.data;

public class CAvgLesson {
    private String lesson;
    private String marks;
    private String avg;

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
}
