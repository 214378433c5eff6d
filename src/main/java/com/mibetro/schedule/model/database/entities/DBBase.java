/*
 * Shared base for table helpers, providing SQL prefixes for create and drop statements, the synced
 * and deleted column names, and random UUID strings used as new row keys.
 */
package com.mibetro.schedule.model.database.entities;

import java.util.UUID;

public class DBBase {

    protected static final String CREATE = "CREATE TABLE ";
    protected static final String DROP = "DROP TABLE IF EXISTS ";
    
    public static final String SYNCED = "synced";
    public static final String DELETED = "deleted";

    protected DBBase() {
    }

    public static final String GenUUID() {
        return UUID.randomUUID().toString();
    }
}
