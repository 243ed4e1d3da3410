/*
 * Renders image messages in the chat list. getView inflates the image row layout, handle accepts
 * only messages of type IMAGE, and onBindView loads the picture into the row's image view with
 * Glide. It prefers the local file when its path is set and the file exists on disk, and otherwise
 * loads the body's remote URL.
 */
package com.hyphenate.easeui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MessageContainerView;

import java.io.File;

public class ImageMessage extends IMessageTypeImpl {
    @Override
    public View getView(ViewGroup parent) {
        // Passing false inflates the layout without attaching it to parent; parent only supplies
        // the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_msg_type_image, parent, false);
    }

    /**
     * Shows the local file when it exists, else the remote URL.
     */
    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        // The cast holds because EaseChatFragment's adapter picks this type only when handle
        // returns true, and this type is not the fallback there.
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        Glide.with(itemView.getContext())
                .load(local != null && new File(local).exists() ? local : body.getRemoteUrl())
                .into((ImageView) itemView.findViewById(R.id.image));
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getType() == EMMessage.Type.IMAGE;
    }
}
