/*
 * One contact detail, tied to its owning contact by contactId and typed by EContactInfo, whose
 * numeric ids are separate from declaration order. toModel sends the key, the text, the category
 * name and the deleted marker. Flagged equals compares only the category.
 */
package com.mibetro.schedule.model.database.data;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mibetro.schedule.rest.model.sync.SyncContactinfo;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class CContactInfo extends CBase implements ModelAdapter<SyncContactinfo> {

    private String info;
    private EContactInfo category;
    private String contactId;

    public CContactInfo(String key) {
        super(key);
    }

    public CContactInfo(String key, String mContactId, EContactInfo category,
                        String info) {
        super(key);
        this.info = info;
        this.contactId = mContactId;
        this.category = category;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public EContactInfo getCategory() {
        return category;
    }

    /**
     * A null category reports UNKNOWN's id, 0.
     */
    public int getCategoryId() {
        EContactInfo mCat = category != null ? category : EContactInfo.UNKNOWN;
        return mCat.getId();
    }

    public void setCategory(EContactInfo category) {
        this.category = category;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    @Override
    public SyncContactinfo toModel() {
        SyncContactinfo model = new SyncContactinfo();
        model.setInfoid(getKeyId());
        model.setInfo(info);
        // category must be non-null here; contactId is not put into the model.
        model.setCategory(category.name());
        model.setDeleted(isDeleted());
        return model;
    }

    @Override
    public boolean equals(Object other, int... flags) {
        // Flag 1 compares categories; without it, any two entries compare equal.
        SparseBooleanArray compareFlags = defineFlags(new int[]{1}, flags);
        if (compareFlags != null && other instanceof CContactInfo) {
            CContactInfo otherContactInfo = (CContactInfo) other;
            return !compareFlags.get(1) || this.category == otherContactInfo.getCategory();
        }

        return super.equals(other, flags);
    }

    public enum EContactInfo {

        /**
         * Ids are fixed values, not ordinals, so NAME is 3 even though it is declared first.
         */
        NAME(3), PHONE(1), EMAIL(2), UNKNOWN(0);

        private int id;

        EContactInfo(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Searches the values in order for a matching id; for example, 2 gives EMAIL, and an
         * unknown id such as 7 gives UNKNOWN.
         */
        public static EContactInfo find(int id) {
            EContactInfo.values();
            for (final EContactInfo type : EContactInfo.values()) {
                if (type.getId() == id)
                    return type;
            }
            return UNKNOWN;
        }

        /**
         * Matches names case-insensitively; null, empty or unmatched input gives UNKNOWN.
         */
        public static final EContactInfo valueOfWithName(String typeName) {
            EContactInfo[] values = EContactInfo.values();
            for (int i = 0; !TextUtils.isEmpty(typeName) && values != null
                    && i < values.length; i++) {
                if (values[i].name().toLowerCase()
                        .equals(typeName.toLowerCase())) {
                    return values[i];
                }
            }
            return EContactInfo.UNKNOWN;
        }
    }
}
