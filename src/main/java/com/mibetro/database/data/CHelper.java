package com.mibetro.database.data;

/**
 * Keyed entry with a type and text content. The lesson seeding stores a lesson title as the
 * content.
 */
public class CHelper extends CBase {
    private HelperType mHelperType;  //ERROR = Invalid
    private String mContent;
    /**
     * Constructor.
     *
     * @param keyId       - helper ID.
     * @param helperValue - content of helper, lessonName by default.
     * @param helperType  - type of helper.
     */
    public CHelper(String keyId, String helperValue, HelperType helperType) {
        super(keyId);
        mContent = helperValue;
        mHelperType = helperType;
    }

    public String getContent() {
        return mContent;
    }

    public HelperType getHelperType() {
        return mHelperType;
    }

    public int getHelperTypeOrdinal() {
        // A null type is reported as NONE's ordinal, 0.
        return (mHelperType != null ? mHelperType.ordinal() : HelperType.NONE.ordinal() );
    }

    /**
     * Type of helper.
     */
    public enum HelperType {
        /**
         * The integer form is the ordinal. Inserting or reordering constants changes what existing
         * integers decode to.
         */
        NONE,
        LESSON,
        ERROR;

        /**
         * Get value of enum item.
         *
         * @param value - item order.
         * @return value of enum.
         */
        public static final HelperType valueOf(final int value) {
            HelperType[] list = HelperType.values();
            // Out-of-range input such as -1 or 3 decodes to ERROR instead of throwing.
            return (value >= 0 && value < list.length ? list[value] : ERROR);
        }
    }
}
