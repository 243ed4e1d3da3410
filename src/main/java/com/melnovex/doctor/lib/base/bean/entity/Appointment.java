/*
 * Plain record of one appointment request. Only state can change after creation, through setState,
 * which takes the string codes listed in the class comment.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/** An appointment request; state "1" waits, "2" accepted, "3" refused, "4" cancelled by the resident. */
public class Appointment {
    private String id;
    private String patientId;
    private String patientName;
    private String content;
    private String photo;
    /**
     * This is a string code, so compare it with equals, e.g. "2".equals(getState()).
     */
    private String state;

    public String getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getContent() {
        return content;
    }

    public String getPatientPhoto() {
        return photo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
