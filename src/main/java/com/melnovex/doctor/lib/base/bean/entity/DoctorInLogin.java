/*
 * Holds the signed-in doctor's identifiers, display name, avatar and type as strings. It has no
 * setters and no constructor arguments, so its fields can only be filled by reflection, such as a
 * JSON deserializer, and then read through the getters.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/** The signed-in doctor. */
public class DoctorInLogin {
    private String imNo;
    private String custom_name;
    private String head_image;
    private String userId;
    private String doctorId;
    private String type;

    public String getImNo() {
        return imNo;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getUserId() {
        return userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getType() {
        return type;
    }
}
