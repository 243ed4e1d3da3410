// Stand-in for the outside bubble-view library's BubbleStyle, which no registry here serves;
// written from this module's calls.
package com.cpiz.android.bubbleview;

import android.view.View;

/**
 * A view drawn as a bubble: fill colour, and an arrow on one side pointing at a view.
 */
public interface BubbleStyle {
    enum ArrowDirection {Left, Right}

    void setFillColor(int color);

    int getFillColor();

    void setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();

    void setArrowTo(View view);
}
