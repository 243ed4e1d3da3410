/*
 * Holds one row of the patient/list reply, filled by Gson from keys named like the fields.
 * getAvatar reads the "photo" key, and an absent age stays 0.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/** A row of the doctor's patient list. */
public class Patient {
    private String name;
    private int age;
    private String sex;
    private String photo;
    private String phone;

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return photo;
    }

    public String getPhone() {
        return phone;
    }
}
