package com.pelveto.pulllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a list as its first child; pulling down by 60dp while the list is at its top refreshes.
 */
public class SimplePullLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView mIndicator;
    private final float mThreshold;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SimplePullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mIndicator = new TextView(context);
        mIndicator.setText("刷新中");
        mIndicator.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the list, so the list stays the first child.
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mIndicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /**
     * Starts a refresh from code, on the next turn of the main loop.
     */
    public void postRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        setRefreshing(true);
        mListener.onRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            mDownY = ev.getY();
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    private boolean pulled(MotionEvent ev) {
        if (mRefreshing || ev.getY() - mDownY < mThreshold || getChildAt(0).canScrollVertically(-1))
            return false;
        mDownY = Float.MAX_VALUE; // once per gesture
        refresh();
        return true;
    }
}
