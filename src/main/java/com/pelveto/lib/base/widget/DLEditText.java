/*
 * An EditText forced to a single line, with search as its keyboard action.
 */
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * One-line search field whose keyboard action is search.
 */
public class DLEditText extends EditText {
    public DLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single line stops Enter from inserting a newline, so the keyboard offers the search
        // action.
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
