/*
 * Contract for one kind of chat message view. handle tests a message, getView inflates, bindView
 * fills, and two methods supply background colours.
 */
package com.hyphenate.easeui.message;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.MessageContainerView;

public interface IMessageType {
    boolean handle(EMMessage message);

    View getView(ViewGroup parent);

    void bindView(MessageContainerView itemView, EMMessage message);

    int localMsgBackgroundColor();

    int receiveMsgBackgroundColor();
}
