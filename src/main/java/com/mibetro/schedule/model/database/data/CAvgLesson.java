/*
 * Holds a lesson's name with its marks and average, both kept as text, and a category type that
 * starts at zero until set.
 */
package com.mibetro.schedule.model.database.data;

public class CAvgLesson {
	
	private String lesson;
	private String marks;
	private String avg;
	private int categoryType = 0;
	
	public CAvgLesson() {
		super();
	}
	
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
