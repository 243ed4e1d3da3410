/*
 * Renders a health-education message, flagged em_at_education, on the same card layout as
 * BloodTextMessage. It reuses that layout's name and description views for the title and summary.
 * The category in the education JSON attribute picks a cover drawable.
 */
package com.hyphenate.easeui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MessageContainerView;

import org.json.JSONObject;

public class EducationTextMessage extends IMessageTypeImpl {

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_card_info, parent, false);
    }

    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        TextView mTvName = itemView.findViewById(R.id.tv_blood_name);
        TextView mTvDesc = itemView.findViewById(R.id.tv_blood_desc);
        ImageView ivImage = itemView.findViewById(R.id.iv_image);
        try {
            JSONObject object = message.getJSONObjectAttribute("education");
            // getString throws if category is missing, and the catch then skips all the binding
            // below.
            String category = object.getString("category");
            // Only the codes 103, 104 and 105 set an image. Any other category leaves the
            // ImageView showing whatever it held before.
            switch (category){
                case "104":
                    //高血压
                    ivImage.setImageResource(R.drawable.gaoxueya1);
                    break;
                case "105":
                    //糖尿病
                    ivImage.setImageResource(R.drawable.tangniaobing1);
                    break;
                case "103":
                    //老年健康
                    ivImage.setImageResource(R.drawable.laonianren1);
                    break;
            }
            // summary and title are optional. When one is absent, its view keeps its previous text
            // rather than being cleared.
            if(object.has("summary")){
                mTvDesc.setText(object.getString("summary"));
            }
            if(object.has("title")){
                mTvName.setText(object.getString("title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getBooleanAttribute("em_at_education", false);
    }
}
