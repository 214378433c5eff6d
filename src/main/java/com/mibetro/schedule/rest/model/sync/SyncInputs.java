package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * A room or teacher entry. type travels as a name (ROOM, TEACHER) and parent as the parent
 * helper's content; the model keeps that content as its parent id until SynchronizationUtils
 * swaps in the local helper's key.
 */
public class SyncInputs implements ModelAdapter<CInput> {

    @SerializedName("inputid")
    private String inputid;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private String type;
    @SerializedName("parent")
    private String parent;
    @SerializedName("deleted")
    private int deleted;

    public void setInputid(String inputid) {
        this.inputid = inputid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CInput toModel() {
        CInput result = new CInput(inputid);
        result.setContent(content);
        result.setType(CInput.EInput.valueOfWithName(type));
        result.setParentId(parent);
        result.setDeleted(deleted);

        return result;
    }
}
