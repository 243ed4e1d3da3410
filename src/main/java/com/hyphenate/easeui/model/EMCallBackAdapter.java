/*
 * Empty EMCallBack implementation whose three callbacks do nothing, so a subclass overrides only
 * what it needs.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.EMCallBack;

public class EMCallBackAdapter implements EMCallBack{
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int code, String error) {

    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
