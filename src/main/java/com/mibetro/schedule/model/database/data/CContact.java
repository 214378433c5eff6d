/*
 * Contact record with a name, photo, category and a list of detail entries, plus chosen-state and
 * bold-range fields. Entries attached through setContactInfo or addInfo are stamped with this
 * contact's key. toModel converts the contact and its entries into the sync model. Flagged equals
 * compares category and name, and EContact maps stored ints or names back to categories.
 */
package com.mibetro.schedule.model.database.data;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mibetro.schedule.rest.model.sync.SyncContacts;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.List;

public class CContact extends CBase implements ModelAdapter<SyncContacts> {

    private String name = null;
    private String photo = null;
    private EContact category = null;

    /**
     * Null until it is set or until addInfo creates it.
     */
    private List<CContactInfo> contactInfo;
    private boolean isChosen;

    /**
     * Range to bold and the detail field that matched; the end is stored as start plus count.
     */
    private int boldStart = 0;
    private int boldEnd = 0;
    private CContactInfo.EContactInfo foundInfo = null;

    public CContact(String key) {
        super(key);
    }

    public CContact(String key, EContact category) {
        super(key);
        this.category = category;
    }

    public CContact(String key, String name, String photo, EContact category) {
        super(key);
        this.category = category;
        this.photo = photo;
        this.name = name;
    }

    /**
     * Returns the first entry with the given category, or null when none matches or the list is
     * null or empty.
     */
    public CContactInfo getInfoBy(CContactInfo.EContactInfo category) {
        if (contactInfo != null && !contactInfo.isEmpty()) {
            for (CContactInfo info : contactInfo) {
                if (info.getCategory() == category) {
                    return info;
                }
            }
        }
        return null;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean isChosen) {
        this.isChosen = isChosen;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public EContact getCategory() {
        return category;
    }

    public void setCategory(EContact category) {
        this.category = category;
    }

    public List<CContactInfo> getContactInfo() {
        return contactInfo;
    }

    /**
     * Rewrites contactId on every entry to this contact's key and then keeps the caller's list
     * itself, so the list and its entries are shared with the caller.
     */
    public void setContactInfo(List<CContactInfo> contactInfo) {
        if (contactInfo != null && !contactInfo.isEmpty()) {
            for (CContactInfo contactInfo1 : contactInfo) {
                contactInfo1.setContactId(getKeyId());
            }
        }
        this.contactInfo = contactInfo;
    }

    public void addInfo(CContactInfo info) {
        if (contactInfo == null)
            contactInfo = new ArrayList<>();
        // Overwrites the entry's owner key, so an entry taken from another contact now points
        // here.
        info.setContactId(getKeyId());
        contactInfo.add(info);
    }

    public int getBoldStart() {
        return boldStart;
    }

    /**
     * Example: start 3 and count 4 store end 7. A count of 0 leaves end equal to start, which
     * isNeddBoldInfo treats as nothing to bold.
     */
    public void setBoldStartEnd(int boldStartPos, int boldCount) {
        boldStart = boldStartPos;
        boldEnd = boldStart + boldCount;
    }

    public int getBoldEnd() {
        return boldEnd;
    }

    public CContactInfo.EContactInfo getFoundInfo() {
        return foundInfo;
    }

    public void setFoundInfo(CContactInfo.EContactInfo info) {
        this.foundInfo = info;
    }

    /**
     * True only when the range is non-empty and a matched field is recorded.
     */
    public boolean isNeddBoldInfo() {
        return (boldEnd - boldStart > 0) && foundInfo != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Both the name and the key must be non-empty.
     */
    public boolean isValid() {
        return !CSupportUtils.isEmpty(this.name)
                && !CSupportUtils.isEmpty(getKeyId());
    }

    @Override
    public SyncContacts toModel() {
        SyncContacts model = new SyncContacts();
        model.setContactid(getKeyId());
        // category must be non-null here, since its name is sent.
        model.setCategory(category.name());
        model.setName(name);
        model.setContactinfo(new DataAdapter<>()
                .toDataModel(contactInfo));
        model.setDeleted(isDeleted());
        return model;
    }

    @Override
    public boolean equals(Object other, int... flags) {
        SparseBooleanArray compareFlags = defineFlags(new int[]{1, 2}, flags);
        if (compareFlags != null && other instanceof CContact) {
            CContact otherContact = (CContact) other;
            boolean isEqual = true;

            if (compareFlags.get(1)) {
                isEqual = this.category == otherContact.getCategory();
            }

            if (compareFlags.get(2)) {
                isEqual = isEqual && this.name.equals(otherContact.getName());
            }

            return isEqual;
        }

        return super.equals(other, flags);
    }

    public enum EContact {
        TEACHER, LEARNER, UNKNOWN;

        /**
         * Maps by ordinal: 0 is TEACHER, 1 LEARNER and 2 UNKNOWN. Any value outside 0..2 also
         * gives UNKNOWN.
         */
        public static final EContact valueOf(int category) {
            EContact[] values = EContact.values();
            if (category >= 0 && category < values.length) {
                return values[category];
            }

            return UNKNOWN;
        }

        /**
         * Matches names case-insensitively; null, empty or unmatched names give UNKNOWN.
         */
        public static final EContact valueOfWithName(String categoryName) {
            EContact[] values = EContact.values();
            for (int i = 0; !TextUtils.isEmpty(categoryName) && values != null
                    && i < values.length; i++) {
                if (values[i].name().toLowerCase()
                        .equals(categoryName.toLowerCase())) {
                    return values[i];
                }
            }
            return EContact.UNKNOWN;
        }
    }
}
