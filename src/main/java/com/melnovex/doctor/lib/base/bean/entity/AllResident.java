package com.melnovex.doctor.lib.base.bean.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.util.List;

/** A group of signed residents; its members are rows of their own table too. */
public class AllResident {
    @PrimaryKey
    private String id;
    private String name;
    private List<AllResidentChild> fmSignList;

    public String getName() {
        return name;
    }

    public List<AllResidentChild> getFmSignList() {
        return fmSignList;
    }

    public int getChildrenCount() {
        return fmSignList == null ? 0 : fmSignList.size();
    }
}
