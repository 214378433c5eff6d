/*
 * Keyed text content of one helper kind, with a position index and an integer category. The two
 * enums decode stored integers by position, and each falls back to its ERROR constant when the
 * integer is out of range.
 */
package com.mibetro.model.database.data;

public class CHelper extends CBase
{

	private String mContent;
	private HelperType mHelperType;
	private int mIndex;
	private int category;


	public enum HelperType
	{
		NONE, LESSON, ERROR;

		/**
		 * Out-of-range indices such as -1 or 3 give ERROR instead of an exception.
		 */
		public static final HelperType valueOf(int index)
		{
			HelperType[] array = HelperType.values();
			return (index >= 0 && index < array.length) ? array[index] : ERROR;
		}
	}

	public enum ETypeSubject
	{
		/**
		 * Each id equals its ordinal, so decoding by position agrees with getId. For example,
		 * valueOf(2) returns NATURAL, whose id is 2.
		 */
		OTHER(0), HUMANITARIAN(1), NATURAL(2) , ERROR(3);
		private int id;
		public int getId()
		{
			return id;
		}
		ETypeSubject(int id)
		{
			this.id = id;
		}
		public static final ETypeSubject valueOf(int index)
		{
			ETypeSubject[] array = ETypeSubject.values();
			return (index >= 0 && index < array.length) ? array[index] : ERROR;
		}

	}

	/**
	 * A key-only instance starts with type ERROR, null content, and an index and category of 0.
	 */
	public CHelper(String keyId)
	{
		super(keyId);
		mContent = null;
		mHelperType = HelperType.ERROR;
		
		mIndex = 0;
		category = 0 ;
		
	}

	public CHelper(String keyId, String content, HelperType helperType, int index , int category)
	{
		super(keyId);
		mContent = content;
		mHelperType = helperType;
		mIndex = index;
		this.category = category;
	}

	public String getContent()
	{
		return mContent;
	}
	

	public HelperType getHelperType()
	{
		return mHelperType;
	}

	public int getHelperTypeOrdinal()
	{
		// A null type is encoded as NONE's ordinal 0, not as ERROR.
		return (mHelperType != null) ? mHelperType.ordinal() : HelperType.NONE.ordinal();
	}

	public void setIndex(int index)
	{

		mIndex = index;
	}

	public int getIndex()
	{
		return mIndex;
	}

	public int getCategory()
	{
		return category;
	}
	
	public void setContent( String mContent ){
		this.mContent = mContent;
	}
	
	public void setCategory( int category){
	
		this.category = category;
	}

}
