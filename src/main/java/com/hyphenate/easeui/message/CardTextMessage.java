/*
 * Renders a patient card for messages flagged em_at_card. onBindView reads the patientCase JSON
 * attribute and writes the name, age and service pack with fixed label prefixes. It then loads the
 * photo into a circular image with Glide.
 */
package com.hyphenate.easeui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.GlideCircleTransform;
import com.hyphenate.easeui.widget.MessageContainerView;

import org.json.JSONObject;

public class CardTextMessage extends IMessageTypeImpl {

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_msg_type_text_card, parent, false);
    }

    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        ImageView image = itemView.findViewById(R.id.image);
        TextView tvName = itemView.findViewById(R.id.tv_name);
        TextView tvAge = itemView.findViewById(R.id.tv_age);
        TextView tvPackage = itemView.findViewById(R.id.tv_package);
        try {
            // getString throws JSONException on a missing key, which the catch below swallows.
            // Fields are set in the order name, age, package, photo, so a missing age leaves the
            // package text and the image untouched.
            JSONObject patientCase = message.getJSONObjectAttribute("patientCase");
            tvName.setText("姓名：" + patientCase.getString("name"));
            tvAge.setText("年龄：" + patientCase.getString("age") + "岁");
            tvPackage.setText("服务包：" + patientCase.getString("servicePack"));
            // The photo value is appended to EaseUserUtils.IMG_URL to form the URL.
            // DiskCacheStrategy.ALL caches both the source and the transformed image, the default
            // avatar shows if loading fails, and GlideCircleTransform crops the result to a
            // circle.
            Glide.with(itemView.getContext())
                    .load(EaseUserUtils.IMG_URL + patientCase.getString("photo"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ease_default_avatar)
                    .transform(new GlideCircleTransform(itemView.getContext()))
                    .into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getBooleanAttribute("em_at_card", false);
    }
}
