package com.melnovex.doctor.lib.base.bean.resp;

import com.melnovex.doctor.lib.base.bean.entity.MyPatient;

import java.util.List;

/** A page of the medical circle with the total count. */
public class MyPatientResp {
    private String count;
    private List<MyPatient> famousDocList;

    public String getCount() {
        return count;
    }

    public List<MyPatient> getFamousDocList() {
        return famousDocList;
    }
}
