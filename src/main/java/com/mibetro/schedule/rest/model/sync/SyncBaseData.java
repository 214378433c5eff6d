package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;

/**
 * The server's revision and, for an update, the rows newer than the client's revision (null when
 * there are none).
 */
public class SyncBaseData {

    @SerializedName("revision")
    private int revision;
    @SerializedName("data")
    private SyncData data;

    public int getRevision() {
        return revision;
    }

    public SyncData getData() {
        return data;
    }
}
