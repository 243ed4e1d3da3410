/*
 * Declares three refresh calls: plain, to a given position, or to the last item.
 */
package com.hyphenate.easeui;

public interface IMessageController {
    void refresh();

    void refreshSeekTo(int position);

    void refreshSelectLast();
}
