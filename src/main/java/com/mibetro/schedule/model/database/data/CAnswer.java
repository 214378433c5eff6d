package com.mibetro.schedule.model.database.data;

/**
 * A title with a text below it, as shown by UIAnswerCell.
 */
public class CAnswer {

    private String title;
    private String text;

    public CAnswer(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
