package com.melnovex.doctor.lib.base.bean.entity;

/** A patient group (tag). */
public class Group {
    private String label;

    public String getLabel() {
        return label;
    }
}
