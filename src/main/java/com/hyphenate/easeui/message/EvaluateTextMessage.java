/*
 * Shows a fixed evaluation layout for messages flagged em_at_evaluate. onBindView is empty, so no
 * per-message data is bound into the layout.
 */
package com.hyphenate.easeui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MessageContainerView;

public class EvaluateTextMessage extends IMessageTypeImpl {

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_msg_type_text_evaluate, parent, false);
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getBooleanAttribute("em_at_evaluate", false);
    }

    /**
     * Nothing is bound here, but the base bindView still attaches or clears the click listener.
     */
    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {

    }
}
