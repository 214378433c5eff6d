/*
 * Names the two week choices: the current week and the next one.
 */
package com.mibetro.model.database.data;

public enum EWeeks {
	CURRENT_WEEK, NEXT_WEEK
}
