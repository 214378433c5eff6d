/*
 * Shared base for the table classes. It holds the CREATE and DROP prefixes they append table names
 * to and a random UUID string generator. It also has convertApostrophe, which doubles apostrophes
 * when isEscape is true, undoes that otherwise, and passes null through.
 */
package com.mibetro.database.entities;

import java.util.UUID;

public class DBBase {
	protected static final String CREATE = "CREATE TABLE ";
	protected static final String DROP = "DROP TABLE IF EXISTS ";
	
	protected DBBase() {
		// Do Nothing
	}
	
	public final static String GenUUID() {
		UUID uuid = UUID.randomUUID();
    	return uuid.toString();
	}
	
	public static String convertApostrophe(String content, boolean isEscape) {
		if (null != content) {
        	if (isEscape)
            	return content.replaceAll( "'", "''" );  
            
            return content.replaceAll( "''", "'" ); 
		}
		
		return null;
	}
}
