package com.melnovex.app.im;

import android.app.Application;
import android.util.Log;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.melnovex.doctor.lib.base.Constants;

public class IMApplication extends Application {

    private static final String TAG = "IMApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any chat row loads an avatar, because rows build URLs from this prefix.
        EaseUserUtils.IMG_URL = Constants.ConfigValue.IMG_URL;
        Log.i(TAG, "onCreate: -------触发初始化--------");
    }
}
