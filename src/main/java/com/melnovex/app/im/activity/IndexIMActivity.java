/*
 * Screen that shows the IM index layout after its base class's login check, and asks for a
 * translucent status bar only below Android 5.0.
 */
package com.melnovex.app.im.activity;

import android.os.Build;
import android.os.Bundle;

import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.LoginCheckActivity;

public class IndexIMActivity extends LoginCheckActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_index);
    }

    protected boolean translucentStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
