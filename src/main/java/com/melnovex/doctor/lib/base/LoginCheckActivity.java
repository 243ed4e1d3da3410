package com.melnovex.doctor.lib.base;

import android.os.Bundle;

import com.pelveto.lib.base.BaseActivity;

/**
 * Base of screens for signed-in users: without a signed-in doctor it says so and finishes
 * (the login module lives elsewhere).
 */
public class LoginCheckActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isLogin()) {
            showShortToast("请先登录");
            finish();
        }
    }
}
