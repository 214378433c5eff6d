/*
 * Fragment kinds; valueOf(int) maps an ordinal back, so 3 gives PRESENT and 7 gives ERROR.
 */
package com.mibetro.ui;

public enum EFragmentType
{
	NONE,
	ROOT,
	PUSH,
	PRESENT,
	
	ERROR;
    
    public static EFragmentType valueOf(int value)
    {
    	EFragmentType[] values = values();
    	return (value < 0 || value >= values.length) ? ERROR : values[value];
    }
}
