// Stand-in for the login module's sign-in (that module is elsewhere): stores the signed-in doctor
// where Utils reads it and makes that doctor the chat stand-in's current user.
package com.melnovex.doctor.stub;

import android.content.Context;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;

public class SignIn {
    public static DoctorInLogin signIn(Context context, DoctorInLogin doctor) {
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("doctor", new Gson().toJson(doctor)).commit();
        EMClient.getInstance().login(doctor.getImNo(), "", null);
        return doctor;
    }
}
