/*
 * Binds the doctor's patients to rows with an avatar, name, age, sex and a signed-status icon. A
 * tap on a row passes the patient and its current position to the item listener. That listener is
 * called without a null check, so it must be set before rows can be tapped.
 */
package com.melnovex.app.im.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.MyPatient;

import java.util.ArrayList;

public class PatientAdapter extends BaseQuickAdapter<MyPatient> {
    OnItemClickListener<MyPatient> mOnItemClickListener;

    public PatientAdapter() {
        super(R.layout.lay_my_patient, new ArrayList<MyPatient>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyPatient myPatient) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sd_patient_pic);
        ImageView ivSign = helper.getView(R.id.iv_sign);
        TextView tvName = helper.getView(R.id.tv_name);
        CheckBox cbSex = helper.getView(R.id.cb_sex);
        TextView tvAge = helper.getView(R.id.tv_age);

        Utils.setAvatar(simpleDraweeView,myPatient.getPhotoUrl());
        Utils.setText(tvName,myPatient.getName());
        Utils.setText(tvAge,myPatient.getAge());
        Utils.setSex(cbSex,myPatient.getSex());

        // The icon shows only when the signed flag is exactly "1". Calling equals on the constant
        // also handles a null flag.
        if ("1".equals(myPatient.getIsSign())) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            ivSign.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled row always reports the patient it
        // shows now. Its position is read at tap time.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mOnItemClickListener.onItemClick(myPatient,helper.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<MyPatient> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
