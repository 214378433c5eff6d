/*
 * Keyed text input of a given kind, with an optional parent key. The type stays ERROR until it is
 * set.
 */
package com.mibetro.model.database.data;

public class CInput extends CBase
{
	
	private String content = null;
	private String parentId = null;
	private EInput type = EInput.ERROR;

	public enum EInput
	{
		/**
		 * Ids match ordinals, so valueOf returns the constant whose getId equals the index.
		 * Anything outside 0..2 gives ERROR.
		 */
		ERROR(0), ROOM(1), TEACHER(2);
		private int id;
		EInput(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		public static final EInput valueOf(int index)
		{
			EInput[] types = EInput.values();
			return (index >= 0 && index < types.length) ? types[index] : ERROR;
		}
	}

	public CInput(String keyId)
	{
		super(keyId);
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public EInput getType()
	{
		return type;
	}

	public void setType(EInput type)
	{
		this.type = type;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}
}
