/*
 * One typed piece of contact data (name, phone or email) stored as text and linked to its owning
 * contact through contactId.
 */
package com.mibetro.model.database.data;

public class CContactInfo extends CBase
{

	private String info;
	private String contactId;
	private EContactInfo category;

	public enum EContactInfo
	{
		/**
		 * Ids do not follow declaration order: NAME is declared first but has id 3. Storage must
		 * therefore go through getId and find, not through ordinal().
		 */
		NAME(3), PHONE(1), EMAIL(2), UNKNOWN(0);
		private int id;

		public int getId()
		{
			return id;
		}

		EContactInfo(int id)
		{
			this.id = id;
		}

		/**
		 * Linear search by id. Any id that matches no constant, such as 7, falls back to UNKNOWN.
		 */
		public static EContactInfo find(int infoId)
		{
			for (EContactInfo info : EContactInfo.values())
				if (info.getId() == infoId)
					return info;
			return UNKNOWN;
		}

	}

	public CContactInfo(String keyId)
	{
		super(keyId);
	}

	public CContactInfo(String keyId, String contactId, EContactInfo category, String info)
	{
		super(keyId);
		this.info = info;
		this.contactId = contactId;
		this.category = category;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public EContactInfo getCategory()
	{
		return category;
	}

	/**
	 * A null category is reported as UNKNOWN's id, which is 0.
	 */
	public int getCategoryId()
	{
		return (category != null) ? category.getId() : EContactInfo.UNKNOWN.getId();
	}

	public void setCategory(EContactInfo category)
	{
		this.category = category;
	}

	public String getContactId()
	{
		return contactId;
	}

	public void setContactId(String contactId)
	{
		this.contactId = contactId;
	}

}
