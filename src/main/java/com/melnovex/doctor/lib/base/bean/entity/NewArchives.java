/*
 * Carries a patient's archive header between screens through Java serialization. It exposes no
 * getters, so its fields are reached only through serialization or reflection.
 */
package com.melnovex.doctor.lib.base.bean.entity;

import java.io.Serializable;

/** A patient's archive header, handed to the archives screen as an Intent extra. */
public class NewArchives implements Serializable {
    private String idNo;
    private String id;
    private String sex;
    private String address;
    private String name;
    private int age;
    private String label;
    private String photo;
    private String phone;

    /**
     * idNo comes before id and both are Strings, so swapped arguments still compile; keep call
     * sites in this order.
     */
    public NewArchives(String idNo, String id, String sex, String address, String name, int age,
                       String label, String photo, String phone) {
        this.idNo = idNo;
        this.id = id;
        this.sex = sex;
        this.address = address;
        this.name = name;
        this.age = age;
        this.label = label;
        this.photo = photo;
        this.phone = phone;
    }
}
