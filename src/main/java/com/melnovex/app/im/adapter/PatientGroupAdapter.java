/*
 * Binds group members to rows with a name, an avatar and a delete icon. Whether the icon shows is
 * taken from a position-keyed flag map. Icon taps report the row's layout position to
 * OnDeleteClickListener. That listener has no null check, so it must be set before the icon can be
 * tapped.
 */
package com.melnovex.app.im.adapter;

import android.util.SparseBooleanArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.PatientInAddr;

import java.util.List;

public class PatientGroupAdapter extends BaseQuickAdapter<PatientInAddr> {

    OnDeleteClickListener mOnDeleteClickListener;
    /**
     * Keyed by layout position, and a missing key means hidden. Keys do not shift when items are
     * inserted or removed, so they refer to positions, not to patients.
     */
    SparseBooleanArray mShowDelete = new SparseBooleanArray();

    public PatientGroupAdapter(List<PatientInAddr> mDataList) {
        super(R.layout.lay_group_item,mDataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInAddr patient) {
        // Visibility is read only at bind time, so a change to mShowDelete shows only after the row
        // is rebound.
        helper.setText(R.id.tv_name,patient.name)
                .setVisible(R.id.iv_delete,mShowDelete.get(helper.getLayoutPosition(),false))
                .setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, using the same kind of key as
                        // mShowDelete.
                        mOnDeleteClickListener.onDeleteClick(helper.getLayoutPosition());
                    }
                });

        SimpleDraweeView preview = helper.getView(R.id.draweeView);
        Utils.setAvatar(preview, patient.getPhoto());
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

}
