/*
 * Binds sign applications to rows with an avatar, name and reason, and then either accept and
 * refuse buttons or a status text. convert picks between the two by the sign's state. It also
 * wires the avatar and buttons to the two listener fields, which have setters. The listeners are
 * called without a null check, so they must be set before a row can be tapped. The adapter starts
 * with an empty list that the base class fills later.
 */
package com.melnovex.app.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Sign;

import java.util.ArrayList;

public class ApplyNoticeAdapter extends BaseQuickAdapter<Sign> {
    /**
     * Gets avatar taps, with the Sign of the tapped row.
     */
    protected OnAvatarClickListener  mOnAvatarClickListener;
    protected OperateListener       mOperateListener;

    public ApplyNoticeAdapter() {
        super(R.layout.item_apply_notice, new ArrayList<Sign>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final Sign sign) {
        helper.setText(R.id.tv_name, sign.getSigner())
                .setText(R.id.tv_apply_reason, sign.getServicePage())
                .setOnClickListener(R.id.sd_pic, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mOnAvatarClickListener.onAvatarClick(sign);
                    }
                });

        SimpleDraweeView sdPic = helper.getView(R.id.sd_pic);
        Utils.setAvatar(sdPic, sign.getPhotoUrl());

        View operateContainer = helper.getView(R.id.ll_operate_container);
        final TextView tvStatus = helper.getView(R.id.tv_already);

        // Each branch sets both the button container and the status text, so a recycled row does
        // not keep the layout of the sign it showed before.
        switch (sign.getState()) {
            // Only state "1" gets working buttons. Each click passes the Sign that was captured
            // when the row was bound.
            case "1":
                showOperate(operateContainer, tvStatus);
                helper.getView(R.id.tv_receipt).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mOperateListener.onAccept(sign);
                    }
                });
                helper.getView(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mOperateListener.onRefuse(sign);
                    }
                });
                break;
            case "2":
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("已生效");
                break;
            case "3":
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("已拒绝");
                break;
            case "4":
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("居民主动取消");
                break;
            // Any state other than "1" to "4", such as "5" or "", shows "待生效".
            default:
                showStatus(operateContainer, tvStatus);
                tvStatus.setText("待生效");
                break;
        }
    }

    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        mOnAvatarClickListener = onAvatarClickListener;
    }

    public void setOperateListener(OperateListener operateListener) {
        mOperateListener = operateListener;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(Sign sign);
    }

    public interface OperateListener {
        void onAccept(Sign sign);

        void onRefuse(Sign sign);
    }

    /**
     * Hides the buttons and shows the status text. showOperate does the reverse, and the two are
     * never both visible.
     */
    private void showStatus(View operateContainer, TextView tvStatus) {
        operateContainer.setVisibility(View.GONE);
        tvStatus.setVisibility(View.VISIBLE);
    }

    private void showOperate(View operateContainer, TextView tvStatus) {
        operateContainer.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.GONE);
    }

}
