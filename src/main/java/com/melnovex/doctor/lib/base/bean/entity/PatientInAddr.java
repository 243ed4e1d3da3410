package com.melnovex.doctor.lib.base.bean.entity;

/** A patient in a group. */
public class PatientInAddr {
    public String name;
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
