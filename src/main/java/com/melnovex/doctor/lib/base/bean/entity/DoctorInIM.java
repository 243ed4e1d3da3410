/*
 * Data record of a doctor shown in the IM screens, keyed in the local database by id. Its
 * read-only getters expose the fields, and type holds the code described in the class comment.
 */
package com.melnovex.doctor.lib.base.bean.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/** A team doctor (type "1") or colleague (type "2"). */
public class DoctorInIM {
    @PrimaryKey
    private String id;
    private String userId;
    private String name;
    private String type;
    private String hospital;
    private String department;
    private String photo;
    private String group;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepartment() {
        return department;
    }

    public String getPhoto() {
        return photo;
    }

    public String getGroup() {
        return group;
    }
}
