/*
 * Models one address-book contact with a name, photo and category, plus a list of typed contact
 * details tied back to it by key. Details passed to setContactInfo or addInfo get this contact's
 * key as their contact id, and getInfoBy returns the first detail of a given category.
 * Search-highlight state is kept alongside: foundInfo names the detail that matched, and boldStart
 * and boldEnd give the character range to emphasise.
 */
package com.mibetro.model.database.data;

import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.List;

public class CContact extends CBase
{

	private String name = null;
	private String photo = null;
	private EContact category = null;
	private List<CContactInfo> contactInfo;
	private int boldStart = 0;
	private int boldEnd = 0;

	public EContact getCategory()
	{
		return category;
	}

	public void setCategory(EContact category)
	{
		this.category = category;
	}

	public List<CContactInfo> getContactInfo()
	{
		return contactInfo;
	}

	/**
	 * Stamps every entry with this contact's current key before keeping the list. If the key
	 * changes later, the entries keep the old id.
	 */
	public void setContactInfo(List<CContactInfo> contactInfo)
	{
		if (contactInfo != null && !contactInfo.isEmpty())
		{
			for (CContactInfo info : contactInfo)
			{
				info.setContactId(getKeyId());
			}
		}
		this.contactInfo = contactInfo;
	}

	/**
	 * Creates the list on first use, so a contact built without details can still take them one at
	 * a time.
	 */
	public void addInfo(CContactInfo i)
	{
		if (contactInfo == null)
			contactInfo = new ArrayList<>();
		i.setContactId(getKeyId());
		contactInfo.add(i);
	}

	public enum EContact
	{
		TEACHER, LEARNER, UNKNOWN;

		/**
		 * Decodes a stored ordinal. Anything outside 0..2, such as -1 or 3, gives UNKNOWN instead
		 * of throwing.
		 */
		public static final EContact valueOf(int index)
		{
			EContact[] array = EContact.values();
			return (index >= 0 && index < array.length) ? array[index] : UNKNOWN;
		}
	}

	private CContactInfo.EContactInfo foundInfo = null;

	public CContact(String keyId)
	{
		super(keyId);
	}

	public CContact(String keyId, EContact category)
	{
		super(keyId);
		this.category = category;
	}

	public CContact(String keyId, String name, String photo, EContact category)
	{
		super(keyId);
		this.category = category;
		this.photo = photo;
		this.name = name;
	}

	/**
	 * Linear scan that returns the first detail whose category matches, or null when the list is
	 * null, empty or has no match.
	 */
	public CContactInfo getInfoBy(CContactInfo.EContactInfo category)
	{
		if (contactInfo != null && !contactInfo.isEmpty())
			for (CContactInfo info : contactInfo)
				if (info.getCategory() == category)
					return info;
		return null;
	}

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	private boolean isChosen;

	public boolean isChosen()
	{
		return isChosen;
	}

	public void setChosen(boolean isChosen)
	{
		this.isChosen = isChosen;
	}

	public int getBoldStart()
	{
		return boldStart;
	}

	/**
	 * The second argument is a length, not an end position. For example, (4, 3) sets boldStart to
	 * 4 and boldEnd to 7.
	 */
	public void setBoldStartEnd(int boldStart, int strLen)
	{
		this.boldStart = boldStart;
		boldEnd = this.boldStart + strLen;
	}

	public int getBoldEnd()
	{
		return boldEnd;
	}

	public CContactInfo.EContactInfo getFoundInfo()
	{
		return foundInfo;
	}

	public void setFoundInfo(CContactInfo.EContactInfo foundInfo)
	{
		this.foundInfo = foundInfo;
	}

	/**
	 * True only when the highlight range has a positive length and a matched detail category is
	 * set.
	 */
	public boolean isNeddBoldInfo()
	{
		return (boldEnd - boldStart > 0) && (foundInfo != null);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * A contact needs both a non-empty name and a non-empty key, as judged by
	 * CSupportUtils.isEmpty.
	 */
	public boolean isValid()
	{
		return !(CSupportUtils.isEmpty(name) || CSupportUtils.isEmpty(getKeyId()));
	}
}
