/*
 * Holds one patient row of a medical circle page and exposes it only through getters. Gson maps
 * JSON keys to field names, not getter names, so getPatientId reads the key "id" and getPhotoUrl
 * reads "photo".
 */
package com.melnovex.doctor.lib.base.bean.entity;

/** A row of the medical circle lists. */
public class MyPatient {
    private String id;
    private String name;
    private String age;
    private String sex;
    private String photo;
    private String isSign;

    public String getPatientId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getPhotoUrl() {
        return photo;
    }

    public String getIsSign() {
        return isSign;
    }
}
