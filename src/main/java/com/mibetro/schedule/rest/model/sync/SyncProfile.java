/*
 * Gson form of the pupil's profile in sync data. CProfile.toModel fills it through these setters,
 * and the toModel here turns a received one back into a CProfile. It creates that CProfile under
 * profileid and copies name, school, classroom, year, city, country and the deleted flag one for
 * one.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * The profile. The photo is not sent: SynchronizationUtils keeps the local one.
 */
public class SyncProfile implements ModelAdapter<CProfile> {

    @SerializedName("profileid")
    private String profileid;
    @SerializedName("name")
    private String name;
    @SerializedName("school")
    private String school;
    @SerializedName("classroom")
    private String classroom;
    @SerializedName("year")
    private String year;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("deleted")
    private int deleted;

    public void setProfileid(String profileid) {
        this.profileid = profileid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CProfile toModel() {
        // profileid becomes the CProfile key, matching what CProfile.toModel sent out through
        // getKeyId. No photo is set, so the returned profile's photo is null.
        CProfile result = new CProfile(profileid);
        result.setName(name);
        result.setSchool(school);
        result.setClassroom(classroom);
        result.setYear(year);
        result.setCity(city);
        result.setCountry(country);
        result.setDeleted(deleted);

        return result;
    }
}
