package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the sync update and commit replies.
 */
public class SyncBaseResponse {

    @SerializedName("data")
    private SyncBaseData baseData;

    public SyncBaseData getBaseData() {
        return baseData;
    }
}
