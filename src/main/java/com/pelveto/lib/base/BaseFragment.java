/*
 * A base fragment that inflates the layout chosen by subclasses and gives typed access to its
 * host.
 */
package com.pelveto.lib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected abstract int layout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(layout(), container, false);
    }

    public BaseActivity activity() {
        // Throws ClassCastException when the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }
}
