/*
 * Keeps the application context from init and reads the signed-in doctor through it on each call.
 * isLogin and the id and type getters all go through getLoginDoctor2, so init must run first. The
 * other helpers bind strings to views with fallbacks, build avatar URLs from the image prefix, and
 * map sex values to a checkbox.
 */
package com.melnovex.doctor.lib.base;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;

/**
 * Signed-in doctor (SharedPreferences "login", key "doctor", Gson JSON) and view binding helpers.
 */
public class Utils {
    private static Context sContext;

    public static void init(Context context) {
        // The application context outlives every activity, so holding it statically keeps no
        // screen alive.
        sContext = context.getApplicationContext();
    }

    public static boolean isLogin() {
        return getLoginDoctor2() != null;
    }

    /** The signed-in doctor, null when nobody is signed in. */
    public static DoctorInLogin getLoginDoctor2() {
        // The preference is read and parsed on every call, so removing the key takes effect at
        // once.
        String json = sContext.getSharedPreferences("login", Context.MODE_PRIVATE).getString("doctor", null);
        return json == null ? null : new Gson().fromJson(json, DoctorInLogin.class);
    }

    public static String getDoctorId() {
        // Needs a signed-in doctor: with none, getLoginDoctor2 returns null and these getters
        // throw NullPointerException. Check isLogin first.
        return getLoginDoctor2().getDoctorId();
    }

    public static String getUserId() {
        return getLoginDoctor2().getUserId();
    }

    public static String getLoginDoctorType() {
        return getLoginDoctor2().getType();
    }

    public static void setText(TextView view, String text) {
        setText(view, text, "", false);
    }

    public static void setText(TextView view, String text, String fallback) {
        setText(view, text, fallback, false);
    }

    public static void setText(TextView view, String text, boolean unknown) {
        setText(view, text, "", unknown);
    }

    /** Shows fallback when text is empty or unknown is true. */
    public static void setText(TextView view, String text, String fallback, boolean unknown) {
        // E.g. text "" with fallback "-" shows "-", and text "Li" with unknown true also shows
        // "-".
        view.setText(unknown || TextUtils.isEmpty(text) ? fallback : text);
    }

    /** photo names an image under IMG_URL; empty clears the view. */
    public static void setAvatar(SimpleDraweeView view, String photo) {
        // E.g. photo "a.jpg" loads IMG_URL + "a.jpg"; null or empty sets a null URI.
        view.setImageURI(TextUtils.isEmpty(photo) ? null : Constants.ConfigValue.IMG_URL + photo);
    }

    /** Checked = male. */
    public static void setSex(CheckBox view, boolean male) {
        view.setChecked(male);
    }

    /** "1" = male. */
    public static void setSex(CheckBox view, String sex) {
        // Any other value, null included, leaves the box unchecked.
        setSex(view, "1".equals(sex));
    }

    /** Calls view.methodName(text), e.g. ActionView.setRightHintText. */
    public static void setTextWithMethod(View view, String text, String methodName) {
        try {
            // Needs a public method that takes exactly one String. Any lookup or invocation
            // failure is rethrown unchecked.
            view.getClass().getMethod(methodName, String.class).invoke(view, text);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static DividerItemDecoration createItemDecoration(Context context) {
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }
}
