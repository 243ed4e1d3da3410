/*
 * Shows chat messages as sent text bubbles, each with the logged-in doctor's avatar. The avatar
 * path is read once in the constructor, so a later change to the login doctor does not show in
 * this adapter. Every message body is cast to a text body, so the list must hold only text
 * messages, or binding will fail with a ClassCastException.
 */
package com.melnovex.app.im.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.GlideCircleTransform;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;

import java.util.ArrayList;

public class GroupChatAdapter extends BaseQuickAdapter<EMMessage> {
    /**
     * The head image path of the doctor logged in when the adapter was built, appended to the
     * image base URL for each row.
     */
    private String mImage;

    public GroupChatAdapter() {
        super(R.layout.ease_row_sent_message, new ArrayList<EMMessage>());

        mImage = Utils.getLoginDoctor2().getHead_image();
    }

    @Override
    protected void convert(BaseViewHolder helper, EMMessage emMessage) {
        EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
        helper.setText(R.id.tv_chatcontent, body.getMessage());

        ImageView imageView = helper.getView(R.id.iv_userhead);
        // Glide caches both source and transformed images on disk, crops the avatar to a circle,
        // and falls back to the default avatar if loading fails.
        Glide.with(imageView.getContext())
                .load(EaseUserUtils.IMG_URL + mImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(com.hyphenate.easeui.R.drawable.ease_default_avatar)
                .transform(new GlideCircleTransform(imageView.getContext()))
                .into(imageView);
    }

}
