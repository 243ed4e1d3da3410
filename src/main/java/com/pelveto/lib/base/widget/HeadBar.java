/*
 * Builds a title bar in code, with addText placing the back text, the title and the right text as
 * full-height white labels. The bar must be inflated in an Activity, which supplies the title's
 * label and is what back finishes. SearchHeadBar reaches BACK_ID and mTitle through package
 * access.
 */
package com.pelveto.lib.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: back (finishes the host activity), a centred title (the activity's label until
 * setTitle), and a right button shown by setRightClickListener.
 */
public class HeadBar extends RelativeLayout {
    /**
     * Gives the back text an id so that sibling views can be placed RIGHT_OF it.
     */
    static final int BACK_ID = 1;
    final TextView mTitle;
    private final TextView mRight;

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF00CFA5);
        TextView back = addText("返回", ALIGN_PARENT_LEFT);
        back.setId(BACK_ID);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        // Casts the context to Activity, so inflating the bar with any other context throws
        // ClassCastException.
        mTitle = addText(((Activity) context).getTitle(), CENTER_HORIZONTAL);
        mTitle.setTextSize(18);
        mRight = addText("搜索", ALIGN_PARENT_RIGHT);
        mRight.setVisibility(GONE);
    }

    private TextView addText(CharSequence text, int rule) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels and truncated: 18 at density 1.5 and 24 at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRight.setVisibility(VISIBLE);
        mRight.setOnClickListener(listener);
    }

    /**
     * Puts the layout in place of the title and returns its root.
     */
    public View setCenterLayout(int layoutRes) {
        mTitle.setVisibility(GONE);
        // Inflating with this as the parent but not attached gives the root RelativeLayout params
        // from its XML, which the cast on the next line needs.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        ((LayoutParams) view.getLayoutParams()).addRule(CENTER_HORIZONTAL);
        addView(view);
        return view;
    }
}
