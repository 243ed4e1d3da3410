/*
 * Immutable value holder for one extend-menu entry. EaseChatExtendMenu reads its name and drawable
 * to build a cell, and passes itemId back to the listener when that cell is clicked.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.widget.EaseChatExtendMenu;

/**
 * One entry of the chat's extend menu: its name, id, icon and click listener.
 */
public class ExtendMenuItem {
    private String name;
    private int itemId;
    private int drawableRes;
    /**
     * This must be non-null, because EaseChatExtendMenu calls it directly on every click of the
     * cell.
     */
    private EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener;

    public ExtendMenuItem(String name, int itemId, int drawableRes, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        this.name = name;
        this.itemId = itemId;
        this.drawableRes = drawableRes;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public int getItemId() {
        return itemId;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public EaseChatExtendMenu.EaseChatExtendMenuItemClickListener getListener() {
        return listener;
    }
}
