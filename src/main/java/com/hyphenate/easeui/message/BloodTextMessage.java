/*
 * Renders blood-pressure or blood-sugar record messages as a card. handle accepts a message that
 * carries either boolean flag. onBindView reads the patient name from the bloodParams JSON
 * attribute and picks the tip and title by the pressure flag.
 */
package com.hyphenate.easeui.message;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MessageContainerView;

import org.json.JSONObject;

public class BloodTextMessage extends IMessageTypeImpl {

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_card_info, parent, false);
    }

    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        TextView mTvName = itemView.findViewById(R.id.tv_blood_name);
        TextView mTvDesc = itemView.findViewById(R.id.tv_blood_desc);
        try {
            JSONObject object = message.getJSONObjectAttribute("bloodParams");
            String patientName = object.optString("patientName");
            // The pressure flag wins. A message carrying only em_at_blood_sugar falls to the else
            // branch, so the sugar tip and title are shown. A missing patientName gives an empty
            // prefix, such as "的血压记录".
            boolean isPressure = message.getBooleanAttribute("em_at_blood_pressure",false);
            if(isPressure){
                mTvDesc.setText(R.string.blood_pressure_tip);
                mTvName.setText(patientName+"的血压记录");
            }else {
                mTvDesc.setText(R.string.blood_sugar_tip);
                mTvName.setText(patientName+"的血糖记录");
            }
            Log.i("BloodTextMessage",object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getBooleanAttribute("em_at_blood_pressure", false)||
                message.getBooleanAttribute("em_at_blood_sugar", false);
    }
}
