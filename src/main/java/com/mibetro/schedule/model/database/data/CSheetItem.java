package com.mibetro.schedule.model.database.data;

/**
 * One row of a choose sheet, identified by its text.
 */
public class CSheetItem {

    private String text;

    public CSheetItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
