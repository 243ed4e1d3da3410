/*
 * Callback for a click on a list item, given the item and its position.
 */
package com.melnovex.doctor.lib.base;

public interface OnItemClickListener<T> {
    void onItemClick(T t, int position);
}
