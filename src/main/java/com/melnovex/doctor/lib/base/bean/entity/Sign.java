/*
 * Holds one row of the sign/list reply, filled by Gson by field name. getPhotoUrl reads the
 * "photo" key, and familys is a public field that is read directly.
 */
package com.melnovex.doctor.lib.base.bean.entity;

/** A sign application; state "1" waits, "2" in force, "3" refused, "4" cancelled, other: pending. */
public class Sign {
    public String familys;
    private String accountId;
    private String basePatientId;
    private String signer;
    private String servicePage;
    private String photo;
    private String state;

    public String getAccountId() {
        return accountId;
    }

    public String getBasePatientId() {
        return basePatientId;
    }

    public String getSigner() {
        return signer;
    }

    public String getServicePage() {
        return servicePage;
    }

    public String getPhotoUrl() {
        return photo;
    }

    /**
     * Returns the raw string from the reply, which is never parsed, so compare it with the quoted
     * codes using equals.
     */
    public String getState() {
        return state;
    }
}
