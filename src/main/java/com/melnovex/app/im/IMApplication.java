package com.melnovex.app.im;

import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.litesuits.orm.DBEngine;
import com.melnovex.doctor.lib.base.Constants;
import com.melnovex.doctor.lib.base.Utils;

public class IMApplication extends Application {

    private static final String TAG = "IMApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        DBEngine.init(this);
        Utils.init(this);
        // Must run before any chat row loads an avatar, because rows build URLs from this prefix.
        EaseUserUtils.IMG_URL = Constants.ConfigValue.IMG_URL;
        Log.i(TAG, "onCreate: -------触发初始化--------");
    }
}
