/*
 * Request body sent for a sync: a revision number, an optional SyncData payload and the account
 * email and password, each written by Gson under the JSON key named in its @SerializedName
 * annotation.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;

public class SyncBaseRequest {

    @SerializedName("revision")
    private int revision;
    @SerializedName("data")
    private SyncData data;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;

    public SyncBaseRequest() {
    }

    /**
     * Sets only the revision; data, email and password stay null.
     */
    public SyncBaseRequest(int revision) {
        this.revision = revision;
        data = null;
    }

    public SyncBaseRequest(int revision, SyncData data, String email, String password) {
        this.revision = revision;
        this.data = data;
        this.email = email;
        this.password = password;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public SyncData getData() {
        return data;
    }

    public void setData(SyncData data) {
        this.data = data;
    }
}
