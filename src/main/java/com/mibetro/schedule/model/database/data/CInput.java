/*
 * Holds a typed input value, a room or a teacher, with text content and the key of its parent
 * helper, and converts it to a sync model. The nested enum maps ints and names to types, with
 * ERROR as the fallback. equals compares selected fields by flag. toModel resolves the parent key
 * to that helper's content through the database helper before sending.
 */
package com.mibetro.schedule.model.database.data;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.rest.model.sync.SyncInputs;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class CInput extends CBase implements ModelAdapter<SyncInputs> {

    //region fields

    private String content;
    private String parentId;
    private EInput type;

    //endregion fields

    //region constructor
    public CInput(String pId) {
        super(pId);
        this.content = null;
        this.parentId = null;
        this.type = EInput.ERROR;
    }
    //endregion constructor

    //region getters & setters

    public String getContent() {
        return content;
    }

    public void setContent(String pContent) {
        content = pContent;
    }

    public EInput getType() {
        return type;
    }

    public void setType(EInput pType) {
        this.type = pType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String pParentId) {
        this.parentId = pParentId;
    }

    //endregion getters & setters

    //region EInput enum

    public static enum EInput {
        ERROR(0),
        ROOM(1),
        TEACHER(2);

        private int id;

        private EInput(int pId_) {
            id = pId_;
        }

        public int getId() {
            return id;
        }

        /**
         * Uses the int as an index into the values array, which works because ids match ordinals.
         * 1 gives ROOM, while 5 or -1 give ERROR.
         */
        public final static EInput valueOf(int pId) {
            EInput result = ERROR;
            EInput items[] = EInput.values();

            if((pId >= 0) && (pId < items.length)) {
                result = items[pId];
            }

            return result;
        }

        public static final EInput valueOfWithName(String pName) {
            EInput result = ERROR;
            EInput items[] = EInput.values();

            // The emptiness check sits in the loop condition, so a null or empty name skips the
            // loop and returns ERROR. Names are matched ignoring case.
            for(int index = 0; !TextUtils.isEmpty(pName) && items != null && index < items.length; index++) {
                if(items[index].name().toLowerCase().equals(pName.toLowerCase())) {
                    result = items[index];
                    break;
                }
            }

            return result;
        }
    }

    //endregion EInput enum

    //region equals realization

    @Override
    public boolean equals(Object o, int... pParams) {

        boolean result = false;

        // flag 2: compare parent id, flag 1: compare type, flag 3: compare content
        SparseBooleanArray flags = defineFlags(new int[] { 2, 1, 3 }, pParams);

        if(flags != null && o instanceof CInput) {
            result = true;
            CInput targetInput = (CInput)o;

            if(flags.get(2)) {
                // A null parent id on this input fails the check even when the other input's
                // parent id is also null.
                result = result && parentId != null && parentId.equals(targetInput.getParentId());
            }
            if(flags.get(1)) {
                result = result && type == targetInput.getType();
            }
            if(flags.get(3)) {
                // As with the parent id, a null content on this input never matches.
                result = result && content != null && content.equals(targetInput.getContent());
            }
        } else {
            result = super.equals(o, pParams);
        }

        return result;
    }

    //endregion equals realization

    //region Model adapter realization

    @Override
    public SyncInputs toModel() {
        SyncInputs obj = new SyncInputs();
        obj.setInputid(getKeyId());
        obj.setContent(content);
        obj.setType(type.name());
        obj.setDeleted(isDeleted());

        // The parent is sent as the parent helper's content, not its key. If no helper is found
        // for the key, the parent field stays unset.
        CHelper helper = DBHelper.getItemBy(parentId);
        if(helper != null) {
            obj.setParent(helper.getContent());
        }

        return obj;
    }

    //endregion Model adapter realization

}
