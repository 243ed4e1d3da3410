/*
 * Sets up the application process: Fresco with buffer memory chunks, the DBEngine database, the
 * shared Utils, and the avatar URL prefix that chat rows put before each user's photo path. It
 * then registers a chat-manager listener for the whole process.
 */
package com.melnovex.app.im;

import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.litesuits.orm.DBEngine;
import com.melnovex.doctor.lib.base.Constants;
import com.melnovex.doctor.lib.base.Utils;

import java.util.List;

public class IMApplication extends Application {

    private static final String TAG = "IMApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        DBEngine.init(this);
        Utils.init(this);
        // This must happen before any chat row loads an avatar, since every photo path is joined
        // to this prefix.
        EaseUserUtils.IMG_URL = Constants.ConfigValue.IMG_URL;
        // Every arriving message saves its sender, whichever screen is open.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                EaseUserUtils.saveSenders(messages);
            }
        });
        Log.i(TAG, "onCreate: -------触发初始化--------");
    }
}
