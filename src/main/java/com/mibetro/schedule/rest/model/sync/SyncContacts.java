/*
 * Gson form of a contact in sync data, with its info items nested as a list of SyncContactinfo.
 * toModel builds a CContact under contactid and maps the category name to CContact.EContact
 * through valueOfWithName. It then converts the nested items with a DataAdapter and attaches them,
 * while name and the int deleted flag pass through unchanged.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

import java.util.List;

/**
 * One contact with its info items nested inside. category travels as a name (TEACHER, LEARNER).
 */
public class SyncContacts implements ModelAdapter<CContact> {

    @SerializedName("contactid")
    private String contactid;
    @SerializedName("category")
    private String category;
    @SerializedName("name")
    private String name;
    @SerializedName("contactinfo")
    private List<SyncContactinfo> contactinfo;
    @SerializedName("deleted")
    private int deleted;

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContactinfo(List<SyncContactinfo> contactinfo) {
        this.contactinfo = contactinfo;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CContact toModel() {
        // contactid goes into the constructor first, so the key already exists when setContactInfo
        // stamps the items with it below.
        CContact result = new CContact(contactid);
        result.setCategory(CContact.EContact.valueOfWithName(category));
        result.setName(name);
        // setContactInfo stamps every item with this contact's key.
        result.setContactInfo(new DataAdapter<>().toDataModel(contactinfo));
        result.setDeleted(deleted);

        return result;
    }
}
