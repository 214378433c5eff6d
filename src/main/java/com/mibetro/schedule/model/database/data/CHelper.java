/*
 * Represents a helper entry that carries text content, a helper type, a line index and a subject
 * category stored as an int, and converts it to a sync model. Two nested enums map stored ints or
 * names to constants and fall back to ERROR for anything unknown. equals compares chosen fields
 * according to flags and otherwise defers to the base class. toModel turns the category int into
 * an enum name before sending.
 */
package com.mibetro.schedule.model.database.data;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mibetro.schedule.rest.model.sync.SyncHelpers;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class CHelper extends CBase implements ModelAdapter<SyncHelpers> {

    private String mContent;

    private HelperType mHelperType;

    private int mIndex;

    private int category; // stores an ETypeSubject ordinal

    /**
     * The key-only constructor starts blank: null content, index and category 0, and type ERROR
     * until setters fill them in.
     */
    public CHelper(String pKeyId) {
        super(pKeyId);

        mContent = null;
        mIndex = 0;
        category = 0;
        mHelperType = HelperType.ERROR;
    }

    public CHelper(String pKeyId, String pContent, HelperType pHelperType, int pLineIndex, int pCategory) {
        super(pKeyId);

        mContent = pContent;
        mHelperType = pHelperType;
        mIndex = pLineIndex;
        category = pCategory;
    }

    public String getContent() {
        return mContent;
    }

    public HelperType getHelperType() {
        return mHelperType;
    }

    /**
     * A null type is reported as the NONE ordinal, 0, instead of failing.
     */
    public int getHelperTypeOrdinal(){
        HelperType helperType = mHelperType != null ? mHelperType : HelperType.NONE;
        return helperType.ordinal();
    }

    public void setIndex(int pIndex) {
        mIndex = pIndex;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCategory() {
        return category;
    }

    public void setContent(String pContent) {
        mContent = pContent;
    }

    public void setCategory(int pCategory) {
        category = pCategory;
    }

    public void setmHelperType(HelperType pHelperType) {
        mHelperType = pHelperType;
    }

    public static enum HelperType {
        NONE(0),
        LESSON(1),
        ERROR(2);

        private int id;


        private HelperType(int pId_) {
            id = pId_;
        }

        public int getId() {
            return id;
        }

        /**
         * Maps by explicit id rather than by ordinal. 0 gives NONE, 1 gives LESSON, and every
         * other value, including 2 and negatives, falls through to ERROR.
         */
        public final static HelperType valueOf(int pId) {
            HelperType result = HelperType.ERROR;

            switch(pId) {
                case 0:
                    result = HelperType.NONE;
                    break;
                case 1:
                    result = HelperType.LESSON;
                    break;
            }

            return result;
        }

        /**
         * Matching ignores case, so "lesson" and "LESSON" both give LESSON. A null, empty or
         * unknown name gives ERROR.
         */
        public final static HelperType valueOfWithName(String pName) {
            HelperType result = HelperType.ERROR;
            HelperType items[] = HelperType.values();

            if(!TextUtils.isEmpty(pName) && items != null) {
                for(int i = 0; i < items.length; i++) {
                    if(items[i].name().toLowerCase().equals(pName.toLowerCase())) {
                        result = items[i];
                        break;
                    }
                }
            }
            return result;
        }

    }

    public static enum ETypeSubject {

        OTHER(0),
        HUMANITARIAN(1),
        NATURAL(2),
        ERROR(3);

        private int id;

        private ETypeSubject (int pId_) {
            id = pId_;
        }

        public int getId() {
            return id;
        }

        /**
         * Indexes the values array directly, which works because each id equals its ordinal. For
         * example, 2 gives NATURAL, while 3, 4 or -1 give ERROR.
         */
        public final static ETypeSubject valueOf(int pId) {
            ETypeSubject result = ERROR;
            ETypeSubject items[] = ETypeSubject.values();

            if((pId >= 0) && (pId < items.length)) {
                result = items[pId];
            }
            return result;
        }

        public final static ETypeSubject valueOfWithName(String pName) {
            ETypeSubject result = ETypeSubject.ERROR;
            ETypeSubject items[] = ETypeSubject.values();

            if(!TextUtils.isEmpty(pName) && items != null) {
                for(int i = 0; i < items.length; i++) {
                    if(items[i].name().toLowerCase().equals(pName.toLowerCase())) {
                        result = items[i];
                        break;
                    }
                }
            }
            return result;
        }
    }

    @Override
    public boolean equals(Object pObject, int... pParams) {
        boolean result = false;

        // flag 3: compare helper type, flag 4: compare content
        SparseBooleanArray flags = defineFlags(new int[]{3, 4}, pParams);

        // Field comparison runs only when flags were produced and the other object is a CHelper;
        // otherwise the base class decides.
        if(flags != null && pObject instanceof CHelper) {
            result = true;
            CHelper targetHelper = (CHelper)pObject;

            if(flags.get(3)) {
                result = result && mHelperType == targetHelper.getHelperType();
            }

            if(flags.get(4)) {
                // Content is compared ignoring case, and two null contents count as equal.
                result = result && (mContent == null ? targetHelper.getContent() == null : mContent.equalsIgnoreCase(targetHelper.getContent()));
            }


        } else {
            result = super.equals(pObject, pParams);
        }

        return result;
    }


    @Override
    public SyncHelpers toModel() {
        SyncHelpers targetHelpers = new SyncHelpers();
        targetHelpers.setHelperid(getKeyId());
        targetHelpers.setContent(mContent);
        // The stored int is sent as the subject name, so an out-of-range category goes out as
        // ERROR.
        targetHelpers.setCategory(CHelper.ETypeSubject.valueOf(category).name());
        // The helper type is sent by its explicit id rather than its name.
        targetHelpers.setHelpertype(mHelperType.getId());
        targetHelpers.setHelperindex(mIndex);
        targetHelpers.setDeleted(isDeleted());

        return targetHelpers;
    }

}
