/*
 * Data record of one signed resident, keyed in the local database by basePatientId. Its read-only
 * getters expose the fields, with idNo returned by getSingerIdNoStr and photo by getPhotoUrl.
 */
package com.melnovex.doctor.lib.base.bean.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/** A signed resident of a group. */
public class AllResidentChild {
    @PrimaryKey
    private String basePatientId;
    private String signer;
    private String age;
    private String sex;
    private String idNo;
    private String photo;

    public String getBasePatientId() {
        return basePatientId;
    }

    public String getSigner() {
        return signer;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getSingerIdNoStr() {
        return idNo;
    }

    public String getPhotoUrl() {
        return photo;
    }
}
