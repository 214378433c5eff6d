/*
 * Groups a list of books under a subject name. Both may be null, and getBookAmount and isHasBooks
 * treat a null list as empty, so both return 0 or false.
 */
package com.mibetro.model.database.data;

import java.util.List;

public class CLinkedBook
{
	
	private String subject = null;
	private List<CBook> books = null;

	public CLinkedBook()
	{
		 
	}
	
	public CLinkedBook(String subject, List<CBook> books)
	{
		this.subject = subject;
		this.books = books;
	}

	public int getBookAmount()
	{
		return books != null ? books.size() : 0;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public List<CBook> getBooks()
	{
		return books;
	}

	public void setBooks(List<CBook> books)
	{
		this.books = books;
	}

	public boolean isHasBooks()
	{
		return books != null && !books.isEmpty();
	}
}
