/*
 * Holds the profile returned by patient/profile, filled by Gson from JSON keys that match the
 * field names. So getAvatarUrl reads "photo", getTelephone reads "phone" and
 * getFmImportantPersonLabel reads "label". The int age stays 0 when its key is absent, while
 * missing string keys leave null.
 */
package com.melnovex.doctor.lib.base.bean.entity;

import java.util.List;

/** A patient's profile with the family members signed with them. */
public class PatientInPersonalCenter {
    private String id;
    private String name;
    private int age;
    private String sex;
    private String photo;
    private String phone;
    private String idNo;
    private String address;
    private String servicePage;
    private String im_no;
    private String label;
    private List<FmSignListEntity> fmSignList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatarUrl() {
        return photo;
    }

    public String getTelephone() {
        return phone;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getAddress() {
        return address;
    }

    public String getServicePage() {
        return servicePage;
    }

    public String getIm_no() {
        return im_no;
    }

    public String getFmImportantPersonLabel() {
        return label;
    }

    /**
     * Returns the stored list itself, not a copy, and null when the reply has no fmSignList key.
     */
    public List<FmSignListEntity> getFmSignList() {
        return fmSignList;
    }

    /**
     * One signed family member, carrying only a name and a photo string.
     */
    public static class FmSignListEntity {
        private String name;
        private String photo;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
