/*
 * Pairs a subject name with a list of books and reports the book count and whether any books
 * exist, treating a null list as empty.
 */
package com.mibetro.schedule.model.database.data;

import java.util.List;

public class CLinkedBook {

    private String subject = null;
    private List<CBook> books = null;

    public CLinkedBook() {

    }

    public CLinkedBook(String pSubject, List<CBook> pBooks) {
        subject = pSubject;
        books = pBooks;
    }

    /**
     * A null list counts as zero books, consistent with isHasBooks.
     */
    public int getBookAmount() {
        return books != null ? books.size() : 0;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String pSubject) {
        subject = pSubject;
    }

    public List<CBook> getBooks() {
        return books;
    }

    public void setBooks(List<CBook> pBooks) {
        books = pBooks;
    }

    public boolean isHasBooks() {
        return books != null && !books.isEmpty();
    }
}
