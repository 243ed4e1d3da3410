/*
 * Renders the body text of any plain text message, which is the only type handle matches, into the
 * container's bubble view with its spans kept.
 */
package com.hyphenate.easeui.message;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.MessageContainerView;

public class TextMessage extends IMessageTypeImpl {
    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_msg_type_text, parent, false);
    }

    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        // Both casts need matching types: the message must be TXT, which handle checks, and the
        // content view must be a BubbleTextView. If either differs, a ClassCastException is
        // thrown.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(itemView.getContext(), body.getMessage());
        BubbleTextView textView = (BubbleTextView) itemView.getContentView();
        // BufferType.SPANNABLE keeps the spans built by EaseSmileUtils.
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getType() == EMMessage.Type.TXT;
    }
}
