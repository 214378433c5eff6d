package com.mibetro.model.database.data;

/**
 * Base for stored records. The key can still be replaced after construction through setKeyId.
 */
public class CBase
{
	// Primary key for an object in DB
	private String mKeyId;

	public CBase(String keyId)
	{
		mKeyId = keyId;
	}
	
	/**
	 * Final, so subclasses cannot change how the key is read.
	 */
	public final String getKeyId()
	{
		return mKeyId;
	}

	public void setKeyId(String keyId)
	{
		mKeyId = keyId;
	}
}
