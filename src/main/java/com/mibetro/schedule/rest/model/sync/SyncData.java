/*
 * Gson-mapped payload of a whole sync, holding a revision, a profile, settings and lists of days,
 * bell templates, contacts, lesson-contact links, quarters, helpers and inputs. toModel turns it
 * into a DBDump by handing each section to its own new DataAdapter and storing the converted
 * result through the matching setter of the dump. The revision is not carried into the dump, so a
 * caller that needs it reads it from this object.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.CSetting;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.sync.DBDump;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

import java.util.List;

public class SyncData implements ModelAdapter<DBDump> {


    /**
     * Separate field from the revision in SyncBaseRequest; nothing here keeps the two equal.
     */
    @SerializedName("revision")
    private int revision;
    @SerializedName("profile")
    private SyncProfile profile;
    @SerializedName("settings")
    private SyncSettings settings;
    @SerializedName("days")
    private List<SyncDays> days;
    /**
     * The JSON key keeps the camel case bellsTemplate while the Java field is lower case, so the
     * field can be renamed without changing the wire format.
     */
    @SerializedName("bellsTemplate")
    private List<SyncBellstemplate> bellstemplate;
    @SerializedName("contacts")
    private List<SyncContacts> contacts;
    @SerializedName("lessonContact")
    private List<SyncLessoncontact> lessoncontact;
    @SerializedName("quarters")
    private List<SyncQuarters> quarters;
    @SerializedName("helpers")
    private List<SyncHelpers> helpers;
    @SerializedName("inputs")
    private List<SyncInputs> inputs;

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public SyncProfile getProfile() {
        return profile;
    }

    public void setProfile(SyncProfile profile) {
        this.profile = profile;
    }

    public SyncSettings getSettings() {
        return settings;
    }

    public void setSettings(SyncSettings settings) {
        this.settings = settings;
    }

    public List<SyncDays> getDays() {
        return days;
    }

    public void setDays(List<SyncDays> days) {
        this.days = days;
    }

    public List<SyncBellstemplate> getBellstemplate() {
        return bellstemplate;
    }

    public void setBellstemplate(List<SyncBellstemplate> bellstemplate) {
        this.bellstemplate = bellstemplate;
    }

    public List<SyncContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<SyncContacts> contacts) {
        this.contacts = contacts;
    }

    public List<SyncLessoncontact> getLessoncontact() {
        return lessoncontact;
    }

    public void setLessoncontact(List<SyncLessoncontact> lessoncontact) {
        this.lessoncontact = lessoncontact;
    }

    public List<SyncQuarters> getQuarters() {
        return quarters;
    }

    public void setQuarters(List<SyncQuarters> quarters) {
        this.quarters = quarters;
    }

    public List<SyncHelpers> getHelpers() {
        return helpers;
    }

    public void setHelpers(List<SyncHelpers> helpers) {
        this.helpers = helpers;
    }

    public List<SyncInputs> getInputs() {
        return inputs;
    }

    public void setInputs(List<SyncInputs> inputs) {
        this.inputs = inputs;
    }

    /**
     * Each section goes through a fresh DataAdapter; a section missing from the JSON reaches the
     * adapter as null, and how that is handled is up to DataAdapter.
     */
    @Override
    public DBDump toModel() {
        DBDump result = new DBDump();

        // The single-object conversions must be cast to CProfile and CSetting, and a result of any
        // other type fails here with ClassCastException; the list sections go into the setters
        // without casts.
        result.setProfile((CProfile) new DataAdapter<>().toDataModel(profile));
        result.setSettings((CSetting) new DataAdapter<>().toDataModel(settings));
        result.setDays(new DataAdapter<>().toDataModel(days));
        result.setBellsTemplate(new DataAdapter<>().toDataModel(bellstemplate));
        result.setContacts(new DataAdapter<>().toDataModel(contacts));
        result.setLessonContact(new DataAdapter<>().toDataModel(lessoncontact));
        result.setQuarters(new DataAdapter<>().toDataModel(quarters));
        result.setHelpers(new DataAdapter<>().toDataModel(helpers));
        result.setInputs(new DataAdapter<>().toDataModel(inputs));

        return result;
    }
}
