/*
 * The host's part (not the app's) of running IMApplication under Robolectric: SoLoader in test
 * mode for Fresco, and the backend stand-in started on loopback before the app reads its address.
 */
package com.melnovex.doctor.stub;

import com.facebook.soloader.SoLoader;
import com.melnovex.app.im.IMApplication;

public class HostIMApplication extends IMApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        BackendServer.start();
        super.onCreate();
    }
}
