/*
 * Vertical layout that builds a grid of menu cells as items are added. Each item becomes a centred
 * TextView with its icon on top, placed in the current row until that row holds four cells, after
 * which a new row is started. Clicking a cell calls the item's listener with the item id and the
 * clicked view.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.ExtendMenuItem;

/**
 * Grid of extend menu items, four per row, each an icon above its name.
 */
public class EaseChatExtendMenu extends LinearLayout {
    /**
     * The row that new cells go into. It is null until the first item, and is replaced once it
     * holds four cells.
     */
    private LinearLayout mRow;

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(final ExtendMenuItem item) {
        if (mRow == null || mRow.getChildCount() == 4) {
            mRow = new LinearLayout(getContext());
            // A weight sum of 4 with weight 1 per cell gives each cell a quarter of the width,
            // even in a last row with fewer than four cells.
            mRow.setWeightSum(4);
            addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.ease_text));
        view.setText(item.getName());
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getDrawableRes(), 0, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getListener().onClick(item.getItemId(), v);
            }
        });
        mRow.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
