/*
 * Searches locally stored doctors by name and lists the matches: onSearch runs a LIKE query
 * through DBEngine and, for each result, sets a fresh DoctorsAdapter on the list. Each row shows
 * photo, name, hospital and department, and a tap opens the doctor's page in another module by
 * component name, passing id, name, user id and group.
 */
package com.melnovex.app.im.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInIM;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;
import com.litesuits.orm.DBEngine;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.SearchHeadBar;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorsActivity extends RxLifeActivity {

    SearchHeadBar mHeadBar;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_search_list);

        findView();
        mHeadBar.setHint("请输入医生姓名");
        mHeadBar.listenTextChange(true);
    }

    /**
     * The word is wrapped in % on both sides, so "Li" becomes "%Li%" and matches any name
     * containing it; an empty word gives "%%", which matches every row with a non-null name. The
     * word is bound as a parameter, yet % or _ typed by the user still act as LIKE wildcards.
     */
    public void onSearch(View view, String word) {
        DBEngine.query(new QueryBuilder(DoctorInIM.class)
                .where("name LIKE ?","%"+word+"%"))
                .subscribe(new SubscriberAdapter<ArrayList<DoctorInIM>>(){
                    @Override
                    public void onNext(ArrayList<DoctorInIM> doctors) {
                        // Each result replaces the whole adapter instead of updating the old one,
                        // so the list shows the doctors of whichever query delivered last.
                        mRecyclerView.setAdapter(new DoctorsAdapter(doctors));
                    }
                });

    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    class DoctorsAdapter extends BaseQuickAdapter<DoctorInIM> {

        DoctorsAdapter(List<DoctorInIM> data) {
            super(R.layout.item_member_team, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DoctorInIM doctor) {
            SimpleDraweeView draweeView = helper.getView(R.id.sd_pic);
            TextView tvName = helper.getView(R.id.tv_name);
            TextView tvHospital = helper.getView(R.id.tv_hospital);
            TextView tvTitle = helper.getView(R.id.tv_title);
            Utils.setText(tvName, doctor.getName());
            Utils.setText(tvHospital, doctor.getHospital());
            // The view named for a title shows the department.
            Utils.setText(tvTitle, doctor.getDepartment());
            Utils.setAvatar(draweeView, doctor.getPhoto());

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Targets the class by name through ComponentName, so the doctor page's class
                    // need not be visible here; the doctor's name is sent under the key title.
                    intent.setComponent(new ComponentName(getBaseContext(), "com.melnovex.app.mine.activity.DoctorPersonalActivity"));
                    intent.putExtra("id", doctor.getId())
                            .putExtra("title", doctor.getName())
                            .putExtra("userId", doctor.getUserId())
                            .putExtra("group", doctor.getGroup());
                    startActivity(intent);
                }
            });
        }
    }
}
