/*
 * Base for the table helper classes, supplying SQL statement prefixes, random UUID keys and quote
 * escaping.
 */
package com.mibetro.model.database.entities;

import java.util.UUID;

public class DBBase {

    protected static final String CREATE = "CREATE TABLE ";
    protected static final String DROP = "DROP TABLE IF EXISTS ";

    protected DBBase() {
    }


    public static final String GenUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * With isEscape each ' becomes '', otherwise each '' becomes ', so O''Brien turns back into
     * O'Brien; null input gives null.
     */
    public static String convertApostrophe(String input, boolean isEscape) {
        if (input != null) {
            if (isEscape) {
                return input.replaceAll("'", "''");
            } else {
                return input.replaceAll("''", "'");
            }
        }
        return null;
    }
}
