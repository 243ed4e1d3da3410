/*
 * A base screen with small helpers: an opt-in translucent status bar, a status bar height lookup,
 * typed view lookup, short toasts, plain navigation and keyboard hiding.
 */
package com.pelveto.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // translucentStatusBar is called here during onCreate, so an override must not rely on
        // state that a subclass sets later.
        if (translucentStatusBar())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Subclasses return true to draw under a translucent status bar.
     */
    protected boolean translucentStatusBar() {
        return false;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and the method then returns 0 pixels.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Lets inner classes reach the activity, since inside them this means the inner object.
     */
    public BaseActivity This() {
        return this;
    }

    /**
     * Uses the decor view's token, so the keyboard closes whichever view in the window holds
     * focus.
     */
    public void hideSoftInput() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
