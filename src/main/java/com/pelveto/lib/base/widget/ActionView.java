/*
 * A horizontal row whose left title comes from the android:text XML attribute and whose grey right
 * hint is set from code.
 */
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Profile row: the title (android:text) on the left, a hint text on the right.
 */
public class ActionView extends LinearLayout {
    private final TextView mRightHint;

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        // Requests only android:text, so index 0 below is that attribute; recycle then releases
        // the array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 gives the title all spare width, which pushes the hint to the
        // right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightHint = new TextView(context);
        mRightHint.setTextColor(Color.GRAY);
        addView(mRightHint);
    }

    public void setRightHintText(String text) {
        mRightHint.setText(text);
    }
}
