/*
 * Renders a message flagged with the boolean attribute em_at_activity as an event card. handle
 * picks out such messages and getView inflates the event layout. onBindView runs through the base
 * class's bindView and fills ten text views from the message's activityInfo JSON attribute. Two
 * helpers turn the pay and credit codes into display labels. Received messages get a fixed
 * background colour instead of the base default of 0.
 */
package com.hyphenate.easeui.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MessageContainerView;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

public class ActivityTextMessage extends IMessageTypeImpl {

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_msg_type_text_activity, parent, false);
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getBooleanAttribute("em_at_activity", false);
    }

    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        // Only HyphenateException is caught. optString never throws and returns an empty string
        // for a missing key, so an absent field shows just its label prefix; for example, a
        // missing address gives "地点：".
        try {
            TextView tvCircleName = itemView.findViewById(R.id.tv_circle_name);
            TextView tvFree = itemView.findViewById(R.id.tv_free);
            TextView tvScore = itemView.findViewById(R.id.tv_score);
            TextView tvUpDoctorName = itemView.findViewById(R.id.tv_up_doctor_name);
            TextView tvDoctorTitle = itemView.findViewById(R.id.tv_doctor_title);
            TextView tvUpDoctorHospital = itemView.findViewById(R.id.tv_up_doctor_hospital);
            TextView tvScale = itemView.findViewById(R.id.tv_scale);
            TextView tvPosition = itemView.findViewById(R.id.tv_position);
            TextView tvActivityDate = itemView.findViewById(R.id.tv_activity_date);
            TextView tvActivityCreateDate = itemView.findViewById(R.id.tv_activity_create_date);
            JSONObject attr = message.getJSONObjectAttribute("activityInfo");

            tvCircleName.setText(attr.optString("eventName"));
            tvFree.setText(makeDoctorPay(attr.optString("doctorPay")));
            tvScore.setText(makeDoctorPayType(attr.optString("doctorPayType")));
            tvUpDoctorName.setText(attr.optString("speakerName"));
            tvDoctorTitle.setText(attr.optString("speakerTitle"));
            tvUpDoctorHospital.setText(attr.optString("speakerHosp"));
            tvScale.setText("规模：" + attr.optString("allCount") + "人");
            tvPosition.setText("地点：" + attr.optString("address"));
            // Start and end are joined by a hyphen: startTime "9:00" and endTime "11:00" give
            // "时间：9:00-11:00".
            tvActivityDate.setText("时间：" + attr.optString("startTime") + "-" + attr.optString("endTime"));
            tvActivityCreateDate.setText("创建时间：" + attr.optString("creatTime"));
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "0" yields the free label. Any other value yields the paid label,
     * including the empty string that optString returns for a missing key.
     */
    private String makeDoctorPay(String doctorPay) {
        if (TextUtils.equals(doctorPay, "0")) {
            return "免费";
        } else {
            return "付费";
        }
    }

    /**
     * Maps "1" and "2" to the two credit-class labels. Every other value, including an empty
     * string, falls through to the no-credit label.
     */
    private String makeDoctorPayType(String doctorPayType) {
        if (TextUtils.equals(doctorPayType, "1")) {
            return "I类学分";
        } else if (TextUtils.equals(doctorPayType, "2")) {
            return "II类学分";
        } else return "无学分";
    }

    @Override
    public int receiveMsgBackgroundColor() {
        return 0xFF00CFA5;
    }
}
