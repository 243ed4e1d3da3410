/*
 * Binds each family member entry to a row with its photo as an avatar and its name. The entry list
 * passed in is used as the adapter's data.
 */
package com.melnovex.app.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.PatientInPersonalCenter;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<PatientInPersonalCenter.FmSignListEntity> {
    public FamilyAdapter(List<PatientInPersonalCenter.FmSignListEntity> mDataList) {
        super(R.layout.lay_family_item, mDataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInPersonalCenter.FmSignListEntity fmSignListEntity) {
        SimpleDraweeView preview = helper.getView(R.id.draweeView);
        Utils.setAvatar(preview,fmSignListEntity.getPhoto());
        helper.setText(R.id.tv_family_name,fmSignListEntity.getName());
    }
}
