/*
 * Collects every locally changed row that has not yet reached the server and turns it into the
 * SyncData request body; after a successful commit it flags those same rows as synced.
 * initWithDatabase must run first, since the fields start null and only it fills them from the DB*
 * getNotSyncedData queries and the settings flag. SyncAdapter.commitAsync builds a dump, checks
 * isModelEmpty and sends toModel through the commit call. Once the server answers with base data,
 * it calls setSyncedData on the same instance, so only rows that were actually sent are marked.
 */
package com.mibetro.schedule.sync;

import com.mibetro.schedule.model.database.CSetting;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.rest.model.sync.SyncData;
import com.mibetro.schedule.rest.model.sync.SyncProfile;
import com.mibetro.schedule.rest.model.sync.SyncSettings;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CSettings;
import com.support.utils.CSupportUtils;

import java.util.List;

/**
 * Holds all data from database which is not synced yet.
 */
public class DBDump implements ModelAdapter<SyncData> {
    /**
     * Each list holds the snapshot taken by initWithDatabase; rows changed after that call are not
     * in it and stay unsynced.
     */
    private List<CDay> days = null;
    private List<CBellTemplate> bellsTemplate = null;
    private List<CContact> contacts = null;
    private List<CLessonContact> lessonContact = null;
    private List<CQuarter> quarters = null;
    private List<CHelper> helpers = null;
    private List<CInput> inputs = null;
    private CProfile profile = null;
    /**
     * Null unless CSettings reported changed settings when the dump was taken.
     */
    private CSetting settings = null;

    /**
     * Initialize DBDump object and fills it with not synced
     * yet data from database.
     *
     * @return
     *      filled with data DBDump object.
     */
    public static final DBDump initWithDatabase() {
        // A fresh dump is built on each call, so nothing carries over between sync runs.
        DBDump dump = new DBDump();

        dump.setDays(DBDay.getNotSyncedData());
        dump.setBellsTemplate(DBBellTemplate.getNotSyncedData());
        dump.setContacts(DBContacts.getNotSyncedData());
        dump.setLessonContact(DBLessonContact.getNotSyncedData());
        dump.setQuarters(DBQuarter.getNotSyncedData());
        dump.setHelpers(DBHelper.getNotSyncedData());
        dump.setInputs(DBInput.getNotSyncedData());
        dump.setProfile(DBProfile.getNotSyncedData());

        // Changed settings are carried as the whole CSetting object rather than a diff; when
        // unchanged, the field stays null and toModel passes null for settings.
        CSettings settings = CSettings.getInstance();

        dump.setSettings(settings.isSettingsChanged() ? settings.getSettings() : null);

        return dump;
    }

    public List<CDay> getDays() {
        return days;
    }

    public void setDays(List<CDay> day) {
        this.days = day;
    }

    public List<CBellTemplate> getBellsTemplate() {
        return bellsTemplate;
    }

    public void setBellsTemplate(List<CBellTemplate> bellsTemplate) {
        this.bellsTemplate = bellsTemplate;
    }

    public List<CContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<CContact> contacts) {
        this.contacts = contacts;
    }

    public List<CLessonContact> getLessonContact() {
        return lessonContact;
    }

    public void setLessonContact(List<CLessonContact> lessonContact) {
        this.lessonContact = lessonContact;
    }

    public List<CQuarter> getQuarters() {
        return quarters;
    }

    public void setQuarters(List<CQuarter> quarters) {
        this.quarters = quarters;
    }

    public List<CHelper> getHelpers() {
        return helpers;
    }

    public void setHelpers(List<CHelper> helpers) {
        this.helpers = helpers;
    }

    public List<CInput> getInputs() {
        return inputs;
    }

    public void setInputs(List<CInput> inputs) {
        this.inputs = inputs;
    }

    public CProfile getProfile() {
        return profile;
    }

    public void setProfile(CProfile profile) {
        this.profile = profile;
    }

    public CSetting getSettings() {
        return settings;
    }

    public void setSettings(CSetting settings) {
        this.settings = settings;
    }

    /**
     * When sync completed successfully, marks all dumped
     * entries as synced in database.
     */
    public void setSyncedData() {
        // Settings are not touched here, because SyncAdapter.saveCommitData clears the
        // settings-changed flag itself. Each table is marked row by row through its DB*
        // setSyncedData, and a list that CSupportUtils.isEmpty reports as empty is skipped.
        if(!CSupportUtils.isEmpty(days)) {
            for(CDay day : days) {
                DBDay.setSyncedData(day);
            }
        }

        if(!CSupportUtils.isEmpty(bellsTemplate)) {
            for(CBellTemplate bellTemplate : bellsTemplate) {
                DBBellTemplate.setSyncedData(bellTemplate);
            }
        }

        if(!CSupportUtils.isEmpty(contacts)) {
            for(CContact contact : contacts) {
                DBContacts.setSyncedData(contact);
            }
        }

        if(!CSupportUtils.isEmpty(lessonContact)) {
            // The loop variable shadows the field: the list being walked is the field, while
            // inside the body the name means the current element.
            for(CLessonContact lessonContact : lessonContact) {
                DBLessonContact.setSyncedData(lessonContact);
            }
        }

        if(!CSupportUtils.isEmpty(quarters)) {
            for(CQuarter quarter : quarters) {
                DBQuarter.setSyncedData(quarter);
            }
        }

        if(!CSupportUtils.isEmpty(helpers)) {
            for(CHelper helper : helpers) {
                DBHelper.setSyncedData(helper);
            }
        }

        if(!CSupportUtils.isEmpty(inputs)) {
            for(CInput input : inputs) {
                DBInput.setSyncedData(input);
            }
        }

        // The profile is a single object, so it is marked only when one was dumped.
        if(profile != null) {
            DBProfile.setSyncedData(profile);
        }
    }

    /**
     * Checks if model is empty.
     *
     * @return
     *      true if model is empty,
     *      false otherwise.
     */
    public boolean isModelEmpty() {
        // Settings are left out of this check, so a dump whose only change is the settings counts
        // as empty; commitAsync therefore also checks CSettings.isSettingsChanged before giving
        // up. Example: profile null, every list empty and settings changed gives true here, yet
        // the commit still goes out.
        return profile == null && CSupportUtils.isEmpty(days) && CSupportUtils.isEmpty(bellsTemplate) &&
                CSupportUtils.isEmpty(contacts) && CSupportUtils.isEmpty(lessonContact) &&
                CSupportUtils.isEmpty(quarters) && CSupportUtils.isEmpty(helpers) &&
                CSupportUtils.isEmpty(inputs) && CSupportUtils.isEmpty(days);
    }

    /**
     * Method used to convert database model to rest server model.
     *
     * @return
     *      SyncData - server data model which consists of datas
     *      to be synced.
     */
    @Override
    public SyncData toModel() {
        // Every field goes through its own DataAdapter instance, with the type inferred from the
        // setter. Settings and profile are single objects, so their results are cast to
        // SyncSettings and SyncProfile.
        SyncData syncData = new SyncData();

        syncData.setBellstemplate(new DataAdapter<>().toDataModel(bellsTemplate));
        // Settings is null when unchanged, so the request carries whatever DataAdapter produces
        // for null.
        syncData.setSettings((SyncSettings) new DataAdapter<>().toDataModel(settings));
        syncData.setProfile((SyncProfile) new DataAdapter<>().toDataModel(profile));
        syncData.setInputs(new DataAdapter<>().toDataModel(inputs));
        syncData.setContacts(new DataAdapter<>().toDataModel(contacts));
        syncData.setDays(new DataAdapter<>().toDataModel(days));
        syncData.setLessoncontact(new DataAdapter<>().toDataModel(lessonContact));
        syncData.setQuarters(new DataAdapter<>().toDataModel(quarters));
        syncData.setHelpers(new DataAdapter<>().toDataModel(helpers));

        return syncData;
    }
}
