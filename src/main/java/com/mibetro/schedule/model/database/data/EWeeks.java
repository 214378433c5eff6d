/*
 * Two week choices: the current week and the one after it.
 */
package com.mibetro.schedule.model.database.data;

public enum EWeeks {
    CURRENT_WEEK,
    NEXT_WEEK;
}
