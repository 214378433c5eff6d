/*
 * Plain holder for one lesson's row in an average-marks view. It keeps the lesson name, its marks
 * and their average, all as text, plus an integer category that stays 0 until set.
 */
package com.mibetro.model.database.data;

public class CAvgLesson
{
	// уроки
	private String lesson;
	
	// оценки
	private String marks;
	
	// средней оценки
	private String avg;
	
	private int categoryType = 0;
	
	public String getLesson()
	{
		return lesson;
	}
	
	public void setLesson(String lesson)
	{
		this.lesson = lesson;
	}
	
	public String getMarks()
	{
		return marks;
	}
	
	public void setMarks(String marks)
	{
		this.marks = marks;
	}
	
	public String getAvg()
	{
		return avg;
	}
	
	public void setAvg(String avg)
	{
		this.avg = avg;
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
