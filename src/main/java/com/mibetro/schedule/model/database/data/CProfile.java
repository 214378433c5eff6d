/*
 * Holds the pupil's profile as plain getters and setters on top of CBase, which supplies the key
 * and the deleted state. toModel copies the key as profileid, the synced text fields and the
 * deleted state into a SyncProfile for sync. SyncProfile.toModel turns such a model back into a
 * CProfile.
 */
package com.mibetro.schedule.model.database.data;

import com.mibetro.schedule.rest.model.sync.SyncProfile;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * The pupil's profile. The photo is a local file name and is not synced.
 */
public class CProfile extends CBase implements ModelAdapter<SyncProfile> {

    private String name;
    private String school;
    private String classroom;
    private String year;
    private String city;
    private String country;
    private String photo;

    /**
     * keyId is handed to CBase, and every field declared here starts null until its setter runs.
     */
    public CProfile(String keyId) {
        super(keyId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public SyncProfile toModel() {
        SyncProfile model = new SyncProfile();
        // getKeyId becomes profileid, the same value SyncProfile.toModel passes back to this
        // constructor, so the key survives a round trip.
        model.setProfileid(getKeyId());
        model.setName(name);
        model.setSchool(school);
        model.setClassroom(classroom);
        model.setYear(year);
        model.setCity(city);
        model.setCountry(country);
        // isDeleted comes from CBase and is passed straight to SyncProfile's setDeleted, which
        // takes an int.
        model.setDeleted(isDeleted());
        return model;
    }
}
