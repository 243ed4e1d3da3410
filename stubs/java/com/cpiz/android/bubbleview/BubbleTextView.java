// Stand-in for the outside bubble-view library's BubbleTextView, which no registry here serves;
// written from this module's calls.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView drawn as a bubble (see BubbleDrawable).
 */
public class BubbleTextView extends TextView implements BubbleStyle {
    private final BubbleDrawable mBubble = new BubbleDrawable(this);

    public BubbleTextView(Context context, AttributeSet attrs) {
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
