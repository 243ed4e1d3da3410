package com.hyphenate.easeui.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * A chat peer as kept in the local DB, keyed by its IM name.
 */
public class User {
    @PrimaryKey
    private String imNo;
    private String name;
    private String photo;
    private boolean isDoctor;

    public User(String imNo, String name, String photo, boolean isDoctor) {
        this.imNo = imNo;
        this.name = name;
        this.photo = photo;
        this.isDoctor = isDoctor;
    }

    public String getImNo() {
        return imNo;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isDoctor() {
        return isDoctor;
    }
}
