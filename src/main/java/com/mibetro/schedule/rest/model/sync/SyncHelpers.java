/*
 * Helper entry from the sync JSON, holding id, type, index, category name, content and a deleted
 * flag; toModel builds a CHelper from it, converting the category name and the numeric type into
 * the CHelper enum forms.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class SyncHelpers implements ModelAdapter<CHelper> {

    @SerializedName("helperId")
    private String helperid;
    @SerializedName("helperType")
    private int helpertype;
    @SerializedName("helperIndex")
    private int helperindex;
    @SerializedName("category")
    private String category;
    @SerializedName("content")
    private String content;
    @SerializedName("deleted")
    private int deleted;

    public String getHelperid() {
        return helperid;
    }

    public void setHelperid(String helperid) {
        this.helperid = helperid;
    }

    public int getHelpertype() {
        return helpertype;
    }

    public void setHelpertype(int helpertype) {
        this.helpertype = helpertype;
    }

    public int getHelperindex() {
        return helperindex;
    }

    public void setHelperindex(int helperindex) {
        this.helperindex = helperindex;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CHelper toModel() {
        CHelper result = new CHelper(helperid);
        result.setContent(content);
        // The category arrives as a name, is looked up with CHelper.ETypeSubject.valueOfWithName
        // and stored as that constant's id; if the lookup returns null for an unknown name, getId
        // throws NullPointerException.
        result.setCategory(CHelper.ETypeSubject.valueOfWithName(category).getId());
        result.setIndex(helperindex);
        // helpertype is an int, so it goes through the HelperType valueOf that takes a number
        // rather than the enum's name-based valueOf.
        result.setmHelperType(CHelper.HelperType.valueOf(helpertype));
        result.setDeleted(deleted);

        return result;
    }
}
