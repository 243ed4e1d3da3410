/*
 * Renders a diagnosis-help card for messages flagged em_at_smart_diagnose, built from the fuzhen
 * JSON attribute. The card shows a gender and group header, the base symptom, the check items, and
 * up to four weighted item rows. The rows are existing children of the item container. They are
 * shown or hidden to match the item count, not created.
 */
package com.hyphenate.easeui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MessageContainerView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDTextMessage extends IMessageTypeImpl {

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_help_card, parent, false);
    }

    @Override
    void onBindView(MessageContainerView itemView, EMMessage message) {
        TextView mTvBaseSym = itemView.findViewById(R.id.tv_base_sym);
        TextView mTvCheck = itemView.findViewById(R.id.tv_check);
        LinearLayout mItemContainer = itemView.findViewById(R.id.item_container);
        TextView mRightText = itemView.findViewById(R.id.right_text);
        try {
            JSONObject fuzhen = message.getJSONObjectAttribute("fuzhen");
            // The header needs both keys: gender "X" and group "Y" give "X（Y）". If either key is
            // missing, the header is cleared.
            if(fuzhen.has("group")&&fuzhen.has("gender")){
                mRightText.setText(fuzhen.getString("gender")+"（"+fuzhen.getString("group")+"）");
            }else {
                mRightText.setText("");
            }
            // symptom and items are required. getString or getJSONArray throws when either is
            // missing, and binding stops at that point.
            mTvBaseSym.setText("基本症状："+fuzhen.getString("symptom"));
            if(fuzhen.has("chekItem")){
                mTvCheck.setText(fuzhen.getString("chekItem"));
            }else {
                mTvCheck.setText("检查项目：无");
            }
            JSONArray items = fuzhen.getJSONArray("items");
            int count = items.length();
            // At most four rows are filled and the rest are hidden. The container must hold at
            // least four LinearLayout children, each with two TextViews.
            if(count>4){
                count=4;
            }
            // An empty items array hides the whole container.
            mItemContainer.setVisibility(count == 0?View.GONE:View.VISIBLE);
            for (int i = count; i < mItemContainer.getChildCount(); i++) {
                mItemContainer.getChildAt(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < count; i++) {
                JSONObject item = items.getJSONObject(i);
                LinearLayout childItem = (LinearLayout) mItemContainer.getChildAt(i);
                childItem.setVisibility(View.VISIBLE);
                TextView tvWeight = (TextView)childItem.getChildAt(0);
                double weight =  item.getDouble("weight");
                // weight is treated as a fraction and shown as a percentage with two decimals; for
                // example, 0.1234 gives "12.34%". The default locale can change the decimal
                // separator.
                tvWeight.setText(String.format(Locale.getDefault(),"%.2f",weight*100)+"%");
                TextView tvName = (TextView)childItem.getChildAt(1);
                tvName.setText(item.getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handle(EMMessage message) {
        return message.getBooleanAttribute("em_at_smart_diagnose", false);
    }
}
