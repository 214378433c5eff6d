package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * One info item of a contact. category travels as a name (PHONE, EMAIL, NAME); the contact it
 * belongs to is the one it is nested in.
 */
public class SyncContactinfo implements ModelAdapter<CContactInfo> {

    @SerializedName("infoid")
    private String infoid;
    @SerializedName("info")
    private String info;
    @SerializedName("category")
    private String category;
    @SerializedName("deleted")
    private int deleted;

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CContactInfo toModel() {
        CContactInfo result = new CContactInfo(infoid);
        result.setInfo(info);
        result.setCategory(CContactInfo.EContactInfo.valueOfWithName(category));
        result.setDeleted(deleted);

        return result;
    }
}
