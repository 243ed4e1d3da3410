/*
 * Base class for message renderers. The final bindView runs the subclass's onBindView first. It
 * then attaches or clears a click handler on the container's content view, depending on an
 * optional listener. Both background colours default to 0.
 */
package com.hyphenate.easeui.message;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.MessageContainerView;

public abstract class IMessageTypeImpl implements IMessageType {
    private OnMessageClickListener mMessageClickListener;

    @Override
    public final void bindView(final MessageContainerView itemView, final EMMessage message) {
        onBindView(itemView, message);
        final View contentView = itemView.getContentView();
        // The listener's handle method, which returns true by default, decides for each message.
        // Otherwise the click handler is set to null, which removes any handler left by an earlier
        // bind of the same view.
        if (mMessageClickListener != null && mMessageClickListener.handle(message, this)) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mMessageClickListener is read when the click happens, not at bind time, so a
                    // listener replaced after binding receives the click.
                    mMessageClickListener.onClick(IMessageTypeImpl.this, itemView, message);
                }
            });
        } else {
            contentView.setOnClickListener(null);
        }
    }

    public void setMessageClickListener(OnMessageClickListener messageClickListener) {
        mMessageClickListener = messageClickListener;
    }

    abstract void onBindView(MessageContainerView itemView, EMMessage message);

    public static abstract class OnMessageClickListener {
        protected boolean handle(EMMessage message, IMessageType messageType) {
            return true;
        }

        protected abstract void onClick(IMessageType messageType, MessageContainerView itemView, EMMessage message);
    }

    @Override
    public int localMsgBackgroundColor() {
        return 0;
    }

    @Override
    public int receiveMsgBackgroundColor() {
        return 0;
    }
}
