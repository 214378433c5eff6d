/*
 * Base for stored records, holding one string key; the copy constructor takes the key of another
 * record.
 */
package com.mibetro.database.data;

public class CBase {
    private String mKeyId;

    public CBase(String keyId) {
        mKeyId = keyId;
    }

    public CBase(CBase base) {
        mKeyId = base.getKeyId();
    }

    public final String getKeyId() {
        return mKeyId;
    }

    public void setKeyId(String keyId) {
        mKeyId = keyId;
    }
}
