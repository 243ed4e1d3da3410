/*
 * Lists the doctor's patients page by page in a pull-to-refresh RecyclerView. LoadDataHelper
 * drives the paging: it is attached to the pull layout and calls back into requestData with a page
 * and size. The server response is handed to a subscriber bound to the same helper. onCreate
 * starts the first refresh once the views and the helper are set up.
 */
package com.melnovex.app.im.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Patient;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.loadhelper.IListDataRequestEngine;
import com.pelveto.lib.loadhelper.LoadDataHelper;
import com.pelveto.pulllayout.SimplePullLayout;

import java.util.ArrayList;

public class PatientActivity extends RxLifeActivity implements IListDataRequestEngine {

    HeadBar mHeadBar;
    RecyclerView recyclerView;
    SimplePullLayout mPullLayout;
    private LoadDataHelper<Patient> mLoadDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_with_refresh_load);
        findView();
        initUI();
        // Must follow initUI, because the refresh reaches requestData, which uses mLoadDataHelper.
        mPullLayout.postRefresh();
    }

    private void initUI() {
        mHeadBar.setTitle("我的患者");
        PatientAdapter adapter = new PatientAdapter();
        // The helper gets the RecyclerView's parent as its container and this activity as the
        // request engine.
        mLoadDataHelper = new LoadDataHelper<>(this,
                (ViewGroup) recyclerView.getParent(), adapter, this);
        mLoadDataHelper.attachBasePullLayout(mPullLayout);
        recyclerView.addItemDecoration(Utils.createItemDecoration(this));
        recyclerView.setAdapter(adapter);
    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        recyclerView = findViewById(R.id.recyclerView);
        mPullLayout = findViewById(R.id.pull_layout);
    }

    @Override
    public void requestData(int currentPage, int pageSize) {
        // The page is filtered by the current doctor id, and the response is passed to
        // RespSubscriber2 along with the helper.
        subscribe(Server.service().getPatient(currentPage, pageSize, Utils.getDoctorId())
                .subscribe(new RxLifeActivity.RespSubscriber2(this, mLoadDataHelper)));
    }

    class PatientAdapter extends BaseQuickAdapter<Patient> {

        PatientAdapter() {
            // Starts with an empty list; rows arrive through the load helper.
            super(R.layout.item_patient, new ArrayList<Patient>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Patient item) {
            TextView nameView = helper.getView(R.id.tv_name);
            TextView mTvAge = helper.getView(R.id.tv_age);
            Utils.setText(nameView, item.getName());
            // The age text is built as the number plus the suffix, so 35 becomes "35岁". The third
            // argument is true only when the age is 0.
            Utils.setText(mTvAge, item.getAge() + "岁", item.getAge() == 0);
            SimpleDraweeView sdPatientPic = helper.getView(R.id.sd_patient_pic);
            Utils.setAvatar(sdPatientPic, item.getAvatar());
            CheckBox cbsex = helper.getView(R.id.iv_sex);
            Utils.setSex(cbsex, item.getSex());

            TextView tvPhone = helper.getView(R.id.tv_telephone);
            Utils.setText(tvPhone, item.getPhone());
        }
    }


}
