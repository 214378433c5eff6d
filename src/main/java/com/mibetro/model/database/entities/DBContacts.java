package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.model.database.data.CInput;
import com.mibetro.model.database.data.CLessonContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact table.
 */
public final class DBContacts extends DBBase {
    //    table name
    public final static String TABLE_NAME = "DBContacts";
    
    //    table fields
    public final static String CONTACT_ID = "contactId";
    public final static String NAME = "name";
    public final static String PHOTO = "photo";
    public final static String CATEGORY = "category";
    public final static String NOTE = "note";
    
    //    sql commands
    public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
            + CONTACT_ID + " TEXT PRIMARY KEY, "
            + NAME + " TEXT, "
            + PHOTO + " TEXT, "
            + CATEGORY + " INTEGER, "
            + NOTE + " TEXT )";
    
    public final static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    
    public final static String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
    public final static String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    
    /** Constructor <br>
     * Use static methods with this class.
     */
    protected DBContacts() {
    }
    
    /**
     * Add new contact. If contact id exist the previous contact will be replaced. <br>
     * The replace operation should NEVER be used if another table references the changed row with a foreign key. <br>
     * 
     * @param item the new contact item.
     * @return new row ID for the inserted row, or -1 if an error occurred.
     */
    public final synchronized static long insert(final CContact item) {
        // A null item writes nothing and returns -1, the same value the replace returns for a
        // failed write.
        if (item == null) {
            return -1;
        }
        
        // Replace deletes any row with the same contactId and inserts a new one, so columns that
        // contentValues does not put, such as NOTE, end up null.
        return (SQLUtils.getInstance().replace(
                TABLE_NAME,
                null,
                contentValues(item)));
    }
    
    /**
     * Update information.
     * 
     * @param item the contact update information.
     * @return new row ID for the inserted row, or -1 if an error occurred.
     */
    public final static long update(final CContact item) {
        // This is the same full-row replace as insert; there is no partial update.
        return insert(item);
    }
    
    /**
     * Update all (contact, collaboration information) information. 
     * 
     * @param item  the contact item.
     */
    public static void updateFullInformation(CContact item){
        // The item must not be null. Only entries with non-blank text are written; blank entries
        // are skipped and any stored row for them is left unchanged. Contact info rows are written
        // first, then the contact row.
        List<CContactInfo> info = item.getContactInfo();
        if (info != null && !info.isEmpty()){
            for (CContactInfo i : info){
                if ( i.getInfo() != null && !i.getInfo().trim().equals("") ){
                    DBContactInfo.update(i);
                }
            }
        }
        
        update(item);
    }
    
    
    /**
     * Get all contact from DB. 
     * 
     * @return contact list, or null if not exist data.
     */
    public final static List<CContact> getAllItems() {
        // Each contact costs one extra query for its contact info, so loading n contacts runs n +
        // 1 queries.
        final Cursor cur = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);
        
        List<CContact> items = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
                if (items != null && !items.isEmpty()){
                    for (CContact c : items){
                        c.setContactInfo(DBContactInfo.getItemsByContact(c.getKeyId()));
                    }
                }
            }
            
            cur.close();
        }
        
        return items;
    }

    /**
     * Get a contact by its id, with its contact information. 
     * 
     * @param id the contact id.
     * @return contact item, or null if not exist data.
     */
    public final static CContact getItemBy(final String id) {
        // String.valueOf turns a null id into the text "null", so it matches only a contact stored
        // with that key.
        final String sql = SQL_ITEMS_WHERE + 
                            CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        
        CContact item = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CContact> items = getMappingData(cur);
                if (items != null && items.size() > 0){
                    item = items.get(0);
                    item.setContactInfo(DBContactInfo.getItemsByContact(item.getKeyId()));
                }
            }
            
            cur.close();
        }
        
        return item;
    }
    
    /**
     * Get all contacts of a category from DB. 
     * 
     * @param type the type of contact.
     * @return contact list, or null if not exist data.
     */
    public final static List<CContact> getContactsByType(final int type) {
        // The type is an int, so it goes into the SQL unquoted and is compared with the stored
        // EContact ordinal.
        final String sql = SQL_ITEMS_WHERE + 
                            CATEGORY + " = " + type;
        
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        
        List<CContact> items = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
                if (items != null && !items.isEmpty()){
                    for (CContact c : items){
                        c.setContactInfo(DBContactInfo.getItemsByContact(c.getKeyId()));
                    }
                }
            }
            
            cur.close();
        }
        
        return items;
    }
    
    /**
     * Get contacts data mapping. 
     * 
     * @param cur the data query from the DB.
     * @return contacts list.
     */
    private final static List<CContact> getMappingData(final Cursor cur) {
        final List<CContact> items = new ArrayList<CContact>();
            
        // Column indexes are looked up once per cursor. The loop starts from the cursor's current
        // position, so callers must pass a cursor that has not been moved yet.
        final int contactId = cur.getColumnIndex(CONTACT_ID);
        final int name = cur.getColumnIndex(NAME);
        final int photo = cur.getColumnIndex(PHOTO);
        final int category = cur.getColumnIndex(CATEGORY);
        
        CContact t;
        while (cur.moveToNext()) {
            t = new CContact(cur.getString(contactId));
            // This undoes the quote doubling done in contentValues; for example, the stored value
            // "O''Neil" reads back as "O'Neil".
            t.setName(cur.getString(name) != null ? cur.getString(name).replace("''", "'") : null);
            t.setPhoto(cur.getString(photo) != null ? cur.getString(photo).replace("''", "'") : null);
            // The category is stored as the enum ordinal, so reordering the EContact constants
            // changes the meaning of rows already saved.
            t.setCategory(CContact.EContact.valueOf(cur.getInt(category)));
            items.add(t);
        }
    
        return items;
    }
    
    /**
     * Get the contact linked to a lesson. 
     * 
     * @param id the lesson id.
     * @return the contact, or null if not exist data.
     */
    public final static CContact getContactByLesson(final String id) {
        if (id != null) {
            // Unlike getItemBy, this does not load the contact's info. When the lesson links to
            // several contacts, only the first row returned is used.
            String sql = "SELECT c.* FROM " + TABLE_NAME  +" c JOIN DBLessonContact l ON c." + CONTACT_ID + " = l.contact"
                            + " WHERE l.lesson = " + DatabaseUtils.sqlEscapeString(id);
            
            final Cursor cur = SQLUtils.getInstance().getCursor(sql);
            
            CContact item = null;
            if (cur != null) {
                if (cur.getCount() > 0) {
                    List<CContact> items = getMappingData(cur);
                    if (items != null && items.size() > 0){
                        item = items.get(0);
                    }
                }
                
                cur.close();
            }
            return item;
        }
        return null;
    }

    /**
     * Set new contact information. 
     * 
     * @param item the contact item.
     * @return information of contact.
     */
    private final static ContentValues contentValues(final CContact item) {
        final ContentValues values = new ContentValues();
        
        values.put(CONTACT_ID, item.getKeyId());
        // Single quotes are doubled before storage, so "O'Neil" is stored as "O''Neil".
        // getMappingData reverses this, so both sides must change together.
        values.put(NAME, item.getName() != null ? item.getName().replaceAll("'", "''") : null);
        values.put(PHOTO, item.getPhoto() != null ? item.getPhoto().replaceAll("'", "''") : null);
        // getCategory() must not be null here.
        values.put(CATEGORY, item.getCategory().ordinal());
        
        return values;
    }
    
    /**
     * Delete a contact from DB. Also delete contact information. 
     * 
     * @param item the contact item.
     */
    public synchronized final static void deleteItem(CContact item) {
        // Dependent rows are removed before the contact row, in this order: contact info, then one
        // lesson link found by the contact key, then TEACHER inputs whose content is the contact
        // key.
        List<CContactInfo> info = item.getContactInfo();
        if (info != null && !info.isEmpty()){
            for (CContactInfo i : info){
                DBContactInfo.deleteItem(i);
            }
        }
        
        CLessonContact lc = DBLessonContact.getItemBy(item.getKeyId());
        if (lc != null){
            DBLessonContact.deleteItem(lc);
        }
        
        DBInput.deleteItemByContent(item.getKeyId(), CInput.EInput.TEACHER);

        SQLUtils.getInstance().delete(
                TABLE_NAME,
                CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId())),
                null);
    }

    /**
     * Restore contact data. 
     * 
     * @param oldDB the source database.
     */
    public synchronized static final void importTable(final SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {

            // The source table must use the same column names. Its rows are replaced into the
            // current table by contactId, overwriting matching contacts. Contact info is not
            // copied here.
            final Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
            
            final List<CContact> templates = getMappingData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (final CContact item : templates) {
                    insert(item);
                }
            }
        }
    }
}
