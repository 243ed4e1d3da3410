/*
 * Shows the doctor's residents in an expandable list, first from the local database and then from
 * the server. observableDB emits the cached AllResident rows. observableNet fetches the list for
 * the logged-in doctor, replaces the cache when the reply is usable, and reads the table again.
 * Each emission builds a new adapter, so the list is drawn from the cache and then redrawn after
 * the network step. Tapping a child opens that patient's personal center, and the head bar's right
 * button opens patient search.
 */
package com.melnovex.app.im.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.melnovex.app.im.R;
import com.melnovex.app.im.adapter.AllResidentAdapter;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.AllResident;
import com.melnovex.doctor.lib.base.bean.entity.AllResidentChild;
import com.melnovex.doctor.lib.base.server.Server;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;
import com.litesuits.orm.DBEngine;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Resp;

import rx.Observable;
import rx.functions.Func1;

public class AllResidentActivity extends RxLifeActivity {

    HeadBar mHeadBar;
    ExpandableListView expandableListView;
    private AllResidentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);
        findView();
        initUI();
        Observable<ArrayList<AllResident>> observableDB = DBEngine.queryAll(AllResident.class);
        Observable<ArrayList<AllResident>> observableNet = Server.service().getAllResidentList(Utils.getDoctorId())
                .flatMap(new Func1<Resp<List<AllResident>>, Observable<ArrayList<AllResident>>>() {
                    @Override
                    public Observable<ArrayList<AllResident>> call(Resp<List<AllResident>> listResp) {
                        // The cache is replaced only for code 200 with a non-empty list; with code
                        // 200 and an empty list, or any other code, the old rows stay and the
                        // query below emits them again.
                        if (200 == listResp.code && listResp.data != null && !listResp.data.isEmpty()) {
                            // Deleting before saving makes the table match the server list,
                            // dropping residents the server no longer returns.
                            DBEngine.db().deleteAll(AllResident.class);
                            DBEngine.db().save(listResp.data);
                        }
                        return DBEngine.queryAll(AllResident.class);
                    }
                });
        // concat subscribes to observableNet only after observableDB completes, so cached data is
        // shown before server data.
        Observable.concat(observableDB, observableNet)
                .subscribe(new SubscriberAdapter<ArrayList<AllResident>>() {
                    @Override
                    public void onNext(ArrayList<AllResident> data) {
                        mAdapter = new AllResidentAdapter(data);
                        expandableListView.setAdapter(mAdapter);
                    }
                });
    }

    private void initUI() {
        mHeadBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchPatientsActivity.class);
            }
        });
        // A ColorDrawable with no color draws nothing, so no line appears between children.
        expandableListView.setChildDivider(new ColorDrawable());
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Reads the child from the current adapter; returning true marks the click as
                // handled.
                AllResidentChild child = mAdapter.getChild(groupPosition, childPosition);
                // The patient's base id is passed under the extra key "value".
                startActivity(new Intent(This(), PatientPersonalCenterActivity.class).putExtra("value", child.getBasePatientId()));
                return true;
            }
        });
    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        expandableListView = findView(R.id.expandableListView);
    }
}
