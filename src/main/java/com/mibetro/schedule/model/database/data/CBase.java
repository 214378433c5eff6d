/*
 * Base for the stored records: it keeps the string key plus integer synced and deleted markers.
 * defineFlags turns a list of requested comparison flags into an on/off map that subclasses use in
 * their flagged equals.
 */
package com.mibetro.schedule.model.database.data;

import android.util.SparseBooleanArray;

import com.mibetro.schedule.sync.equivalent.Equivalently;

import java.util.Arrays;

public class CBase implements Equivalently {

    private String mKeyId;
    private int synced;
    private int deleted;

    public CBase(String dataId) {
        mKeyId = dataId;
    }

    public final String getKeyId() {
        return mKeyId;
    }

    public void setKeyId(String id) {
        mKeyId = id;
    }

    public int isSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int isDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Unless a subclass overrides this, the flags are ignored and the one-argument equals decides.
     */
    @Override
    public boolean equals(Object other, int... flags) {
        return equals(other);
    }

    @Override
    public SparseBooleanArray defineFlags(int[] all, int[] arr){
        SparseBooleanArray result = new SparseBooleanArray();
        int[] sorted = arr != null ? arr.clone() : null;
        if (sorted != null) Arrays.sort(sorted);
        for (int i = 0; all != null && i < all.length; i++) {
            result.put(all[i], sorted != null && Arrays.binarySearch(sorted, all[i]) >= 0);
        }
        return result.size() > 0 ? result : null;
    }
}
