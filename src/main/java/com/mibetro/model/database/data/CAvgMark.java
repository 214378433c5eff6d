/*
 * Holds one dated average mark as a float, together with an integer category, under the primary
 * key string kept by the base class.
 */
package com.mibetro.model.database.data;

import java.util.Date;

public class CAvgMark extends CBase
{
	// дата
	private Date day;
	
	// средней оценки
	private float avgMark;
	
	/**
	 * Stays 0 until setCategoryType is called.
	 */
	private int categoryType = 0;
	
	// ctor
	public CAvgMark(String keyId)
	{
		super(keyId);
		
	}
	
	public Date getDay()
	{
		return day;
	}
	
	public void setDay(Date day)
	{
		this.day = day;
	}
	
	public float getAvgMark()
	{
		return avgMark;
	}
	
	public void setAvgMark(float avgMark)
	{
		this.avgMark = avgMark;
	}
	
	public int getCategoryType()
	{
		return categoryType;
	}
	
	public void setCategoryType(int categoryType)
	{
		this.categoryType = categoryType;
	}
}
