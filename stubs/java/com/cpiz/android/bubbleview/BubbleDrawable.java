// Part of the stand-in for the outside bubble-view library: the drawing that BubbleTextView and
// BubbleLinearLayout share.
package com.cpiz.android.bubbleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The background of a bubble view: a rounded rect in the fill colour with an arrow on the arrow
 * side, level with the centre of the arrow-to view (near the top without one). Pads the view
 * evenly (its own top padding, at least 9dp) plus the arrow's width on the arrow side.
 */
class BubbleDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View mView;
    private final float mArrow;
    private final int mPad;
    private BubbleStyle.ArrowDirection mDirection = BubbleStyle.ArrowDirection.Left;
    private View mArrowTo;

    BubbleDrawable(View view) {
        mView = view;
        mArrow = 6 * view.getResources().getDisplayMetrics().density;
        mPad = Math.max(view.getPaddingTop(), (int) (mArrow * 1.5f));
        mPaint.setColor(Color.WHITE);
        view.setBackground(this);
        setArrowDirection(mDirection);
    }

    int getFillColor() {
        return mPaint.getColor();
    }

    void setFillColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    BubbleStyle.ArrowDirection getArrowDirection() {
        return mDirection;
    }

    void setArrowDirection(BubbleStyle.ArrowDirection direction) {
        mDirection = direction;
        int arrowPad = mPad + (int) mArrow;
        boolean left = direction == BubbleStyle.ArrowDirection.Left;
        mView.setPadding(left ? arrowPad : mPad, mPad, left ? mPad : arrowPad, mPad);
        invalidateSelf();
    }

    void setArrowTo(View view) {
        mArrowTo = view;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        boolean left = mDirection == BubbleStyle.ArrowDirection.Left;
        RectF body = new RectF(b.left + (left ? mArrow : 0), b.top, b.right - (left ? 0 : mArrow), b.bottom);
        canvas.drawRoundRect(body, mArrow, mArrow, mPaint);
        float y = b.top + 3 * mArrow;
        if (mArrowTo != null) {
            int[] to = new int[2];
            int[] self = new int[2];
            mArrowTo.getLocationInWindow(to);
            mView.getLocationInWindow(self);
            y = Math.max(b.top + 2 * mArrow, Math.min(to[1] - self[1] + mArrowTo.getHeight() / 2f, b.bottom - 2 * mArrow));
        }
        float x = left ? body.left : body.right;
        Path arrow = new Path();
        arrow.moveTo(x, y - mArrow);
        arrow.lineTo(left ? b.left : b.right, y);
        arrow.lineTo(x, y + mArrow);
        arrow.close();
        canvas.drawPath(arrow, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
