/*
 * Searches locally stored residents by signer name and lists them: onSearch runs a LIKE query
 * through DBEngine and sets a fresh PatientsAdapter for each result. Each row shows photo, name,
 * age, ID number and sex, and a tap opens PatientPersonalCenterActivity with the resident's base
 * patient id, which that screen sends to the server to load the full profile.
 */
package com.melnovex.app.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.AllResidentChild;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;
import com.litesuits.orm.DBEngine;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.SearchHeadBar;

import java.util.ArrayList;
import java.util.List;

public class SearchPatientsActivity extends RxLifeActivity {

    SearchHeadBar mHeadBar;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_search_list);

        findView();
        mHeadBar.setHint("请输入居民姓名");
        mHeadBar.listenTextChange(true);
    }

    public void onSearch(View view, String word) {
        // Filters on the signer column with the word between % signs, so "Wang" becomes "%Wang%";
        // an empty word matches every row whose signer is not null.
        DBEngine.query(new QueryBuilder(AllResidentChild.class)
                .where("signer LIKE ?","%"+word+"%"))
                .subscribe(new SubscriberAdapter<ArrayList<AllResidentChild>>(){
                    @Override
                    public void onNext(ArrayList<AllResidentChild> residents) {
                        // A new adapter per result replaces the previous list rather than adding
                        // to it.
                        mRecyclerView.setAdapter(new PatientsAdapter(residents));
                    }
                });

    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    class PatientsAdapter extends BaseQuickAdapter<AllResidentChild> {

        PatientsAdapter(List<AllResidentChild> data) {
            super(R.layout.item_group_send_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AllResidentChild child) {
            SimpleDraweeView draweeView = helper.getView(R.id.draweeView);
            TextView tvName = helper.getView(R.id.tv_name);
            TextView tvAge = helper.getView(R.id.tv_age);
            TextView tvId = helper.getView(R.id.tv_id);
            CheckBox mCbSex = helper.getView(R.id.cb_sex);
            Utils.setAvatar(draweeView, child.getPhotoUrl());
            // Alternative texts are given for a missing name and age; the ID number has none.
            Utils.setText(tvName, child.getSigner(), "匿名");
            Utils.setText(tvAge, child.getAge(), "未知");
            Utils.setText(tvId, child.getSingerIdNoStr());
            // True is passed to setSex only for the exact string "1"; null, "0" or any other value
            // pass false.
            Utils.setSex(mCbSex, TextUtils.equals("1", child.getSex()));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The extra key must match the one PatientPersonalCenterActivity reads in
                    // onCreate, or that screen queries with a null key.
                    startActivity(new Intent(This(), PatientPersonalCenterActivity.class)
                            .putExtra("value", child.getBasePatientId()));
                }
            });
        }
    }
}
