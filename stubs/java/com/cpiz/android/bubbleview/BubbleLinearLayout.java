// Stand-in for the outside bubble-view library's BubbleLinearLayout, which no registry here serves;
// written from this module's calls.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a bubble (see BubbleDrawable).
 */
public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {
    private final BubbleDrawable mBubble = new BubbleDrawable(this);

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFillColor(int color) {
        mBubble.setFillColor(color);
    }

    @Override
    public int getFillColor() {
        return mBubble.getFillColor();
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        mBubble.setArrowDirection(direction);
    }

    @Override
    public ArrowDirection getArrowDirection() {
        return mBubble.getArrowDirection();
    }

    @Override
    public void setArrowTo(View view) {
        mBubble.setArrowTo(view);
    }
}
