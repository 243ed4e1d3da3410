/*
 * Binds appointments to the same row layout used for sign applications, with the patient's photo,
 * name and request content. convert shows accept and refuse buttons or a status text, depending on
 * the appointment state. Button taps go to OperateListener along with the row's current adapter
 * position. Avatar taps go to OnAvatarClickListener without a null check, so that listener must be
 * set first.
 */
package com.melnovex.app.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Appointment;

import java.util.ArrayList;

public class AppointmentListAdapter extends BaseQuickAdapter<Appointment> {
    protected OnAvatarClickListener mOnAvatarClickListener;
    protected OperateListener       mOperateListener;

    public AppointmentListAdapter() {
        super(R.layout.item_apply_notice, new ArrayList<Appointment>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final Appointment ap) {
        helper.setText(R.id.tv_name, ap.getPatientName())
              .setText(R.id.tv_apply_reason, ap.getContent())
              .setOnClickListener(R.id.sd_pic, new View.OnClickListener() {
                  @Override public void onClick(View v) {
                      // Fires without a null check, unlike the button handlers below.
                      mOnAvatarClickListener.onAvatarClick(ap);
                  }
              });

        SimpleDraweeView sdPic = helper.getView(R.id.sd_pic);
        Utils.setAvatar(sdPic, ap.getPatientPhoto());

        View operateContainer = helper.getView(R.id.ll_operate_container);
        final TextView tvStatus = helper.getView(R.id.tv_already);

        switch (ap.getState()) {
            case "1":
                showOperate(operateContainer, tvStatus);
                // The position is read at click time, not bind time, so it reflects any moves
                // since the row was bound.
                helper.setOnClickListener(R.id.tv_receipt, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // With no listener set, a tap does nothing.
                        if (mOperateListener != null)
                            mOperateListener.onAccept(ap, helper.getAdapterPosition());
                    }
                });
                helper.setOnClickListener(R.id.tv_refuse, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (mOperateListener != null)
                            mOperateListener.onRefuse(ap, helper.getAdapterPosition());
                    }
                });
                break;

            case "2":
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("已接受");
                break;
            case "3":
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("已拒绝");
                break;
            case "4":
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("居民主动取消");
                break;
            // Any other state changes neither visibility nor text, so the row keeps what its
            // previous bind left.
            default:
                break;
        }
    }

    private void showStatus(View operateContainer, TextView tvStatus) {
        operateContainer.setVisibility(View.GONE);
        tvStatus.setVisibility(View.VISIBLE);
    }

    private void showOperate(View operateContainer, TextView tvStatus) {
        operateContainer.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.GONE);
    }

    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        mOnAvatarClickListener = onAvatarClickListener;
    }

    public void setOperateListener(OperateListener operateListener) {
        mOperateListener = operateListener;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(Appointment appointment);
    }

    public interface OperateListener {
        /**
         * position is the adapter position at tap time, which lets the caller update that one row.
         */
        void onAccept(Appointment appointment, int position);
        void onRefuse(Appointment appointment, int position);
    }
}
