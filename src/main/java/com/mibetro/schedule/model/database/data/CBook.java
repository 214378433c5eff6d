package com.mibetro.schedule.model.database.data;

import com.mibetro.schedule.utils.CDateUtils;

import java.util.Date;
import java.util.Locale;

/**
 * A PDF book on the shelf: its display name, the file it is stored in, the subject it is linked
 * to (null when free), the date it was added and its size in megabytes.
 */
public class CBook extends CBase {

    private String name;
    private String subject;
    private String path;
    private Date date;
    private float size;

    public CBook(String id) {
        super(id);
    }

    public CBook(String id, String name, String subject, String path, Date date, float size) {
        super(id);
        this.name = name;
        this.subject = subject;
        this.path = path;
        this.date = date;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The date as DBBooks stores it (yyyyMMdd).
     */
    public String getDateString() {
        return CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
    }

    /**
     * The date for display (dd MMM yyyy).
     */
    public String getDateString2() {
        return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, date);
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getSizeInString() {
        return String.format(Locale.getDefault(), "%.2f", size);
    }
}
